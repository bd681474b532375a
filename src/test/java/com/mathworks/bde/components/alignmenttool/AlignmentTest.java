package com.mathworks.bde.components.alignmenttool;

import static org.junit.Assert.assertEquals;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJFrame;

import java.util.Arrays;

import org.junit.Test;

public class AlignmentTest
{
  private AlignmentPanel panel;

  private void click(String name) throws Exception
  {
    MJButton b = (MJButton) ExampleDesktop.named(panel, name);
    ExampleDesktop.edt(() -> b.doClick());
  }

  private void choose(String name, String item) throws Exception
  {
    MJComboBox box = (MJComboBox) ExampleDesktop.named(panel, name);
    ExampleDesktop.edt(() -> box.setSelectedItem(item));
  }

  private static int[] xs(Block... blocks)
  {
    int[] x = new int[blocks.length];
    for (int i = 0; i < blocks.length; i++)
      x[i] = blocks[i].getBounds().x;
    Arrays.sort(x);
    return x;
  }

  /**
   * The panel's align buttons line the selected blocks up; its distribute buttons space them evenly or by the
   * chosen pixels, within the diagram; a spacing that would leave it moves nothing.
   */
  @Test
  public void alignAndDistribute() throws Exception
  {
    MJFrame frame = ExampleDesktop.open();
    try {
      DiagramView view = ExampleDesktop.graphView(frame);
      panel = new AlignmentPanel(view.getAppContext());
      Block source = ExampleDesktop.block(view, "Source"), sink = ExampleDesktop.block(view, "Sink"), other = ExampleDesktop.block(view, "Other");
      view.getDiagram().getSelectionManager().selectAll();

      click("AlignmentTool_TopHorizontal_Button");
      for (Block b : new Block[] {source, sink, other})
        assertEquals(60, b.getBounds().y);
      click("AlignmentTool_BottomHorizontal_Button");
      assertEquals(60, sink.getBounds().y);

      click("AlignmentTool_LeftDistribute_Button");
      assertEquals("[60, 160, 260]", Arrays.toString(xs(source, sink, other)));

      choose("AlignmentTool_VerticalSpacing_ComboBox", "abc");
      assertEquals(-1, panel.getVerticalSpace());
      choose("AlignmentTool_VerticalSpacing_ComboBox", "10");
      click("AlignmentTool_InnerVertDistribute_Button");
      assertEquals("[60, 150, 240]", Arrays.toString(xs(source, sink, other)));
      choose("AlignmentTool_VerticalSpacing_ComboBox", "120");
      click("AlignmentTool_LeftDistribute_Button");
      assertEquals("[60, 180, 300]", Arrays.toString(xs(source, sink, other)));
      choose("AlignmentTool_VerticalSpacing_ComboBox", "1000");
      click("AlignmentTool_LeftDistribute_Button");
      assertEquals("[60, 180, 300]", Arrays.toString(xs(source, sink, other)));

      click("AlignmentTool_RightVertical_Button");
      assertEquals("[300, 300, 300]", Arrays.toString(xs(source, sink, other)));
    } finally {
      frame.dispose();
    }
  }
}
