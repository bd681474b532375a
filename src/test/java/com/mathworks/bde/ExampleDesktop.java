package com.mathworks.bde;

import com.mathworks.bde.components.DiagramScrollPane;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.GraphDiagram;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJFrame;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.concurrent.Callable;

import example.BDEExample;

/** Test helpers: the example host's desktop, shown, and ways to reach its graph diagram view. */
public final class ExampleDesktop
{
  private ExampleDesktop() {}

  /** Shows the example host's main window; the caller disposes it. */
  public static MJFrame open() throws Exception
  {
    MJFrame frame = Gui.onEdt(new Callable<MJFrame>() {
      public MJFrame call() {
        MJFrame f = BDEExample.createDesktop().getMainFrame();
        f.setVisible(true);
        return f;
      }
    });
    Gui.flush();
    return frame;
  }

  /** The view of the example's graph diagram, in its scroll pane. */
  public static DiagramView graphView(MJFrame frame)
  {
    for (DiagramScrollPane p : Gui.findAll(frame, DiagramScrollPane.class))
      if (p.getDiagramView().getDiagram() instanceof GraphDiagram)
        return p.getDiagramView();
    return null;
  }

  public static Block block(DiagramView view, String name)
  {
    for (Object e : view.getDiagram().getElements().getCollection())
      if (e instanceof Block && name.equals(((Block) e).getName()))
        return (Block) e;
    return null;
  }

  /** Presses a key on the view as the keyboard does, through the view's key listeners. */
  public static void press(DiagramView view, int keyCode, int modifiers)
  {
    KeyEvent e = new KeyEvent(view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED);
    for (KeyListener l : view.getKeyListeners())
      l.keyPressed(e);
  }
}
