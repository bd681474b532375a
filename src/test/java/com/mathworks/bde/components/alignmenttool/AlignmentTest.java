/*
 * Drives an AlignmentPanel built on the example desktop's app context by clicking its named
 * buttons and choosing combo entries, then reads the moved blocks' bounds. The panel is never
 * added to a window: click and choose find components by name and act on the event thread. Each
 * test opens a fresh desktop, so the blocks start from their example positions. Later checks in a
 * test depend on the moves made by the clicks before them.
 */
package com.mathworks.bde.components.alignmenttool;

import static org.junit.Assert.assertEquals;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.CompartmentBlock;
import com.mathworks.bde.util.ToolbarBorder;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJFrame;

import java.awt.Insets;
import java.util.Arrays;

import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AlignmentTest
{
  private MJFrame frame;
  private DiagramView view;
  private AlignmentPanel panel;
  private Block source, sink, other;

  @Before
  public void open() throws Exception
  {
    frame = ExampleDesktop.open();
    view = ExampleDesktop.graphView(frame);
    // The panel is given the view's app context, the same one through which the test selects
    // blocks in the diagram.
    panel = new AlignmentPanel(view.getAppContext());
    source = ExampleDesktop.block(view, "Source");
    sink = ExampleDesktop.block(view, "Sink");
    other = ExampleDesktop.block(view, "Other");
  }

  @After
  public void close()
  {
    frame.dispose();
  }

  /**
   * Looks the button up by name and clicks it on the event thread, so the action has finished
   * before the next assertion.
   */
  private void click(String name) throws Exception
  {
    MJButton b = (MJButton) ExampleDesktop.named(panel, name);
    ExampleDesktop.edt(() -> b.doClick());
  }

  /**
   * Selecting an item fires the combo's listeners just as a user choice would, which is how the
   * panel learns the spacing.
   */
  private void choose(String name, String item) throws Exception
  {
    MJComboBox box = (MJComboBox) ExampleDesktop.named(panel, name);
    ExampleDesktop.edt(() -> box.setSelectedItem(item));
  }

  /** The tool bar border under the panel's buttons gives a panel the same insets whichever way Swing asks. */
  @Test
  public void toolbarBorderInsets()
  {
    JPanel p = new JPanel();
    p.setBorder(new ToolbarBorder());
    // getInsets(Insets) fills the object passed in, so the 5s must be overwritten for both forms
    // to give the same result.
    assertEquals(p.getInsets(), p.getInsets(new Insets(5, 5, 5, 5)));
    // The border adds 3 pixels at the bottom only.
    assertEquals(new Insets(0, 0, 3, 0), p.getInsets());
  }

  /** The blocks' x positions, in ascending order. */
  private String xs()
  {
    // Sorting makes the string independent of which block ends up where.
    int[] x = {source.getBounds().x, sink.getBounds().x, other.getBounds().x};
    Arrays.sort(x);
    return Arrays.toString(x);
  }

  /**
   * The panel's align buttons line the selected blocks up; its distribute buttons space them evenly or by the
   * chosen pixels, within the diagram; a spacing that would leave it moves nothing.
   */
  @Test
  public void alignAndDistribute() throws Exception
  {
    // Selecting everything makes each button act on all three example blocks.
    ExampleDesktop.edt(() -> view.getDiagram().getSelectionManager().selectAll());

    click("AlignmentTool_TopHorizontal_Button");
    for (Block b : new Block[] {source, sink, other})
      assertEquals(60, b.getBounds().y);
    click("AlignmentTool_BottomHorizontal_Button");
    assertEquals(60, sink.getBounds().y);

    click("AlignmentTool_LeftDistribute_Button");
    // Left distribute spaces the left edges evenly: 60 to 260 in steps of 100.
    assertEquals("[60, 160, 260]", xs());

    choose("AlignmentTool_VerticalSpacing_ComboBox", "abc");
    // Text that is not a number gives -1 as the spacing.
    assertEquals(-1, panel.getVerticalSpace());
    choose("AlignmentTool_VerticalSpacing_ComboBox", "10");
    click("AlignmentTool_InnerVertDistribute_Button");
    assertEquals("[60, 150, 240]", xs());
    choose("AlignmentTool_VerticalSpacing_ComboBox", "120");
    // With a spacing chosen, left distribute uses it instead of even steps: 60, then 60 + 120 =
    // 180, then 300.
    click("AlignmentTool_LeftDistribute_Button");
    assertEquals("[60, 180, 300]", xs());
    choose("AlignmentTool_VerticalSpacing_ComboBox", "1000");
    // At 1000 the blocks would land at 1060 and 2060, outside the diagram, so nothing moves and
    // the positions from before remain.
    click("AlignmentTool_LeftDistribute_Button");
    assertEquals("[60, 180, 300]", xs());

    click("AlignmentTool_RightVertical_Button");
    assertEquals("[300, 300, 300]", xs());
  }

  /** Blocks in a compartment are spaced within it, apart from the other selected blocks; a spacing leaving it moves nothing. */
  @Test
  public void distributeWithinCompartment() throws Exception
  {
    CompartmentBlock compartment = new CompartmentBlock("C");
    // The compartment spans y 40 to 340.
    compartment.setBounds(40, 40, 200, 300);
    ExampleDesktop.edt(() -> {
      view.getDiagram().add(compartment);
      // Only the three blocks are selected, not the compartment.
      for (Block b : new Block[] {source, sink, other})
        view.getDiagram().getSelectionManager().add(b);
    });

    choose("AlignmentTool_HorizontalSpacing_ComboBox", "150");
    click("AlignmentTool_TopDistribute_Button");
    assertEquals(210, other.getBounds().y);
    assertEquals(160, sink.getBounds().y);
    choose("AlignmentTool_HorizontalSpacing_ComboBox", "300");
    // A 300 spacing from 210 would reach 510, past the compartment's bottom at 340, so the block
    // stays at 210.
    click("AlignmentTool_TopDistribute_Button");
    assertEquals(210, other.getBounds().y);
  }
}
