/*
 * Builds diagrams in code through DiagramManager and checks what the model does. The manager
 * returns null when an add or move is accepted, and otherwise returns the first refusal message
 * and leaves the blocks where they were. A refused add's message also reaches the StatusBar
 * attached to the same diagram. Lines attached to ports or blocks follow those blocks' moves and
 * are removed with them. The second test covers copy order and how shape codes map to shape names.
 */
package com.mathworks.bde.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.Gui;
import com.mathworks.bde.components.StatusBar;
import com.mathworks.bde.elements.Port;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.BlockStyle;
import com.mathworks.bde.elements.blocks.CompartmentBlock;
import com.mathworks.bde.elements.blocks.CompartmentBlockConstraints;
import com.mathworks.bde.elements.blocks.PortBlock;
import com.mathworks.bde.elements.blocks.indicator.Indicator;
import com.mathworks.bde.elements.blocks.indicator.IndicatorBlock;
import com.mathworks.bde.elements.lines.Line;
import com.mathworks.bde.elements.lines.terminator.ArrowHead;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class DiagramEditingTest
{
  /** A diagram built in code: compartment, port block, indicator block and a line; bad moves are refused. */
  @Test
  public void buildDiagramInCode() throws Exception
  {
    GraphDiagram d = new GraphDiagram();
    d.setSize(600, 400);
    // The status bar is tied to d, and it shows the manager's messages after pending GUI events
    // have run.
    StatusBar status = new StatusBar(d);
    // With this checker, every block must lie inside a compartment.
    d.addConstraintChecker(new CompartmentBlockConstraints());
    DiagramManager dm = d.getDiagramManager();

    CompartmentBlock room = new CompartmentBlock("Room");
    room.setBounds(10, 10, 300, 200);
    assertNull(dm.addBlocksToDiagram(room));
    PortBlock pb = new PortBlock();
    pb.setName("P");
    pb.setSize(60, 40);
    pb.addPort(new Port(Port.DIRECTION_OUT, false, 1.5f));
    IndicatorBlock ib = new IndicatorBlock();
    ib.setName("I");
    ib.setSize(60, 40);
    ib.addIndicator(new Indicator(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB)));
    // Parallel x and y arrays place each block: pb at 30,50 and ib at 200,50. Both lie inside room
    // (10..310 × 10..210).
    assertNull(dm.addBlocksToDiagram(new Block[] {pb, ib}, new int[] {30, 200}, new int[] {50, 50}));
    assertEquals(new Rectangle(200, 50, 60, 40), ib.getBounds());
    // Blocks added by the manager become selected.
    assertTrue(ib.isSelected() && pb.isSelected());

    Line line = new Line(pb.getOutputPort(1), ib);
    line.setEndTerminator(new ArrowHead());
    d.add(line);
    assertSame(line, pb.getOutputPort(1).getLine());
    assertEquals(90, line.getXPoints()[0]);   // the port on the right side, (30+60, 50+20)
    assertEquals(70, line.getYPoints()[0]);
    assertEquals(200 - 9, line.getXPoints()[1]);   // the arrow's base, 9 back from ib's left side

    Block stray = new Block();
    stray.setName("Stray");
    stray.setBounds(400, 300, 40, 20);
    String msg = dm.addBlocksToDiagram(stray);
    assertEquals("Block: Stray is not contained by a compartment.", msg);
    // The status text is updated through queued GUI events, so these are flushed before it is
    // read.
    Gui.flush();
    assertEquals(DiagramManager.MESSAGE_PREFIX + msg + " ", status.getText());
    assertFalse(d.getElements().contains(stray));

    // An x of -20 puts ib outside the diagram, and the bounds rule refuses it.
    assertEquals(DiagramManager.BLOCKS_IN_DIAGRAM, dm.setBlocksX(new Block[] {ib}, -20));
    assertEquals("Block: I is not contained by a compartment.", dm.setBlocksXY(new Block[] {ib}, 400, 50));
    // Both refused moves leave ib where it was.
    assertEquals(new Rectangle(200, 50, 60, 40), ib.getBounds());
    assertNull(dm.setBlocksXY(new Block[] {ib}, 220, 100));
    // The line's end follows the move: 220 minus the 9-point arrow base.
    assertEquals(220 - 9, line.getXPoints()[1]);

    d.remove(ib);
    // Removing the block also removes the line attached to it, and frees the port.
    assertFalse(d.getElements().contains(line));
    assertNull(pb.getOutputPort(1).getLine());
  }

  /** A copied diagram keeps the drawing order; a shape code picks that very shape. */
  @Test
  public void copyKeepsOrderAndShapeCodesPickTheirShape()
  {
    Diagram d = new Diagram();
    for (String name : new String[] {"A", "B", "C"}) {
      Block b = new Block();
      b.setName(name);
      d.add(b);
    }
    StringBuilder order = new StringBuilder();
    // The copy lists its elements in the order they were added.
    for (Object e : d.copy().getElements().getCollection())
      order.append(((Block) e).getName());
    assertEquals("ABC", order.toString());

    BlockStyle style = new BlockStyle();
    // Each shape code maps to its own shape name.
    style.setShape(BlockStyle.RECT);
    assertEquals("rectangle", style.getBlockShapeName());
    style.setShape(BlockStyle.ROUND);
    assertEquals("oval", style.getBlockShapeName());
  }
}
