/*
 * The tests check the force layout. The first runs LayoutDynamics over a compartment's children
 * until they converge, then measures the blocks' centre distances with distance. The second runs a
 * single FadeLayout step on two nodes at one spot, one of them immobile, and checks that no
 * coordinate becomes NaN.
 */
package com.mathworks.bde.graphLayout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.actions.BaseBDEAppContext;
import com.mathworks.bde.actions.LayoutAction;
import com.mathworks.bde.diagram.GraphDiagram;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.CompartmentBlock;
import com.mathworks.bde.elements.lines.Line;

import java.awt.Rectangle;

import org.junit.Test;

public class LayoutDynamicsTest
{
  /** The distance between the centres of two blocks. */
  public static double distance(Block a, Block b)
  {
    Rectangle ra = a.getBounds(), rb = b.getBounds();
    // For two 40 by 20 blocks at (400, 60) and (402, 62), the centres are (420, 70) and (422, 72),
    // which gives about 2.83.
    return Math.hypot(ra.getCenterX() - rb.getCenterX(), ra.getCenterY() - rb.getCenterY());
  }

  /** Blocks in a compartment: the connected pair is pulled together, the two stacked ones pushed apart, all stay inside. */
  @Test
  public void compartmentChildrenLaidOutInside() throws Exception
  {
    GraphDiagram d = new GraphDiagram();
    CompartmentBlock c = new CompartmentBlock("C");
    c.setBounds(380, 40, 300, 300);
    d.add(c);
    Block[] blocks = new Block[4];
    // Block 3 nearly covers block 0 (centres about 2.83 apart), and block 2 has no line. The
    // compartment spans x 380 to 680 and y 40 to 340, so all four blocks start inside it.
    int[][] at = {{400, 60}, {620, 300}, {400, 300}, {402, 62}};
    for (int i = 0; i < blocks.length; i++) {
      blocks[i] = new Block();
      blocks[i].setBounds(at[i][0], at[i][1], 40, 20);
      d.add(blocks[i]);
    }
    d.add(new Line(blocks[0], blocks[1]));
    // The centres start at (420, 70) and (640, 310), so the distance is hypot(220, 240), about
    // 325.6; after layout it must fall below about 162.8.
    double connected = distance(blocks[0], blocks[1]);

    BaseBDEAppContext apps = new BaseBDEAppContext(d, null, null);
    new LayoutDynamics(apps.getFadeLayout(), c, false).runToConvergence(new LayoutAction(apps));

    assertTrue(distance(blocks[0], blocks[1]) < connected / 2);
    assertTrue(distance(blocks[0], blocks[3]) > 20);
    for (Block b : blocks)
      assertTrue(b.getBounds() + " outside", c.getBounds().contains(b.getBounds()));
  }

  /** A node connected to a pinned one at the same spot, with a rest length, keeps a real position. */
  @Test
  public void nodeOnItsPinnedNeighbourStaysFinite()
  {
    // Both nodes start at (100, 100), so they are zero apart while the edge's rest length is 50.
    Node a = new Node(100, 100, 40, 20), b = new Node(100, 100, 40, 20);
    a.mobile = false;
    FadeLayout layout = new FadeLayout();
    layout.setEdgeLength(50);
    layout.configure(new Node[] {a, b}, new Edge[] {new Edge(a, b)}, null);
    layout.fadeStep();
    // NaN spreads through addition, so one sum catches a NaN in any of the four coordinates.
    assertFalse(Double.isNaN(a.bounds.x + a.bounds.y + b.bounds.x + b.bounds.y));
  }
}
