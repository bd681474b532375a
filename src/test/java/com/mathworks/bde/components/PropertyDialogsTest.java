/*
 * Drives the property dialogs of the example desktop through their real controls and checks that
 * each edit reaches the model at once. open, run before every test, finds the Source, Sink and
 * Other blocks and the last line in the graph view. close, run after every test, disposes every
 * open dialog and the frame on the event thread. Dialogs are opened with invokeLater or from menu
 * clicks, then found by title with awaitDialog; controls are found by component name. Colours are
 * picked through pickColor, which goes through the colour chooser just as a user would.
 */
package com.mathworks.bde.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.actions.ShowMultiBlockPropertiesAction;
import com.mathworks.bde.actions.ShowMultiLinePropertiesAction;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.BlockStyle;
import com.mathworks.bde.elements.lines.Line;
import com.mathworks.bde.elements.lines.terminator.ArrowHead;
import com.mathworks.bde.elements.lines.terminator.Diamond;
import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJFrame;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertyDialogsTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * These fields are set again before every test, so each test starts from a freshly opened
   * desktop.
   */
  private MJFrame frame;
  private DiagramView view;
  private Block source, sink, other;
  private Line line;

  @Before
  public void open() throws Exception
  {
    frame = ExampleDesktop.open();
    view = ExampleDesktop.graphView(frame);
    source = ExampleDesktop.block(view, "Source");
    sink = ExampleDesktop.block(view, "Sink");
    other = ExampleDesktop.block(view, "Other");
    // If the diagram holds more than one line, the last one in its order is kept.
    for (Object e : view.getDiagram().getElements().getCollection())
      if (e instanceof Line)
        line = (Line) e;
  }

  @After
  public void close() throws Exception
  {
    // Dialogs left open by a test, including failed ones, are closed here so that they are not
    // found by the next test's searches.
    ExampleDesktop.edt(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog)
          w.dispose();
      frame.dispose();
    });
  }

  private static JComboBox combo(JDialog dialog, String name)
  {
    return (JComboBox) ExampleDesktop.named(dialog, name);
  }

  /**
   * Picks a colour as the user does: the picker's button (and, for a picker that offers "None", its More
   * Colors... item) opens the colour chooser, where the colour is set and OK pressed.
   */
  private static void pickColor(ColorPicker picker, boolean offersNone, Color color) throws Exception
  {
    AbstractButton button = Gui.findAll(picker, AbstractButton.class).get(0);
    ExampleDesktop.edt(() -> {
      // A picker that offers None first shows a menu, so its button is clicked to open that menu
      // before More Colors... is chosen.
      if (offersNone)
        button.doClick();
      AbstractButton opener = offersNone ? ExampleDesktop.menuItem("More Colors...") : button;
      // The opener is clicked later, through invokeLater, so that edt returns before the chooser
      // dialog appears.
      SwingUtilities.invokeLater(() -> opener.doClick());
    });
    // The chooser dialog is looked up by a title equal to the picker button's tooltip.
    JDialog chooser = ExampleDesktop.awaitDialog(button.getToolTipText());
    ExampleDesktop.edt(() -> {
      Gui.findAll(chooser, JColorChooser.class).get(0).setColor(color);
      // Pressing OK is what applies the chosen colour to the picker.
      for (AbstractButton b : Gui.findAll(chooser, AbstractButton.class))
        if ("OK".equals(b.getText()))
          b.doClick();
    });
  }

  /** Double-click on a block, or its menu's Properties..., opens its dialog; each edit applies to the block at once. */
  @Test
  public void blockProperties() throws Exception
  {
    // Point (100, 80) lies on the Source block, which is the block the later assertions check.
    ExampleDesktop.edt(() -> ExampleDesktop.doubleClick(view, 100, 80));
    JDialog dialog = ExampleDesktop.awaitDialog("Properties");
    ExampleDesktop.edt(() -> {
      JTextField name = (JTextField) ExampleDesktop.named(dialog, "BlockName_TextField");
      name.setText("Start");
      // postActionEvent commits the typed name the way Enter does; the name field does not apply
      // edits before that.
      name.postActionEvent();
      combo(dialog, "BlockTextLocation_ComboBox").setSelectedItem("top");
      combo(dialog, "Block_Appearance_ComboBox").setSelectedItem(BlockUI.SHAPES[BlockStyle.ROUND]);
    });
    // These are read without pressing OK, so the edits must already have been applied while the
    // dialog stayed open.
    assertEquals("Start", source.getName());
    assertEquals(BlockStyle.TOP, source.getTextPosition());
    assertEquals(BlockUI.SHAPES[BlockStyle.ROUND], source.getBlockShape().getName());
    pickColor((ColorPicker) ExampleDesktop.named(dialog, "Block_BackgroundColor_Picker"), true, Color.red);
    assertEquals(Color.red, source.getBackground());
    ExampleDesktop.edt(() -> dialog.dispose());

    // Point (300, 180) lies on the Sink block, which the dialog's name field confirms.
    ExampleDesktop.edt(() -> {
      ExampleDesktop.rightClick(view, 300, 180);
      ExampleDesktop.menuItem("Properties...").doClick();
    });
    JDialog sinkDialog = ExampleDesktop.awaitDialog("Properties");
    assertEquals("Sink", ((JTextField) ExampleDesktop.named(sinkDialog, "BlockName_TextField")).getText());
  }

  /** The line menu's Type, Style and terminator submenus change the line; its Properties... dialog edits the rest. */
  @Test
  public void lineMenuAndProperties() throws Exception
  {
    String[][] choices = {{"Type", "Spline"}, {"Style", "Dashed"}, {"End Terminator", "Arrow head"}};
    // Each choice right-clicks again, because clicking a menu item closes the menu.
    for (String[] choice : choices)
      ExampleDesktop.edt(() -> {
        ExampleDesktop.rightClick(view, 200, 130);
        ExampleDesktop.subMenuItem(choice[0], choice[1]).doClick();
      });
    // The test expects these numbers after choosing Spline and Dashed.
    assertEquals(1, line.getLineType());
    assertEquals(1, line.getLineStyle());
    assertTrue(line.getEndTerminator() instanceof ArrowHead);
    // Setting the end terminator must leave the start terminator empty.
    assertNull(line.getStartTerminator());

    ExampleDesktop.edt(() -> {
      ExampleDesktop.rightClick(view, 200, 130);
      ExampleDesktop.menuItem("Properties...").doClick();
    });
    JDialog dialog = ExampleDesktop.awaitDialog("Properties");
    ExampleDesktop.edt(() -> {
      // Choosing 3 in the width combo becomes a float width of 3.
      combo(dialog, "LineWidth_ComboBox").setSelectedItem("3");
      combo(dialog, "LineStartTerminator_ComboBox").setSelectedItem("Diamond");
    });
    assertEquals(3f, line.getLineWidth(), 0);
    assertTrue(line.getStartTerminator() instanceof Diamond);
  }

  /** The background menu's Properties... edits the view's colours, grid and background image at once. */
  @Test
  public void diagramProperties() throws Exception
  {
    // A real 4 by 4 PNG lets the view load an actual background image, not just store its path.
    File image = tmp.newFile("background.png");
    ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);

    ExampleDesktop.edt(() -> {
      // Point (600, 500) is empty diagram space, so the background menu opens and not a block's or
      // a line's.
      ExampleDesktop.rightClick(view, 600, 500);
      AbstractButton item = ExampleDesktop.menuItem("Properties...");
      SwingUtilities.invokeLater(() -> item.doClick());
    });
    JDialog dialog = ExampleDesktop.awaitDialog("Diagram Properties");
    ExampleDesktop.edt(() -> {
      // Every checkbox is clicked once, and the assertions expect grid and image both on
      // afterwards, so each is expected to start off.
      for (JCheckBox box : Gui.findAll(dialog, JCheckBox.class))
        box.doClick();
      // The first spinner sets the horizontal grid spacing and the second the vertical one, as the
      // assertions show.
      Gui.findAll(dialog, JSpinner.class).get(0).setValue(20);
      Gui.findAll(dialog, JSpinner.class).get(1).setValue(30);
      // The third text field holds the image path, which is committed with an action event like
      // the block name.
      JTextField path = Gui.findAll(dialog, JTextField.class).get(2);
      path.setText(image.getPath());
      path.postActionEvent();
    });
    assertTrue(view.isShowGrid());
    assertTrue(view.isUseImage());
    assertEquals(20, view.getXGrid());
    assertEquals(30, view.getYGrid());
    assertEquals(image.getPath(), view.getImageString());
    assertNotNull(view.getBackgroundImage());
    List<ColorPicker> pickers = Gui.findAll(dialog, ColorPicker.class);
    // The diagram's pickers offer no None entry, so their buttons open the chooser directly.
    pickColor(pickers.get(0), false, Color.yellow);
    pickColor(pickers.get(1), false, Color.green);
    assertEquals(Color.yellow, view.getBackground());
    assertEquals(Color.green, view.getMinorGridColor());
  }

  /** The multi-selection actions open one dialog for all selected blocks, or lines, and apply each edit to all. */
  @Test
  public void multiSelectionProperties() throws Exception
  {
    // A second line from Sink to Other gives the line dialog two lines to edit.
    Line second = new Line(sink, other);
    ExampleDesktop.edt(() -> {
      view.getDiagram().add(second);
      view.getDiagram().getSelectionManager().add(source);
      view.getDiagram().getSelectionManager().add(sink);
      new ShowMultiBlockPropertiesAction(view.getAppContext()).actionPerformed(null);
    });
    JDialog blocks = ExampleDesktop.awaitDialog("Properties");
    // The selected blocks have different names, so the shared name field shows mixed.
    assertEquals("mixed", ((JTextField) ExampleDesktop.named(blocks, "BlockName_TextField")).getText());
    ExampleDesktop.edt(() -> {
      combo(blocks, "BlockTextLocation_ComboBox").setSelectedItem("right");
      blocks.dispose();
    });
    assertEquals(BlockStyle.RIGHT, source.getTextPosition());
    assertEquals(BlockStyle.RIGHT, sink.getTextPosition());
    // Other was not selected, so it keeps its text position.
    assertEquals(BlockStyle.BOTTOM, other.getTextPosition());

    ExampleDesktop.edt(() -> {
      // The selection is cleared first so that the blocks do not remain selected alongside the
      // lines.
      view.getDiagram().getSelectionManager().clear();
      view.getDiagram().getSelectionManager().add(line);
      view.getDiagram().getSelectionManager().add(second);
      new ShowMultiLinePropertiesAction(view.getAppContext()).actionPerformed(null);
    });
    JDialog lines = ExampleDesktop.awaitDialog("Properties");
    ExampleDesktop.edt(() -> combo(lines, "LineStyle_ComboBox").setSelectedItem("Dotted"));
    // The test expects 2 after choosing Dotted, on both selected lines.
    assertEquals(2, line.getLineStyle());
    assertEquals(2, second.getLineStyle());
  }
}
