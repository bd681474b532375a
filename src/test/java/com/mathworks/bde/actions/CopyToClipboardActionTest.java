/*
 * Runs CopyToClipboardAction against the real system clipboard in two cases. With the example
 * graph view, it reads the image back and probes one pixel per block. With a context that has no
 * view, and with one whose diagram is empty, it checks that a text marker survives. The action
 * always runs on the event thread, and clipboard reads happen on the test thread afterwards.
 */
package com.mathworks.bde.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJFrame;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

import example.BDEExample;

import org.junit.Test;

public class CopyToClipboardActionTest
{
  /** With the view smaller than the diagram, the action still leaves an image of all its elements, at their size, on the system clipboard. */
  @Test
  public void copiesTheDiagramAsAnImage() throws Exception
  {
    final DiagramView[] view = new DiagramView[1];
    MJFrame frame = Gui.onEdt(new Callable<MJFrame>() {
      public MJFrame call() {
        MJFrame f = BDEExample.createDesktop().getMainFrame();
        view[0] = ExampleDesktop.graphView(f);
        // A 100 by 100 view is smaller than the example diagram, so a correct image size can only
        // come from the element bounds.
        view[0].setSize(100, 100);
        new CopyToClipboardAction(view[0].getAppContext()).actionPerformed(null);
        return f;
      }
    });
    try {
      // imageFlavor yields an Image, and the cast to BufferedImage is what lets getRGB read its
      // pixels.
      BufferedImage image = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
      Rectangle bounds = view[0].getDiagram().getElementsBounds();
      assertEquals(bounds.width, image.getWidth());
      assertEquals(bounds.height, image.getHeight());
      for (Object e : view[0].getDiagram().getElements().getCollection())
        if (e instanceof Block) {
          Rectangle r = ((Block) e).getBounds();
          // Block coordinates are shifted by the bounds origin. For example, a block at x 120,
          // width 40, y 50 with bounds at (20, 30) is probed at image pixel (120, 20), on the
          // block's top edge.
          assertTrue(((Block) e).getName(), (image.getRGB(r.x + r.width / 2 - bounds.x, r.y - bounds.y) & 0xff) < 100);
        }
    } finally {
      frame.dispose();
    }
  }

  /** With no focused view, or an empty diagram, the action does nothing and the clipboard keeps what it held. */
  @Test
  public void leavesTheClipboardWithNothingToCopy() throws Exception
  {
    Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
    // A known string goes on the clipboard first, so any write by the action would replace it.
    system.setContents(new StringSelection("held"), null);
    ExampleDesktop.edt(() -> {
      // A context with no diagram and no view.
      new CopyToClipboardAction(new BaseBDEAppContext(null, null, null)).actionPerformed(null);
      DiagramView empty = new DiagramView(new Diagram());
      // A view on a new Diagram with no elements.
      new CopyToClipboardAction(new BaseBDEAppContext(empty.getDiagram(), empty, null)).actionPerformed(null);
    });
    assertEquals("held", system.getData(DataFlavor.stringFlavor));
  }
}
