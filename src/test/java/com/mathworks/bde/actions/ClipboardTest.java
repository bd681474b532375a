package com.mathworks.bde.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.Gui;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.GraphDiagram;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJFrame;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import example.BDEExample;

import org.junit.Test;

public class ClipboardTest
{
  private static void key(DiagramView v, int code, int mods)
  {
    KeyEvent e = new KeyEvent(v, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), mods, code, KeyEvent.CHAR_UNDEFINED);
    for (KeyListener l : v.getKeyListeners())
      l.keyPressed(e);
  }

  private static List<Block> named(Diagram d, String name)
  {
    List<Block> found = new ArrayList<Block>();
    for (Object e : d.getElements().getCollection())
      if (e instanceof Block && name.equals(((Block) e).getName()))
        found.add((Block) e);
    return found;
  }

  /** Ctrl+C/V/X and the block menu's Cut and Copy move blocks through the clipboard; the style clipboard copies and applies a block style. */
  @Test
  public void clipboardAndStyleClipboard() throws Exception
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
          Block source = named(d, "Source").get(0), other = named(d, "Other").get(0);
          int elements = d.getElements().size();

          d.getSelectionManager().add(source);
          key(v, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
          key(v, KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
          assertEquals(elements + 1, d.getElements().size());
          Block pasted = named(d, "Source").get(0) == source ? named(d, "Source").get(1) : named(d, "Source").get(0);
          assertEquals(new Point(65, 65), pasted.getBounds().getLocation());
          assertTrue(pasted.isSelected());
          assertFalse(source.isSelected());

          key(v, KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);
          assertEquals(elements, d.getElements().size());
          assertFalse(d.getElements().contains(pasted));

          DeleteAndOrderTest.menu(v, 100, 275, "Copy");
          key(v, KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
          assertEquals(2, named(d, "Other").size());
          DeleteAndOrderTest.menu(v, 100, 275, "Cut");   // the pasted copy lies on top
          assertEquals(1, named(d, "Other").size());
          assertTrue(d.getElements().contains(other));

          Block sink = named(d, "Sink").get(0);
          sink.setBackground(Color.red);
          sink.setBlockShapeName("oval");
          StyleClipBoard styles = new StyleClipBoard(v.getAppContext());
          styles.getCopyBlockStyleAction(sink).actionPerformed(null);
          sink.setBackground(Color.green);
          d.getSelectionManager().clear();
          d.getSelectionManager().add(source);
          styles.getApplyBlockStyleAction().actionPerformed(null);
          assertEquals(Color.red, source.getBackground());
          assertEquals("oval", source.getBlockShapeName());
          assertEquals(Color.green, sink.getBackground());
          return null;
        }
      });
    } finally {
      frame.dispose();
    }
  }
}
