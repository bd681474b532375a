package com.mathworks.bde.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.Gui;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.GraphDiagram;
import com.mathworks.bde.diagram.SelectionManager;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJFrame;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.concurrent.Callable;

import example.BDEExample;

import org.junit.Test;

public class SelectionActionsTest
{
  private static void key(DiagramView v, int code, int mods)
  {
    KeyEvent e = new KeyEvent(v, KeyEvent.KEY_PRESSED, 0, mods, code, KeyEvent.CHAR_UNDEFINED);
    for (KeyListener l : v.getKeyListeners())
      l.keyPressed(e);
  }

  /** Ctrl+A, T and the selection actions select all, invert, and clear; hidden blocks are never selected. */
  @Test
  public void selectionActions() throws Exception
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
          DiagramView v = null;
          for (DiagramView dv : Gui.findAll(frame, DiagramView.class))
            if (dv.getDiagram() instanceof GraphDiagram)
              v = dv;
          Diagram d = v.getDiagram();
          SelectionManager sm = d.getSelectionManager();
          BDEAppContext app = v.getAppContext();
          Block source = DeleteAndOrderTest.named(d, "Source"), other = DeleteAndOrderTest.named(d, "Other");
          other.setVisible(false);

          key(v, KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
          assertEquals(3, sm.getSelection().size());
          assertFalse(other.isSelected());
          new ClearSelectionAction(app).actionPerformed(null);
          assertEquals(0, sm.getSelection().size());

          sm.add(source);
          key(v, KeyEvent.VK_T, 0);
          assertEquals(2, sm.getSelection().size());
          assertFalse(source.isSelected() || other.isSelected());
          new ToggleSelectionAction(app).actionPerformed(null);
          assertEquals(1, sm.getSelection().size());
          assertTrue(source.isSelected());

          new UnselectAllAction(app).actionPerformed(null);
          assertEquals(0, sm.getSelection().size());
          assertFalse(source.isSelected());
          new SelectAllAction(app).actionPerformed(null);
          assertEquals(3, sm.getSelection().size());
          return null;
        }
      });
    } finally {
      frame.dispose();
    }
  }
}
