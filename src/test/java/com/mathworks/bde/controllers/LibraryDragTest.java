/*
 * Drives a real mouse drag through the example desktop window, from the library view into the
 * graph diagram and back. mouse() turns view coordinates into window coordinates and dispatches
 * there, so the frame routes each event to the view under the pointer. drag() strings a press,
 * three drag steps and a release together. All the GUI work runs in one callable on the event
 * thread, and the frame is disposed afterwards whatever the outcome.
 */
package com.mathworks.bde.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.components.LibraryView;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJFrame;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class LibraryDragTest
{
  /** Sends the event to the window, which hands it to the view under the pointer as the toolkit does. */
  private static void mouse(MJFrame frame, int id, DiagramView v, Point p)
  {
    // Events are dispatched to the frame, so the point must be in frame coordinates; otherwise the
    // frame would route it to the wrong component.
    Point f = SwingUtilities.convertPoint(v, p, frame);
    // Button 1 is held for press and drag but not for release, as with a real button.
    int mods = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
    frame.dispatchEvent(new MouseEvent(frame, id, System.currentTimeMillis(), mods, f.x, f.y, 1, false, MouseEvent.BUTTON1));
  }

  /** Drags from a point of one view to a point of another. */
  private static void drag(MJFrame frame, DiagramView from, Point press, DiagramView to, Point drop)
  {
    mouse(frame, MouseEvent.MOUSE_PRESSED, from, press);
    // The first step moves within the source view; the later steps are given in the target view's
    // coordinates, so the pointer crosses views before the release.
    mouse(frame, MouseEvent.MOUSE_DRAGGED, from, new Point(press.x + 10, press.y + 5));
    mouse(frame, MouseEvent.MOUSE_DRAGGED, to, new Point(drop.x - 10, drop.y - 5));
    mouse(frame, MouseEvent.MOUSE_DRAGGED, to, drop);
    mouse(frame, MouseEvent.MOUSE_RELEASED, to, drop);
  }

  /**
   * A block dragged from the library into the diagram lands there as a copy under the cursor, even
   * with another library block selected too; the library is unchanged and takes no drops.
   */
  @Test
  public void dragFromLibraryIntoDiagram() throws Exception
  {
    final MJFrame frame = ExampleDesktop.open();
    try {
      Gui.onEdt(new Callable<Void>() {
        public Void call() {
          LibraryView lib = Gui.findAll(frame, LibraryView.class).get(0);
          DiagramView graph = ExampleDesktop.graphView(frame);
          Block original = ExampleDesktop.block(lib, "Block");
          // Copied into a new Rectangle so the later comparison sees the values from before the
          // drag.
          Rectangle before = new Rectangle(original.getBounds());
          List<DiagramElement> libElements = new ArrayList<DiagramElement>(lib.getDiagram().getElements().getCollection());
          Block compartment = ExampleDesktop.block(lib, "Compartment");
          Rectangle compartmentBefore = new Rectangle(compartment.getBounds());
          // A press and release on the block selects it before the compartment is added to the
          // selection.
          mouse(frame, MouseEvent.MOUSE_PRESSED, lib, new Point(before.x + 30, before.y + 15));
          mouse(frame, MouseEvent.MOUSE_RELEASED, lib, new Point(before.x + 30, before.y + 15));
          lib.getDiagram().getSelectionManager().add(compartment);   // as Shift+click adds it

          drag(frame, lib, new Point(before.x + 30, before.y + 15), graph, new Point(400, 300));
          Block copy = ExampleDesktop.block(graph, "Block");
          assertNotSame(original, copy);
          // The press was 30,15 inside the block and the drop was at 400,300, so the copy keeps
          // the grab offset: its top-left is 370,285 and its size is unchanged.
          assertEquals(new Rectangle(370, 285, before.width, before.height), copy.getBounds());
          assertEquals(libElements, new ArrayList<DiagramElement>(lib.getDiagram().getElements().getCollection()));
          assertEquals(before, original.getBounds());
          assertEquals(compartmentBefore, compartment.getBounds());
          // None of the library's own elements ends up in the graph, only copies.
          for (DiagramElement e : libElements)
            assertFalse(graph.getDiagram().getElements().contains(e));

          // Dragging the copy onto the library is refused: it stays in the graph at 370,285 and
          // the library's element count does not change.
          drag(frame, graph, new Point(380, 290), lib, new Point(60, 300));
          assertSame(graph.getDiagram(), copy.getDiagram());
          assertEquals(new Point(370, 285), copy.getBounds().getLocation());
          assertEquals(libElements.size(), lib.getDiagram().getElements().size());
          return null;
        }
      });
    } finally {
      // Disposed in finally so a failed assertion does not leave the window open.
      frame.dispose();
    }
  }
}
