/*
 * Covers how lines attach to PortBlock ports, both through mouse drags in the example desktop and
 * through connectIfPossible on a plain diagram. portBlock() builds an 80 × 40 block with one port
 * and adds it to the diagram. held() counts how often a block's line list holds a given line, so a
 * line held twice would show as 2. The drag helper reports the cursor shown during the drag,
 * before the release. Removing a line must clear it from both blocks and from the port.
 */
package com.mathworks.bde.elements.blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.PointConnectionPoint;
import com.mathworks.bde.elements.Port;
import com.mathworks.bde.elements.lines.Line;

import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;

import org.junit.Test;

public class PortBlockTest
{
  /**
   * The one port uses location 1.5 and no second flag; its direction decides whether lines leave
   * or enter it.
   */
  private static PortBlock portBlock(Diagram diagram, int direction, int x, int y)
  {
    PortBlock b = new PortBlock();
    b.addPort(new Port(direction, false, 1.5f));
    b.setBounds(x, y, 80, 40);
    diagram.add(b);
    return b;
  }

  private static Port port(PortBlock b)
  {
    // The first port, the only one portBlock() adds.
    return b.ports.get(0);
  }

  private static int held(Block b, Line line)
  {
    return Collections.frequency(b.getLines(), line);
  }

  private static void mouse(DiagramView view, int id, Point p, int modifiers)
  {
    // Adds the view's offsets so diagram coordinates become view coordinates.
    view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), modifiers,
        p.x + view.getXOffset(), p.y + view.getYOffset(), 1, false, MouseEvent.BUTTON1));
  }

  /** Drags a line in the view from one point to another and returns the cursor shown on the way. */
  private static Object drag(DiagramView view, Point from, Point to, int modifiers)
  {
    mouse(view, MouseEvent.MOUSE_PRESSED, from, modifiers | InputEvent.BUTTON1_DOWN_MASK);
    mouse(view, MouseEvent.MOUSE_DRAGGED, to, modifiers | InputEvent.BUTTON1_DOWN_MASK);
    // Read before the release, while the drag is still active.
    Object cursor = view.getCursor();
    mouse(view, MouseEvent.MOUSE_RELEASED, to, modifiers);
    return cursor;
  }

  /** In the desktop's diagram, a drag from an output port to an input port draws a line; removing it frees both blocks. */
  @Test
  public void drawLineBetweenPortsAndRemoveIt() throws Exception
  {
    ExampleDesktop.withGraphView(view -> {
      Diagram diagram = view.getDiagram();
      PortBlock from = portBlock(diagram, Port.DIRECTION_OUT, 200, 40);
      PortBlock to = portBlock(diagram, Port.DIRECTION_IN, 400, 40);
      int before = diagram.getElements().size();

      // The copy-drop cursor shows that the port under the drop accepts the line.
      assertSame(DragSource.DefaultCopyDrop,
          drag(view, port(from).getCenterPoint(), port(to).getCenterPoint(), 0));
      assertEquals(before + 1, diagram.getElements().size());
      Line line = port(to).getLine();
      assertSame(line, port(from).getLine());
      // Each block holds the new line exactly once.
      assertEquals(1, held(from, line));
      assertEquals(1, held(to, line));

      diagram.remove(line);
      assertEquals(0, held(from, line) + held(to, line));
      assertNull(port(to).getLine());

      // A Ctrl-drag from a plain block ends on the free input port.
      Block source = (Block) diagram.getElements().elementAt(new Point(100, 80), null);
      assertSame(DragSource.DefaultCopyDrop, drag(view, new Point(100, 80),
          port(to).getCenterPoint(), InputEvent.CTRL_DOWN_MASK));
      assertSame(source, port(to).getLine().getStartConnection());
    });
  }

  /** connectIfPossible asks the port under the line's end, and attaches the line once. */
  @Test
  public void connectIfPossibleAsksThePortUnderTheEnd() throws Exception
  {
    Diagram diagram = new Diagram();
    PortBlock from = portBlock(diagram, Port.DIRECTION_OUT, 0, 0);
    PortBlock other = portBlock(diagram, Port.DIRECTION_OUT, 0, 100);
    PortBlock to = portBlock(diagram, Port.DIRECTION_IN, 200, 0);

    // The line ends at a free point over to's port centre, not yet at the port itself.
    Line line = new Line(port(from), new PointConnectionPoint(port(to).getCenterPoint()));
    diagram.add(line);
    // Succeeds: the end now joins to's port, and to holds the line once.
    assertTrue(to.connectIfPossible(line));
    assertSame(port(to), line.getEndConnection());
    assertEquals(1, held(to, line));
    diagram.remove(line);
    assertEquals(0, held(from, line) + held(to, line));

    // The port under the end decides: a taken single port refuses a second line, even one from a
    // plain block.
    diagram.add(new Line(port(from), port(to)));
    Line second = new Line(port(other), new PointConnectionPoint(port(to).getCenterPoint()));
    assertFalse(to.connectIfPossible(second));
    Block plain = new Block();
    // Refused as well, even though this line starts at a plain block rather than at a port.
    assertFalse(to.connectIfPossible(new Line(plain, new PointConnectionPoint(port(to).getCenterPoint()))));
  }
}
