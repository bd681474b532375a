/*
 * Runs ImagePainter's main method and drives the painter it shows. The painter is found among
 * showing windows on the event thread, sent one left-button drag event, and then its x and y
 * fields are read. The window is disposed in finally through the painter's top-level ancestor.
 */
package com.mathworks.bde.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.Gui;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import org.junit.Test;

public class ImagePainterTest
{
  /** The demo opens a window holding the painter; dragging puts the foreground's corner at the pointer. */
  @Test
  public void demoWindowDragsForeground() throws Exception
  {
    final ImagePainter painter = Gui.onEdt(new Callable<ImagePainter>() {
      public ImagePainter call() {
        // main is expected to open its window within this same call, so the search that follows
        // finds the first showing painter.
        ImagePainter.main(new String[0]);
        for (Window w : Window.getWindows())
          if (w.isShowing())
            for (ImagePainter p : Gui.findAll(w, ImagePainter.class))
              return p;
        return null;
      }
    });
    assertNotNull(painter);
    try {
      Gui.onEdt(new Callable<Void>() {
        public Void call() {
          // One drag event with button 1 down is enough; it is delivered straight to the painter
          // with no preceding press.
          painter.dispatchEvent(new MouseEvent(painter, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 300, 120, 0, false));
          return null;
        }
      });
      // A positive size shows that the window actually laid the painter out.
      assertTrue(painter.getWidth() > 0 && painter.getHeight() > 0);
      assertEquals(300, painter.x);
      assertEquals(120, painter.y);
    } finally {
      Gui.onEdt(new Callable<Void>() {
        public Void call() { ((Window) painter.getTopLevelAncestor()).dispose(); return null; }
      });
    }
  }
}
