package com.mathworks.bde.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.mathworks.bde.Gui;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.components.LibraryView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.GraphDiagram;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJFrame;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import example.BDEExample;

import org.junit.Test;

public class LibraryDragTest
{
  private static void mouse(DiagramView v, int id, Point p)
  {
    int mods = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
    v.dispatchEvent(new MouseEvent(v, id, System.currentTimeMillis(), mods, p.x, p.y, 1, false, MouseEvent.BUTTON1));
  }

  private static Block named(Diagram d, String name)
  {
    for (Object e : d.getElements().getCollection())
      if (e instanceof Block && name.equals(((Block) e).getName()))
        return (Block) e;
    return null;
  }

  /** A block dragged from the library view into the diagram view lands as a copy under the cursor; the library stays as it was. */
  @Test
  public void dragFromLibraryIntoDiagram() throws Exception
  {
    final MJFrame frame = Gui.onEdt(new Callable<MJFrame>() {
      public MJFrame call() {
        MJFrame f = BDEExample.createDesktop().getMainFrame();
        f.setVisible(true);
        return f;
      }
    });
    try {
      Gui.flush();
      Gui.onEdt(new Callable<Void>() {
        public Void call() {
          LibraryView lib = Gui.findAll(frame, LibraryView.class).get(0);
          DiagramView graph = null;
          for (DiagramView dv : Gui.findAll(frame, DiagramView.class))
            if (dv.getDiagram() instanceof GraphDiagram)
              graph = dv;
          Block original = named(lib.getDiagram(), "Block");
          Rectangle before = new Rectangle(original.getBounds());
          int libElements = lib.getDiagram().getElements().size();

          Point press = new Point(before.x + 30, before.y + 15);
          Point libOnScreen = lib.getLocationOnScreen(), graphOnScreen = graph.getLocationOnScreen();
          Point drop = new Point(400, 300);   // in the diagram view
          Point dropInLib = new Point(drop.x + graphOnScreen.x - libOnScreen.x, drop.y + graphOnScreen.y - libOnScreen.y);

          mouse(lib, MouseEvent.MOUSE_MOVED, press);
          mouse(lib, MouseEvent.MOUSE_PRESSED, press);
          mouse(lib, MouseEvent.MOUSE_DRAGGED, new Point(press.x + 10, press.y + 5));
          mouse(lib, MouseEvent.MOUSE_EXITED, new Point(press.x + 10, press.y + 5));
          mouse(graph, MouseEvent.MOUSE_ENTERED, new Point(drop.x - 10, drop.y));
          mouse(lib, MouseEvent.MOUSE_DRAGGED, dropInLib);
          mouse(lib, MouseEvent.MOUSE_RELEASED, dropInLib);

          Block copy = named(graph.getDiagram(), "Block");
          assertNotSame(original, copy);
          assertEquals(new Rectangle(drop.x - 30, drop.y - 15, before.width, before.height), copy.getBounds());
          assertEquals(libElements, lib.getDiagram().getElements().size());
          assertEquals(before, original.getBounds());
          assertEquals(lib.getDiagram(), original.getDiagram());
          return null;
        }
      });
    } finally {
      frame.dispose();
    }
  }
}
