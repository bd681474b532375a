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
import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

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
import org.junit.Test;

public class PropertyDialogsTest
{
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
    for (Object e : view.getDiagram().getElements().getCollection())
      if (e instanceof Line)
        line = (Line) e;
  }

  @After
  public void close() throws Exception
  {
    Gui.onEdt(new Callable<Object>() { public Object call() {
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w instanceof JDialog)
          w.dispose();
      frame.dispose();
      return null; } });
  }

  private static void edt(final Runnable r) throws Exception
  {
    Gui.onEdt(new Callable<Object>() { public Object call() { r.run(); return null; } });
    Gui.flush();
  }

  private static Component named(Component root, String name)
  {
    for (Component c : Gui.findAll(root, Component.class))
      if (name.equals(c.getName()))
        return c;
    throw new AssertionError("no " + name);
  }

  /** Double-click on a block, or its menu's Properties..., opens its dialog; each edit applies to the block at once. */
  @Test
  public void blockProperties() throws Exception
  {
    edt(new Runnable() { public void run() { ExampleDesktop.doubleClick(view, 100, 80); } });
    final JDialog dialog = ExampleDesktop.awaitDialog("Properties");
    edt(new Runnable() { public void run() {
      JTextField name = (JTextField) named(dialog, "BlockName_TextField");
      name.setText("Start");
      name.postActionEvent();
      ((JComboBox) named(dialog, "BlockTextLocation_ComboBox")).setSelectedItem("top");
      ((JComboBox) named(dialog, "Block_Appearance_ComboBox")).setSelectedItem(BlockUI.SHAPES[BlockStyle.ROUND]);
    } });
    assertEquals("Start", source.getName());
    assertEquals(BlockStyle.TOP, source.getTextPosition());
    assertEquals(BlockUI.SHAPES[BlockStyle.ROUND], source.getBlockShape().getName());
    pickColor((ColorPicker) named(dialog, "Block_BackgroundColor_Picker"), Color.red);
    assertEquals(Color.red, source.getBackground());
    edt(new Runnable() { public void run() { dialog.dispose(); } });

    edt(new Runnable() { public void run() {
      ExampleDesktop.rightClick(view, 300, 180);
      ExampleDesktop.menuItem("Properties...").doClick();
    } });
    final JDialog sinkDialog = ExampleDesktop.awaitDialog("Properties");
    assertEquals("Sink", ((JTextField) named(sinkDialog, "BlockName_TextField")).getText());
  }

  /** The line menu's Type, Style and terminator submenus change the line; its Properties... dialog edits the width. */
  @Test
  public void lineMenuAndProperties() throws Exception
  {
    String[][] choices = {{"Type", "Spline"}, {"Style", "Dashed"}, {"End Terminator", "Arrow head"}};
    for (final String[] choice : choices)
      edt(new Runnable() { public void run() {
        ExampleDesktop.rightClick(view, 200, 130);
        ExampleDesktop.subMenuItem(choice[0], choice[1]).doClick();
      } });
    assertEquals(1, line.getLineType());
    assertEquals(1, line.getLineStyle());
    assertTrue(line.getEndTerminator() instanceof ArrowHead);
    assertNull(line.getStartTerminator());

    edt(new Runnable() { public void run() {
      ExampleDesktop.rightClick(view, 200, 130);
      ExampleDesktop.menuItem("Properties...").doClick();
    } });
    final JDialog dialog = ExampleDesktop.awaitDialog("Properties");
    edt(new Runnable() { public void run() {
      ((JComboBox) named(dialog, "LineWidth_ComboBox")).setSelectedItem("3");
      ((JComboBox) named(dialog, "LineStartTerminator_ComboBox")).setSelectedItem("Diamond");
    } });
    assertEquals(3f, line.getLineWidth(), 0);
    assertNotNull(line.getStartTerminator());
  }

  /** The background menu's Properties... edits the view's colours, grid and background image at once. */
  @Test
  public void diagramProperties() throws Exception
  {
    final File image = File.createTempFile("background", ".png");
    image.deleteOnExit();
    ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);

    edt(new Runnable() { public void run() {
      ExampleDesktop.rightClick(view, 600, 500);
      final AbstractButton item = ExampleDesktop.menuItem("Properties...");
      SwingUtilities.invokeLater(new Runnable() { public void run() { item.doClick(); } });
    } });
    final JDialog dialog = ExampleDesktop.awaitDialog("Diagram Properties");
    edt(new Runnable() { public void run() {
      for (JCheckBox box : Gui.findAll(dialog, JCheckBox.class))
        box.doClick();
      Gui.findAll(dialog, JSpinner.class).get(0).setValue(20);
      Gui.findAll(dialog, JSpinner.class).get(1).setValue(30);
      JTextField path = Gui.findAll(dialog, JTextField.class).get(2);
      path.setText(image.getPath());
      path.postActionEvent();
    } });
    assertTrue(view.isShowGrid());
    assertTrue(view.isUseImage());
    assertEquals(20, view.getXGrid());
    assertEquals(30, view.getYGrid());
    assertEquals(image.getPath(), view.getImageString());
    assertNotNull(view.getBackgroundImage());
    java.util.List<ColorPicker> pickers = Gui.findAll(dialog, ColorPicker.class);
    pickColor(pickers.get(0), Color.yellow);
    pickColor(pickers.get(1), Color.green);
    assertEquals(Color.yellow, view.getBackground());
    assertEquals(Color.green, view.getMinorGridColor());
  }

  /** The multi-selection actions open one dialog for all selected blocks, or lines, and apply each edit to all. */
  @Test
  public void multiSelectionProperties() throws Exception
  {
    final Line second = new Line(sink, other);
    edt(new Runnable() { public void run() {
      view.getDiagram().add(second);
      view.getDiagram().getSelectionManager().add(source);
      view.getDiagram().getSelectionManager().add(sink);
      new ShowMultiBlockPropertiesAction(view.getAppContext()).actionPerformed(null);
    } });
    final JDialog blocks = ExampleDesktop.awaitDialog("Properties");
    assertEquals("mixed", ((JTextField) named(blocks, "BlockName_TextField")).getText());
    edt(new Runnable() { public void run() {
      ((JComboBox) named(blocks, "BlockTextLocation_ComboBox")).setSelectedItem("right");
      blocks.dispose();
      view.getDiagram().getSelectionManager().clear();
      view.getDiagram().getSelectionManager().add(line);
      view.getDiagram().getSelectionManager().add(second);
      new ShowMultiLinePropertiesAction(view.getAppContext()).actionPerformed(null);
    } });
    assertEquals(BlockStyle.RIGHT, source.getTextPosition());
    assertEquals(BlockStyle.RIGHT, sink.getTextPosition());
    assertEquals(BlockStyle.BOTTOM, other.getTextPosition());
    final JDialog lines = ExampleDesktop.awaitDialog("Properties");
    edt(new Runnable() { public void run() {
      ((JComboBox) named(lines, "LineStyle_ComboBox")).setSelectedItem("Dotted");
    } });
    assertEquals(2, line.getLineStyle());
    assertEquals(2, second.getLineStyle());
  }

  /** Picks a colour as the user does: the picker's button opens the colour chooser, where the colour is set and OK pressed. */
  private static void pickColor(final ColorPicker picker, final Color color) throws Exception
  {
    edt(new Runnable() { public void run() {
      final AbstractButton button = Gui.findAll(picker, AbstractButton.class).get(0);
      SwingUtilities.invokeLater(new Runnable() { public void run() { button.doClick(); } });
    } });
    AbstractButton more = null;
    for (int i = 0; i < 20 && more == null; i++) {
      try {
        more = ExampleDesktop.menuItem("More Colors...");
      } catch (AssertionError notAMarker) {
        for (java.awt.Window w : java.awt.Window.getWindows())
          if (w.isShowing() && !Gui.findAll(w, JColorChooser.class).isEmpty())
            more = null;
        break;
      }
    }
    if (more != null) {
      final AbstractButton item = more;
      SwingUtilities.invokeLater(new Runnable() { public void run() { item.doClick(); } });
    }
    final JDialog chooser = ExampleDesktop.awaitDialog(picker.getComponent(0) instanceof AbstractButton
        ? ((AbstractButton) picker.getComponent(0)).getToolTipText() : "");
    edt(new Runnable() { public void run() {
      Gui.findAll(chooser, JColorChooser.class).get(0).setColor(color);
      for (AbstractButton b : Gui.findAll(chooser, AbstractButton.class))
        if ("OK".equals(b.getText()))
          b.doClick();
    } });
  }
}
