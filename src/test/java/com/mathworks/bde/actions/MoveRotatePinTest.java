/*
 * Tests moving and rotating the selection with keys, and pinning through the tool bar and the
 * block menu, on the example graph view. A final check turns three selected blocks a quarter turn
 * with RotateAction about the centre of their joint bounds. toolbar is the helper the other action
 * tests also use to click tool bar buttons.
 */
package com.mathworks.bde.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.clients.DiagramViewToolbar;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.SelectionManager;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;

import org.junit.Test;

public class MoveRotatePinTest
{
  /** Clicks the button, on the tool bar over the view, that runs an action of the given class. */
  static void toolbar(DiagramView v, Class<?> action)
  {
    // The parent check picks the tool bar that sits with this view when the root pane holds
    // several. Every button whose action matches is clicked, so two matching buttons would both
    // fire.
    for (DiagramViewToolbar t : Gui.findAll(v.getRootPane(), DiagramViewToolbar.class))
      if (Gui.findAll(t.getParent(), DiagramView.class).contains(v))
        for (AbstractButton b : Gui.findAll(t, AbstractButton.class))
          if (action.isInstance(b.getAction()))
            b.doClick();
  }

  /** Arrow keys move and R rotates the selection; Pin (tool bar, block menu) keeps blocks put; RotateAction turns the others about their centre. */
  @Test
  public void moveRotateAndPin() throws Exception
  {
    ExampleDesktop.withGraphView(v -> {
      Diagram d = v.getDiagram();
      SelectionManager sm = d.getSelectionManager();
      Block source = ExampleDesktop.block(v, "Source"), sink = ExampleDesktop.block(v, "Sink");
      Block other = ExampleDesktop.block(v, "Other");

      sm.add(source);
      // Right, down, up, up, left, right: a net move of one step right and one step up, leaving
      // Source at (65, 55).
      Gui.press(v, KeyEvent.VK_RIGHT, 0);
      Gui.press(v, KeyEvent.VK_DOWN, 0);
      Gui.press(v, KeyEvent.VK_UP, 0);
      Gui.press(v, KeyEvent.VK_UP, 0);
      Gui.press(v, KeyEvent.VK_LEFT, 0);
      Gui.press(v, KeyEvent.VK_RIGHT, 0);
      assertEquals(new Point(65, 55), source.getBounds().getLocation());
      Gui.press(v, KeyEvent.VK_R, 0);
      // One R press turns the selection by PI/20.
      assertEquals(Math.PI / 20, source.getOrientation(), 1e-9);

      toolbar(v, PinAction.class);
      assertTrue(source.isPinned());
      assertFalse(sink.isPinned());
      // With Source pinned, neither the arrow key nor R changes its location or orientation.
      Gui.press(v, KeyEvent.VK_LEFT, 0);
      Gui.press(v, KeyEvent.VK_R, 0);
      assertEquals(new Point(65, 55), source.getBounds().getLocation());
      assertEquals(Math.PI / 20, source.getOrientation(), 1e-9);

      // The menu at (100, 70) opens over Source and the one at (300, 175) over Sink, as the pin
      // states asserted after each show.
      DeleteAndOrderTest.menu(v, 100, 70, "Unpin Block");
      assertFalse(source.isPinned());
      DeleteAndOrderTest.menu(v, 300, 175, "Pin Block");
      assertTrue(sink.isPinned());
      assertFalse(source.isPinned());

      sm.clear();
      sm.add(source);
      sm.add(sink);
      sm.add(other);
      Rectangle r = d.getActionElements().getElementsBounds();
      // Centre of the selected elements' joint bounds, computed in doubles so an odd width or
      // height keeps its half pixel.
      double cx = r.x + r.width / 2.0, cy = r.y + r.height / 2.0;
      Point c = other.getCenterPoint();
      new RotateAction(app(v), Math.PI / 2).actionPerformed(null);
      assertEquals(new Rectangle(260, 160, 80, 40), sink.getBounds());
      Point turned = other.getCenterPoint();
      // A quarter turn maps an offset (dx, dy) from the centre to (-dy, dx). The 1-pixel tolerance
      // covers the integer centre points.
      assertEquals(cx - (c.y - cy), turned.x, 1.0);
      assertEquals(cy + (c.x - cx), turned.y, 1.0);
    });
  }

  private static BDEAppContext app(DiagramView v)
  {
    return v.getAppContext();
  }
}
