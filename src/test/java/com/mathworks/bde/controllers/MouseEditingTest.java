/*
 * Edits diagrams with synthetic mouse events sent straight to a DiagramView, then checks the
 * model. mouse() dispatches a single event in view coordinates, and drag() and click() build
 * gestures from it: a move to the start point, then presses, drags and releases, with button 1
 * held where a real button would be. editWithTheMouse runs one long sequence, so each step depends
 * on the selection and bounds left by the one before. The last two tests build their diagram or
 * block directly, with no view.
 */
package com.mathworks.bde.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.BlockStyle;
import com.mathworks.bde.elements.blocks.CompartmentBlock;
import com.mathworks.bde.elements.blocks.InLineTextEditor;
import com.mathworks.bde.elements.lines.Line;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MouseEditingTest
{
  /**
   * The button-1 mask added to every press and drag, and left off releases.
   */
  private static final int B1 = InputEvent.BUTTON1_DOWN_MASK;

  private static void mouse(DiagramView v, int id, int x, int y, int mods, int clicks)
  {
    v.dispatchEvent(new MouseEvent(v, id, System.currentTimeMillis(), mods, x, y, clicks, false, MouseEvent.BUTTON1));
  }

  /** Press at (x1,y1), drag to (x2,y2) and release there. */
  private static void drag(DiagramView v, int x1, int y1, int x2, int y2, int mods)
  {
    // A move first, so the view sees the pointer at the start point before the press.
    mouse(v, MouseEvent.MOUSE_MOVED, x1, y1, 0, 0);
    mouse(v, MouseEvent.MOUSE_PRESSED, x1, y1, mods | B1, 1);
    // A midpoint step, so the view receives at least two drag events before the release.
    mouse(v, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, mods | B1, 0);
    mouse(v, MouseEvent.MOUSE_DRAGGED, x2, y2, mods | B1, 0);
    mouse(v, MouseEvent.MOUSE_RELEASED, x2, y2, mods, 1);
  }

  private static void click(DiagramView v, int x, int y, int mods, int clicks)
  {
    mouse(v, MouseEvent.MOUSE_MOVED, x, y, 0, 0);
    // The click count rises from 1 to clicks, so the second press of a double click carries a
    // count of 2.
    for (int c = 1; c <= clicks; c++) {
      mouse(v, MouseEvent.MOUSE_PRESSED, x, y, mods | B1, c);
      mouse(v, MouseEvent.MOUSE_RELEASED, x, y, mods, c);
      mouse(v, MouseEvent.MOUSE_CLICKED, x, y, mods, c);
    }
  }

  private static List<Line> lines(Diagram d)
  {
    List<Line> found = new ArrayList<Line>();
    for (Object e : d.getElements().getCollection())
      if (e instanceof Line)
        found.add((Line) e);
    return found;
  }

  /** Clicks, shift-clicks, a selection box, drags, a resize, Ctrl-drag lines, double-clicks and the corner grip change the model. */
  @Test
  public void editWithTheMouse() throws Exception
  {
    ExampleDesktop.withGraphView(v -> {
      Diagram d = v.getDiagram();
      Block source = ExampleDesktop.block(v, "Source"), sink = ExampleDesktop.block(v, "Sink"), other = ExampleDesktop.block(v, "Other");

      click(v, 100, 75, 0, 1);
      assertEquals(1, d.getSelectionManager().getSelection().size());
      assertTrue(source.isSelected());
      click(v, 300, 175, InputEvent.SHIFT_DOWN_MASK, 1);
      assertTrue(source.isSelected() && sink.isSelected());
      // A second shift-click on sink toggles it back out of the selection.
      click(v, 300, 175, InputEvent.SHIFT_DOWN_MASK, 1);
      assertFalse(sink.isSelected());

      // The box from 20,240 to 200,330 encloses other, and a plain box replaces the selection, so
      // source is dropped.
      drag(v, 20, 240, 200, 330, 0);
      assertTrue(other.isSelected());
      assertFalse(source.isSelected());

      // The press lands on other and the drag moves it by 50,20, leaving its top-left at 110,280
      // and its size at 80 × 40.
      drag(v, 100, 275, 150, 295, 0);
      assertEquals(new Rectangle(110, 280, 80, 40), other.getBounds());

      // the block is selected, so its handles are live: drag the bottom right one
      Rectangle outer = new Rectangle(other.getOuterBounds());
      // The press is 2 pixels inside the outer bottom-right corner, on the handle, and the drag
      // moves 40,20; the size grows from 80 × 40 to 120 × 60 while the origin stays at 110,280.
      drag(v, outer.x + outer.width - 2, outer.y + outer.height - 2, outer.x + outer.width + 38, outer.y + outer.height + 18, 0);
      assertEquals(new Rectangle(110, 280, 120, 60), other.getBounds());

      drag(v, 100, 75, 170, 310, InputEvent.CTRL_DOWN_MASK);
      // Two lines: one was already there, and the Ctrl-drag from source to other adds the second.
      assertEquals(2, lines(d).size());
      Line drawn = (Line) other.getLines().iterator().next();
      assertSame(source, drawn.getStartConnection());
      assertTrue(d.getElements().contains(drawn));

      int before = d.getElements().size();
      // A double click on empty space adds one block and opens an in-line editor for its name.
      click(v, 500, 500, 0, 2);
      assertEquals(before + 1, d.getElements().size());
      Gui.findAll(v, InLineTextEditor.class).get(0).setText("Tank");
      assertEquals(500, ExampleDesktop.block(v, "Tank").getBounds().x);

      Line example = (Line) sink.getLines().iterator().next();
      example.setLineText("Flow");
      // A double click on the line adds a text to it.
      click(v, 200, 130, 0, 2);
      assertEquals("", example.getLineText());   // a new, empty text heads the line's texts

      // The press is 5 pixels inside the diagram's corner grip, and the drop point becomes the
      // diagram's new size.
      drag(v, d.getWidth() - 5, d.getHeight() - 5, 900, 700, 0);
      assertEquals(900, d.getWidth());
      assertEquals(700, d.getHeight());
    });
  }

  /** A selected container and a selected block inside it are dragged once each. */
  @Test
  public void dragSetListsEachBlockOnce()
  {
    Diagram d = new Diagram();
    d.setSize(400, 400);
    CompartmentBlock room = new CompartmentBlock("Room");
    room.setBounds(10, 10, 200, 200);
    Block inside = new Block();
    inside.setBounds(50, 50, 40, 20);
    d.add(room);
    d.add(inside);
    d.getSelectionManager().add(room);
    d.getSelectionManager().add(inside);
    // Inside lies within room and both are selected; the drag set still lists two blocks, not
    // three.
    assertEquals(2, new DragSet(d).getDraggedBlockArray().length);
  }

  /** A block that cannot be resized shows its resize state as marks at the corners of its outer bounds. */
  @Test
  public void fixedSizeBlockMarksItsCorners()
  {
    // The instance initializer sets the resize flags on an anonymous subclass: the block is in
    // resizing state but cannot be resized.
    Block fixed = new Block() { { setResizing(true); setResizeable(false); } };
    fixed.setTextPosition(BlockStyle.NONE);
    fixed.setBounds(100, 100, 40, 20);
    BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.white);
    // A white background, so any corner pixel in the foreground colour must have been painted by
    // the block.
    g.fillRect(0, 0, 200, 200);
    fixed.paint(g, null);
    g.dispose();
    Rectangle o = fixed.getOuterBounds();
    int mark = fixed.getContextForeground().getRGB();
    // Three corners of the outer bounds carry the context foreground colour.
    assertEquals(mark, image.getRGB(o.x + o.width - 1, o.y));
    assertEquals(mark, image.getRGB(o.x + o.width - 1, o.y + o.height - 1));
    assertEquals(mark, image.getRGB(o.x, o.y + o.height - 1));
  }
}
