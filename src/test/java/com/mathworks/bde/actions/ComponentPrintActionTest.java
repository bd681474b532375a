/*
 * Prints the example's graph view through ComponentPrintAction onto a page-sized image. It then
 * checks the result code for each page index and that each block and the notice left dark pixels
 * where expected. The frame is built and printing happens on the event thread; the pixel checks
 * run on the test thread after onEdt returns.
 */
package com.mathworks.bde.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJFrame;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.concurrent.Callable;

import example.BDEExample;

import org.junit.Test;

public class ComponentPrintActionTest
{
  /** A diagram view twice the imageable width prints at half size on page 0, with the notice; page 1 is no page. */
  @Test
  public void printsTheComponentOnOnePage() throws Exception
  {
    final PageFormat format = new PageFormat();
    // An RGB image as large as the default page format, one pixel per point, receives the printed
    // page.
    final BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
    final DiagramView[] view = new DiagramView[1];
    MJFrame frame = Gui.onEdt(new Callable<MJFrame>() {
      public MJFrame call() {
        MJFrame f = BDEExample.createDesktop().getMainFrame();
        view[0] = ExampleDesktop.graphView(f);
        view[0].setSize((int) (2 * format.getImageableWidth()), 600);
        return f;
      }
    });
    try {
      int[] results = Gui.onEdt(new Callable<int[]>() {
        public int[] call() throws Exception {
          ComponentPrintAction action = new ComponentPrintAction(view[0]);
          Graphics2D g = page.createGraphics();
          g.setColor(Color.WHITE);
          // A white fill first lets dark() tell printed pixels from empty paper.
          g.fillRect(0, 0, page.getWidth(), page.getHeight());
          g.setColor(Color.BLACK);
          int first = action.print(g, format, 0);
          g.dispose();
          // Page 1 is printed on a fresh graphics, and only its return value is checked.
          return new int[] { first, action.print(page.createGraphics(), format, 1) };
        }
      });
      assertEquals(Printable.PAGE_EXISTS, results[0]);
      assertEquals(Printable.NO_SUCH_PAGE, results[1]);
      for (Object e : view[0].getDiagram().getElements().getCollection()) {
        if (!(e instanceof Block))
          continue;
        Rectangle r = ((Block) e).getBounds();
        // Where each block's top centre lands at half scale, offset by the imageable origin. For
        // example, a block at x 100, width 40, y 60 maps to imageableX + 60, imageableY + 30.
        int x = (int) (format.getImageableX() + (r.x + r.width / 2) / 2.0), y = (int) (format.getImageableY() + r.y / 2.0);
        // A 3x3 patch around that point still counts a border one pixel off.
        assertTrue(((Block) e).getName(), dark(page, x - 1, y - 1, 3, 3));
      }
      int bottom = (int) (format.getImageableY() + format.getImageableHeight());
      // Looks for the notice in the right half of the page, in a band 20 points high ending at the
      // imageable bottom.
      assertTrue("notice", dark(page, page.getWidth() / 2, bottom - 20, page.getWidth() / 2, 20));
    } finally {
      frame.dispose();
    }
  }

  /**
   * True when any pixel in the w by h area has a blue channel below 100. The low byte of getRGB is
   * blue, so black ink passes and the white fill does not.
   */
  private static boolean dark(BufferedImage image, int x0, int y0, int w, int h)
  {
    for (int x = x0; x < x0 + w; x++)
      for (int y = y0; y < y0 + h; y++)
        if ((image.getRGB(x, y) & 0xff) < 100)
          return true;
    return false;
  }
}
