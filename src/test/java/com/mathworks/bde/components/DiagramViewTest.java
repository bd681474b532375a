package com.mathworks.bde.components;

import static org.junit.Assert.assertEquals;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJFrame;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.Test;

public class DiagramViewTest
{
  /** At 200%, the background menu's Paste centres the copied block (with its text) under the click. */
  @Test
  public void pasteHereAtZoomLandsUnderClick() throws Exception
  {
    final MJFrame frame = ExampleDesktop.open();
    try {
      Rectangle pasted = Gui.onEdt(new Callable<Rectangle>() {
        public Rectangle call() {
          DiagramView view = ExampleDesktop.graphView(frame);
          Diagram diagram = view.getDiagram();
          List<Object> before = new ArrayList<Object>(diagram.getElements().getCollection());
          diagram.getSelectionManager().add((Block) before.get(0));
          Gui.press(view, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
          view.setScale(2.0);

          // the empty diagram point (200, 60), in view pixels
          int x = (200 + view.getXOffset()) * 2, y = (60 + view.getYOffset()) * 2;
          view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0,
              InputEvent.BUTTON3_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON3));
          view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1,
              false, MouseEvent.BUTTON3));
          JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
          for (Component item : menu.getComponents())
            if (item instanceof JMenuItem && "Paste".equals(((JMenuItem) item).getText()))
              ((JMenuItem) item).doClick(0);
          menu.setVisible(false);

          for (Object e : diagram.getElements().getCollection())
            if (!before.contains(e))
              return ((Block) e).getOuterBounds();
          return null;
        }
      });
      assertEquals(200, pasted.getCenterX(), 1);
      assertEquals(60, pasted.getCenterY(), 1);
    } finally {
      frame.dispose();
    }
  }
}
