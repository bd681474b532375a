/*
 * Checks that the DiagramOverview of the OverviewDTClient follows the focused view and steers that
 * view's scrolling. Focus is requested repeatedly until the overview shows the wanted view's
 * diagram. Overview mouse events are then turned into diagram points by dividing by the overview's
 * scale, and into view pixels by multiplying by the view's zoom of 3.
 */
package com.mathworks.bde.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.clients.OverviewDTClient;
import com.mathworks.mwswing.MJFrame;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class OverviewTest
{
  private static void focus(DiagramView view, DiagramOverview overview) throws Exception
  {
    // Requests focus up to 100 times, 50 ms apart, because focus moves asynchronously and the
    // overview only switches diagrams once the view actually holds focus.
    for (int i = 0; i < 100 && overview.getDiagram() != view.getDiagram(); i++) {
      ExampleDesktop.edt(() -> view.requestFocusInWindow());
      Thread.sleep(50);
    }
    assertSame(view.getDiagram(), overview.getDiagram());
  }

  private static void mouse(DiagramOverview overview, int id, int x, int y)
  {
    // Each event carries button 1 down, which is the button the overview's press and drag handling
    // responds to.
    overview.dispatchEvent(new MouseEvent(overview, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
  }

  /** The overview shows the diagram of the focused view; a press there centres the view on that point, a drag pans it along. */
  @Test
  public void overviewFollowsFocusAndPans() throws Exception
  {
    MJFrame frame = ExampleDesktop.open();
    try {
      DiagramView view = ExampleDesktop.graphView(frame);
      DiagramOverview overview = Gui.findAll(Gui.findAll(frame, OverviewDTClient.class).get(0), DiagramOverview.class).get(0);
      // Focusing the library view first makes the later switch to the graph view a real change of
      // diagram.
      focus(Gui.findAll(frame, LibraryView.class).get(0), overview);
      focus(view, overview);
      // At the overview's scale, the view's width and height must fit inside the overview,
      // allowing 1 pixel for rounding.
      assertTrue(overview.getScale() * view.getWidth() <= overview.getWidth() + 1);
      assertTrue(overview.getScale() * view.getHeight() <= overview.getHeight() + 1);

      ExampleDesktop.edt(() -> view.setScale(3.0));
      double s = overview.getScale();
      // These are overview pixels for the diagram point (300, 180).
      int x = (int) (300 * s), y = (int) (180 * s);
      ExampleDesktop.edt(() -> mouse(overview, MouseEvent.MOUSE_PRESSED, x, y));
      Rectangle visible = view.scrollPane.getViewRectangle();
      // The expected centre maps the overview pixel back to the diagram and then zooms it by 3:
      // with s = 0.1, x = 30, 30 / 0.1 = 300, so the centre is 900.
      assertEquals(3 * (int) (x / s), visible.getCenterX(), 3);
      assertEquals(3 * (int) (y / s), visible.getCenterY(), 3);

      ExampleDesktop.edt(() -> mouse(overview, MouseEvent.MOUSE_DRAGGED, x - 10, y - 5));
      Rectangle dragged = view.scrollPane.getViewRectangle();
      // A drag shifts the view by the diagram distance moved times 3: with s = 0.1, 10 overview
      // pixels are 100 diagram units and 300 view pixels to the left.
      assertEquals(visible.x + 3 * ((int) ((x - 10) / s) - (int) (x / s)), dragged.x, 3);
      assertEquals(visible.y + 3 * ((int) ((y - 5) / s) - (int) (y / s)), dragged.y, 3);
      // The release ends the drag so that no drag state carries over into later tests.
      ExampleDesktop.edt(() -> mouse(overview, MouseEvent.MOUSE_RELEASED, x - 10, y - 5));
    } finally {
      frame.dispose();
    }
  }
}
