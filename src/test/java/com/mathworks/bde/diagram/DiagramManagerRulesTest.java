/*
 * Exercises DiagramManager's move and add rules, how compartments carry their blocks, and where
 * line ends are placed. Every move runs the diagram's built-in bounds check and then the added
 * checkers in the order they were registered, and reports the first refusal. When a move is
 * refused, every block in it is put back. turnOffBlockBoundsChecking and turnOnBlockBoundsChecking
 * bracket a free drag; they must alternate, or they throw. Moving a compartment shifts the blocks
 * it contains. Line ends sit where the line between block centres crosses the outline, pulled back
 * by the terminator's depth.
 */
package com.mathworks.bde.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.Port;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.BlockStyle;
import com.mathworks.bde.elements.blocks.CompartmentBlock;
import com.mathworks.bde.elements.blocks.CompartmentBlockConstraints;
import com.mathworks.bde.elements.blocks.PortBlock;
import com.mathworks.bde.elements.lines.Line;
import com.mathworks.bde.elements.lines.terminator.ArrowHead;
import com.mathworks.bde.elements.lines.terminator.Bar;
import com.mathworks.bde.elements.lines.terminator.Circle;
import com.mathworks.bde.elements.lines.terminator.Diamond;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;

public class DiagramManagerRulesTest
{
  /**
   * Sets the bounds before adding, so the diagram sees the block already in place.
   */
  private static Block block(Diagram d, Block b, int x, int y, int w, int h)
  {
    b.setBounds(x, y, w, h);
    d.add(b);
    return b;
  }

  /** Checkers run in order, the first failure is reported, and every block of the move is rolled back. */
  @Test
  public void constraintChecksAndRollBack() throws Exception
  {
    Diagram d = new Diagram();
    d.setSize(500, 500);
    DiagramManager dm = d.getDiagramManager();
    d.addConstraintChecker(new ConstraintChecker() {
      // Refuses any move in which a moving block ends below y = 300; the cast assumes only blocks
      // are checked.
      public String constraintSatisfied(Diagram diagram, Collection<DiagramElement> moving) {
        for (DiagramElement e : moving)
          if (((Block) e).getBounds().y > 300) return "too low";
        return null;
      }
    });
    Block a = block(d, new Block(), 10, 10, 40, 20);
    Block b = block(d, new Block(), 100, 10, 40, 20);
    Block[] both = {a, b};

    // A relative move by 5,5 takes a from 10,10 to 15,15.
    assertNull(dm.moveBlocksXY(both, 5, 5));
    assertEquals(new Point(15, 15), a.getBounds().getLocation());
    // Only b's 350 breaks the rule, yet both blocks roll back to y = 15.
    assertEquals("too low", dm.setBlocksY(both, new int[] {100, 350}));
    assertEquals(15, a.getBounds().y);
    assertEquals(15, b.getBounds().y);
    // both checkers fail: the boundary checker, registered first, reports
    assertEquals(DiagramManager.BLOCKS_IN_DIAGRAM, dm.setBlocksXY(both, new int[] {-5, 0}, new int[] {400, 400}, false));
    assertEquals(new Point(15, 15), a.getBounds().getLocation());
    // A width of 600 does not fit the 500-wide diagram, so b keeps its width of 40.
    assertEquals(DiagramManager.BLOCKS_IN_DIAGRAM, dm.setBlocksWidth(both, 600));
    assertEquals(40, b.getWidth());

    // a rotation that pushes the icon out of the diagram is turned back
    Block longOne = block(d, new Block(), 0, 0, 100, 20);
    assertEquals(DiagramManager.BLOCKS_IN_DIAGRAM, dm.setBlockOrientation(new Block[] {longOne}, Math.PI / 2));
    assertEquals(0.0, longOne.getOrientation(), 1e-9);

    // pinned blocks stay put unless the move ignores pins
    b.setPinned(true);
    assertNull(dm.moveBlocksXY(new Block[] {b}, 10, 0));
    // The move reports no error, but pinned b stays at 105, its x after the first move.
    assertEquals(105, b.getBounds().x);
    // setBlocksX moves pinned b anyway, to 200.
    assertNull(dm.setBlocksX(new Block[] {b}, 200));
    assertEquals(200, b.getBounds().x);
    b.setPinned(false);

    // bounds checking off during a drag, then back on: RESTORE puts a failing move back
    dm.turnOffBlockBoundsChecking(a);
    try {
      dm.turnOffBlockBoundsChecking(a);
      fail("checking was already off");
    } catch (DiagramMoveException expected) {
    }
    // With checking off, a may go to y = 450, which the checker would otherwise refuse.
    assertNull(dm.setBlocksY(new Block[] {a}, new int[] {450}));
    assertEquals(450, a.getBounds().y);
    // Turning checking back on runs the checks; RESTORE returns a to 15, where it was when
    // checking was turned off.
    assertEquals("too low", dm.turnOnBlockBoundsChecking(a, DiagramManager.RESTORE_ACTION.RESTORE));
    assertEquals(15, a.getBounds().y);
    dm.turnOffBlockBoundsChecking(a);
    dm.setBlocksY(new Block[] {a}, new int[] {450});
    // NONE still reports the failure but leaves a at 450.
    assertEquals("too low", dm.turnOnBlockBoundsChecking(a, DiagramManager.RESTORE_ACTION.NONE));
    assertEquals(450, a.getBounds().y);
    try {
      dm.turnOnBlockBoundsChecking(a, DiagramManager.RESTORE_ACTION.NONE);
      fail("checking was already on");
    } catch (DiagramMoveException expected) {
    }

    // a refused add leaves the blocks out of the diagram
    Block late = new Block();
    late.setBounds(10, 10, 20, 20);
    // The checker sees the add position of y = 320 and refuses it.
    assertEquals("too low", dm.addBlocksToDiagram(new Block[] {late}, new int[] {10}, new int[] {320}));
    assertFalse(d.getElements().contains(late));
  }

  /** A moving compartment carries the blocks inside it, nested ones too, and rolls them back with it. */
  @Test
  public void compartmentsCarryTheirBlocks()
  {
    Diagram d = new Diagram();
    d.setSize(800, 800);
    DiagramManager dm = d.getDiagramManager();
    CompartmentBlock outer = (CompartmentBlock) block(d, new CompartmentBlock("Outer"), 100, 100, 300, 300);
    CompartmentBlock inner = (CompartmentBlock) block(d, new CompartmentBlock("Inner"), 150, 150, 120, 120);
    Block a = block(d, new Block(), 300, 300, 40, 20);
    Block b = block(d, new Block(), 170, 170, 40, 20);
    // across spans x 380..420 and crosses outer's right edge at 400, so it is not one of outer's
    // children.
    Block across = block(d, new Block(), 380, 120, 40, 20);
    Block outside = block(d, new Block(), 500, 500, 40, 20);

    // Only direct children are listed: b lies in inner, so it is not among outer's children.
    assertEquals(Arrays.asList(a, inner), outer.getChildren());

    // Moving outer from 100,100 to 150,130 shifts it by 50,30. inner goes to 200,180, b to 220,200
    // and a to 350,330; across and outside stay where they are.
    assertNull(dm.setBlocksXY(new Block[] {outer}, 150, 130));
    assertEquals(new Point(150, 130), outer.getBounds().getLocation());
    assertEquals(new Point(200, 180), inner.getBounds().getLocation());
    assertEquals(new Point(220, 200), b.getBounds().getLocation());
    assertEquals(new Point(350, 330), a.getBounds().getLocation());
    assertEquals(new Point(380, 120), across.getBounds().getLocation());
    assertEquals(new Point(500, 500), outside.getBounds().getLocation());

    // moving the inner compartment with its encloser moves it once
    assertNull(dm.moveBlocksXY(new Block[] {inner, outer}, 10, 10));
    assertEquals(new Point(210, 190), inner.getBounds().getLocation());
    assertEquals(new Point(230, 210), b.getBounds().getLocation());

    // At x = 600 outer would end at 900, past the 800-wide diagram, so outer and b stay put.
    assertEquals(DiagramManager.BLOCKS_IN_DIAGRAM, dm.setBlocksXY(new Block[] {outer}, 600, 10));
    assertEquals(new Point(160, 140), outer.getBounds().getLocation());
    assertEquals(new Point(230, 210), b.getBounds().getLocation());

    d.setIgnoreSecondaryBlocksDuringBoundsChange(true);
    // With secondary blocks ignored, only outer moves and b stays at 230,210.
    assertNull(dm.moveBlocksXY(new Block[] {outer}, 10, 0));
    assertEquals(new Point(230, 210), b.getBounds().getLocation());
    d.setIgnoreSecondaryBlocksDuringBoundsChange(false);

    // Hides inner and b inside it; a is not under inner and stays visible.
    dm.setBlocksAndDescendentsVisible(new Block[] {inner}, false);
    assertFalse(b.isVisible());
    assertTrue(a.isVisible());
    dm.setBlocksAndAncestorsVisible(new Block[] {b});
    assertTrue(inner.isVisible() && b.isVisible());
  }

  /** Line ends sit on the block outline or port, pulled back to the base of a terminator, and follow moves. */
  @Test
  public void lineEndPlacement()
  {
    Diagram d = new Diagram();
    d.setSize(800, 800);
    Block left = block(d, new Block(), 100, 100, 60, 40);
    Block right = block(d, new Block(), 300, 100, 60, 40);
    Line line = new Line(left, right);
    d.add(line);
    // Side by side, the line joins left's right edge (160) to right's left edge (300) at the
    // shared centre height of 120.
    assertEquals(160, line.getXPoints()[0]);
    assertEquals(120, line.getYPoints()[0]);
    assertEquals(300, line.getXPoints()[1]);
    assertEquals(120, line.getYPoints()[1]);

    // below and a little right: the line leaves through the bottom and enters through the top
    d.getDiagramManager().setBlocksXY(new Block[] {right}, 110, 300);
    // The centres are now 130,120 and 140,320: dx = 10 and dy = 200. Leaving through the bottom at
    // y = 140 (20 below the centre) gives x = 130 + 1 = 131; entering the top at y = 300 gives x =
    // 140 - 1 = 139.
    assertEquals(new Point(131, 140), new Point(line.getXPoints()[0], line.getYPoints()[0]));
    assertEquals(new Point(139, 300), new Point(line.getXPoints()[1], line.getYPoints()[1]));
    // up and to the left of the start
    d.getDiagramManager().setBlocksXY(new Block[] {right}, 0, 60);
    // The centres are now 130,120 and 30,80, so the line is mostly horizontal: it leaves left's
    // left side at 100 and enters right's right side at 60.
    assertEquals(100, line.getXPoints()[0]);
    assertEquals(60, line.getXPoints()[1]);

    d.getDiagramManager().setBlocksXY(new Block[] {right}, 300, 100);
    right.setBlockShapeName("oval");
    // On the horizontal axis the oval's edge is still at 300.
    assertEquals(300, line.getXPoints()[1]);
    line.setEndTerminator(new ArrowHead());
    // Each end terminator pulls the end back by its own depth: 9 for the arrow, 24 for the diamond
    // and 10 for the circle.
    assertEquals(300 - 9, line.getXPoints()[1]);
    line.setEndTerminator(new Diamond());
    assertEquals(300 - 24, line.getXPoints()[1]);
    line.setEndTerminator(new Circle());
    assertEquals(300 - 10, line.getXPoints()[1]);
    Bar bar = new Bar();
    line.setStartTerminator(bar);
    assertEquals(160 + 3, line.getXPoints()[0]);
    // The bar at the start, 3 points out from 160, lies within the line's outer bounds.
    assertTrue(line.getOuterBounds().contains(163, 112));

    // a port on the top side: the line comes down onto it
    PortBlock pb = (PortBlock) block(d, new PortBlock(), 400, 400, 80, 40);
    // A location of 0.5 puts the port in the middle of the top side; 1.5 elsewhere is the middle
    // of the right side.
    Port top = new Port(Port.DIRECTION_IN, false, 0.5f);
    pb.addPort(top);
    Line toPort = new Line(left, top);
    toPort.setEndTerminator(new ArrowHead());
    d.add(toPort);
    // The port sits at 400 + 80/2 = 440 on the top edge, and the arrow pulls the end 9 above y =
    // 400.
    assertEquals(new Point(440, 400 - 9), new Point(toPort.getXPoints()[1], toPort.getYPoints()[1]));
    d.getDiagramManager().moveBlocksXY(new Block[] {pb}, 20, 0);
    // Moving pb by 20 moves the end with the port, to 460.
    assertEquals(460, toPort.getXPoints()[1]);

    // reconnected ends leave their old blocks: removing those keeps the line
    Block newStart = block(d, new Block(), 600, 100, 40, 20), newEnd = block(d, new Block(), 600, 300, 40, 20);
    line.setStartConnection(newStart);
    line.setEndConnection(newEnd);
    // Reconnecting both ends removes the line from its old blocks' line lists.
    assertFalse(left.getLines().contains(line) || right.getLines().contains(line));
    d.remove(right);
    assertTrue(d.getElements().contains(line));
  }

  /** The compartment rule sees the compartments being added and checks every new block of the add. */
  @Test
  public void compartmentRuleOnAdd()
  {
    Diagram d = new Diagram();
    d.setSize(600, 600);
    d.addConstraintChecker(new CompartmentBlockConstraints());
    DiagramManager dm = d.getDiagramManager();
    CompartmentBlock room = new CompartmentBlock("Room");
    room.setBounds(0, 0, 200, 200);
    Block inside = new Block();
    inside.setBounds(0, 0, 40, 20);
    // room lands at 10,10 and inside at 50,50, so inside lies within room; both are checked
    // together, so the new room counts.
    assertNull(dm.addBlocksToDiagram(new Block[] {room, inside}, new int[] {10, 50}, new int[] {10, 50}));

    Block stray = new Block();
    stray.setName("Stray");
    stray.setBounds(0, 0, 40, 20);
    // inside is already within room, but stray at 400,400 is outside it, and the message names
    // stray.
    assertEquals("Block: Stray is not contained by a compartment.",
                 dm.addBlocksToDiagram(new Block[] {inside, stray}, new int[] {50, 400}, new int[] {50, 400}));
    CompartmentBlock across = new CompartmentBlock("Across");
    across.setBounds(0, 0, 100, 100);
    // across at 70,40 spans x 70..170 and only partly covers inside (x 50..90), and the refusal
    // message begins with "A block: ".
    assertTrue(dm.addBlocksToDiagram(new Block[] {across}, new int[] {70}, new int[] {40}).startsWith("A block: "));
    assertFalse(d.getElements().contains(stray) || d.getElements().contains(across));
  }
}
