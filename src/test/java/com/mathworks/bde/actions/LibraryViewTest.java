/*
 * Switches the library view to a striped list and back, and compares the view's elements before
 * and after. describe turns each element into a string: a list row as its base block's name and y
 * offset, and any other element as its name and full bounds. Sorting the strings makes the
 * comparison independent of element order. Painting the view into an image and sampling two pixels
 * shows that neighbouring rows get different backgrounds.
 */
package com.mathworks.bde.actions;

import static org.junit.Assert.assertEquals;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.components.LibraryView;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.ListBlock;
import com.mathworks.mwswing.MJFrame;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LibraryViewTest
{
  /** Each element as "name bounds", prefixed "row" for a list row, with its base block's name. */
  private static List<String> describe(LibraryView view)
  {
    List<String> out = new ArrayList<String>();
    // Every element is cast to Block, so describe expects the diagram to hold only blocks.
    for (DiagramElement e : view.getDiagram().getElements().getCollection())
      if (e instanceof ListBlock)
        out.add("row " + ((ListBlock) e).getBaseBlock().getName() + " " + ((Block) e).getBounds().y);
      else
        out.add(((Block) e).getName() + " " + ((Block) e).getBounds());
    return out;
  }

  /** The library shown as list rows, top to bottom in the blocks' order, striped, and back as its blocks. */
  @Test
  public void listAndBack() throws Exception
  {
    MJFrame frame = ExampleDesktop.open();
    try {
      LibraryView view = Gui.findAll(frame, LibraryView.class).get(0);
      List<String> blocks = describe(view);
      ExampleDesktop.edt(() -> new ViewLibraryAsListAction(view.getAppContext()).actionPerformed(null));
      List<String> rows = describe(view);
      rows.sort(null);
      // One row per library block, ordered by name and stacked 20 pixels apart from y 0.
      assertEquals("[row Block 0, row Compartment 20, row Ports 40]", rows.toString());
      int[] stripe = Gui.onEdt(() -> {
        BufferedImage image = new BufferedImage(view.getWidth(), 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        view.paint(g);
        g.dispose();
        // Samples near the right edge at y 10 and y 30, which fall in the first and second
        // 20-pixel rows.
        return new int[] {image.getRGB(view.getWidth() - 5, 10), image.getRGB(view.getWidth() - 5, 30)};
      });
      assertEquals(0xffffffff, stripe[0]);
      // The first row is painted white and the second in a different colour, which gives the
      // stripe.
      assertEquals(0xfff0f2f9, stripe[1]);

      ExampleDesktop.edt(() -> new ViewLibraryAsBlocksAction(view.getAppContext()).actionPerformed(null));
      List<String> back = describe(view);
      back.sort(null);
      // Both lists are sorted, so returning to blocks must restore every block's name and bounds
      // regardless of order.
      blocks.sort(null);
      assertEquals(blocks, back);
    } finally {
      frame.dispose();
    }
  }
}
