/*
 * Checks drawing order and deletion on the example graph view. It reads the order straight from
 * the diagram's element list, where Move to Front puts an element at index 0 and Move to Back at
 * the last index. The steps run in sequence inside one withGraphView callback, and each relies on
 * the order and contents the previous step left. ClipboardTest also uses menu() to pick popup
 * items.
 */
package com.mathworks.bde.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.lines.Line;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.Test;

public class DeleteAndOrderTest
{
  /** Right-clicks at (x,y) and clicks the named item of the menu that opens. */
  static void menu(DiagramView v, int x, int y, String item)
  {
    // Events go straight to the view with zero timestamps, and none is flagged as a popup trigger.
    v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false, MouseEvent.NOBUTTON));
    v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON3));
    v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON3));
    // The popup that opened is the first element of the menu selection path. If no menu opened,
    // the path is empty and path[0] throws.
    MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
    JPopupMenu popup = (JPopupMenu) path[0];
    JMenuItem found = null;
    for (Component c : popup.getComponents())
      if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText()))
        found = (JMenuItem) c;
    // Clearing the path closes the popup before the click. If several items share the text, the
    // last one is clicked. If none matches, found stays null and doClick throws
    // NullPointerException.
    MenuSelectionManager.defaultManager().clearSelectedPath();
    found.doClick();
  }

  /** The Delete key and the block and line menus delete; the actions and menus change the drawing order. */
  @Test
  public void deleteAndDrawingOrder() throws Exception
  {
    ExampleDesktop.withGraphView(v -> {
      Diagram d = v.getDiagram();
      // The test relies on this list reflecting later reordering and removals without being
      // fetched again.
      List order = (List) d.getElements().getCollection();
      Block source = ExampleDesktop.block(v, "Source"), sink = ExampleDesktop.block(v, "Sink"), other = ExampleDesktop.block(v, "Other");
      // This line is the first of sink's lines; it is later deleted through the menu at (200,
      // 130).
      Line line = (Line) sink.getLines().iterator().next();
      BDEAppContext app = v.getAppContext();

      d.getSelectionManager().add(other);
      new MoveToFrontAction(app).actionPerformed(null);
      assertEquals(other, order.get(0));
      d.getSelectionManager().clear();
      d.getSelectionManager().add(source);
      new MoveToBackAction(app).actionPerformed(null);
      assertEquals(source, order.get(order.size() - 1));
      // (300, 175) is expected to fall on Sink, (200, 130) on the line and (100, 275) on Other.
      menu(v, 300, 175, "Move to Front");
      assertEquals(sink, order.get(0));
      menu(v, 300, 175, "Move to Back");
      assertEquals(sink, order.get(order.size() - 1));
      menu(v, 200, 130, "Move to Front");
      assertEquals(line, order.get(0));

      // A second line attached to Other, so deleting Other must also remove the lines joined to
      // it.
      Line second = new Line(source, other);
      d.add(second);
      menu(v, 200, 130, "Delete");
      assertFalse(d.getElements().contains(line));
      assertFalse(sink.getLines().contains(line));
      menu(v, 100, 275, "Delete");
      assertFalse(d.getElements().contains(other));
      assertFalse(d.getElements().contains(second));

      d.getSelectionManager().clear();
      d.getSelectionManager().add(sink);
      Gui.press(v, KeyEvent.VK_DELETE, 0);
      // Deleting sink leaves only Source, because the line and Other were removed earlier.
      assertEquals(1, order.size());
      assertTrue(d.getElements().contains(source));
    });
  }
}
