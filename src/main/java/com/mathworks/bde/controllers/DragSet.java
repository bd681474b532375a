/*
 * Captures, when it is built, the set of diagram elements to move together. These are the selected
 * unpinned blocks, every block lying strictly inside a selected container, and every line whose
 * two ends are both in the set. Block start positions are recorded once, so move places blocks at
 * start plus a total delta rather than accumulating steps. It can also paint the set into another
 * view and compute its combined bounds there. The scratch rectangles are reused across calls, so
 * results are overwritten by the next call.
 */
package com.mathworks.bde.controllers;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.ElementCollection;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.BlockContainer;
import com.mathworks.bde.elements.lines.Line;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class DragSet {
  /**
   * Containers sit at the front of this list, followed by the other blocks, with qualifying lines
   * appended last.
   */
  protected ElementCollection dragList = null;
  private Block[] blocks;
  /**
   * Maps each included line to its start block; endBlocks does the same for end blocks.
   */
  private HashMap startBlocks = new HashMap();
  private HashMap endBlocks = new HashMap();
  /**
   * Row 0 holds x and row 1 holds y, indexed in block collection order; move pairs index i with
   * blocks[i].
   */
  private int[][] initialBlockLocations;
  // transforming shared rectangle bounds - NOT thread safe
  private Rectangle elementBounds = new Rectangle();
  private Rectangle scaledBounds = new Rectangle();
  private Rectangle total = new Rectangle();  // NOT thread safe


  public DragSet(Diagram diagram) {
    init(diagram);
  }


  private void init(Diagram diagram) {
    Vector blocks = new Vector();
    Iterator i = diagram.getElements().getCollection().iterator();
    while (i.hasNext()) {
      DiagramElement element = (DiagramElement) i.next();
      // A block already listed as inside an earlier container is not listed again.
      if ((element instanceof Block) &&
              ((Block) element).isSelected() &&
              !((Block) element).isPinned() &&
              !blocks.contains(element)) {
        if (element instanceof BlockContainer) {
          // A selected container also brings in blocks that are inside it even if those are
          // unselected or pinned.
          BlockContainer blockContainer = (BlockContainer) element;
          addContainedBlocksToList(diagram, (Block) element, blocks);
          // The container is inserted at index 0 after its contents were appended, so containers
          // come before the blocks inside them.
          blocks.add(0, blockContainer);
        }
        else {
          blocks.add(element);
        }
      }
    }

    // Sized before lines are added, so lines have no recorded position.
    initialBlockLocations = new int[2][blocks.size()];
    Point location = new Point();
    int index = 0;
    Iterator itr = blocks.iterator();
    while (itr.hasNext()) {
      DiagramElement block = (DiagramElement) itr.next();
      block.getLocation(location);
      initialBlockLocations[0][index] = location.x;
      initialBlockLocations[1][index] = location.y;
      index++;
    }

    Iterator iterator = diagram.getElements().iterator();
    while (iterator.hasNext()) {
      Object entry = iterator.next();
      if (entry instanceof Line) {
        Line line = (Line) entry;
        Block endBlock = line.getEndBlock();
        Block startBlock = line.getStartBlock();
        // A line moves with the set only if both its ends do; a line with one outside end is left
        // out.
        if (blocks.contains(endBlock) && blocks.contains(startBlock)) {
          blocks.add(line);
          startBlocks.put(line, startBlock);
          endBlocks.put(line, endBlock);
        }
      }
    }
    this.dragList = new ElementCollection(blocks);
    this.blocks = this.dragList.toBlockArray();
  }


  /**
   * Adds every other block whose bounds lie strictly inside the container's; nested containers go
   * to the front like their parent.
   */
  private void addContainedBlocksToList(Diagram diagram, Block block, Vector blocks) {

    Rectangle containBounds = block.getBounds();

    Iterator i = diagram.getElements().getCollection().iterator();

    while (i.hasNext()) {
      DiagramElement element = (DiagramElement) i.next();
      if (element instanceof Block) {
        Block otherBlock = (Block) element;
        if (!blocks.contains(otherBlock) && otherBlock != block && contains(containBounds, otherBlock.getBounds())) {
          if (element instanceof BlockContainer) {
            blocks.add(0, otherBlock);
          }
          else {
            blocks.add(otherBlock);
          }
        }
      }
    }
  }


  private boolean contains(Rectangle bounds, Rectangle check) {
    // A block with bounds identical to the container's does not count as inside it.
    return bounds.contains(check) && !bounds.equals(check);
  }


  /**
   * Targets are start position plus delta: a block that started at (40,60) moved by (5,-10) goes
   * to (45,50). The delta is measured from the drag start, not from the previous call.
   */
  public void move(int deltaX, int deltaY, Diagram diagram) {
    // create the new location arrays

    int[] xs = new int[blocks.length];
    int[] ys = new int[blocks.length];
    for (int i = 0; i < blocks.length; i++) {
      xs[i] = initialBlockLocations[0][i] + deltaX;
      ys[i] = initialBlockLocations[1][i] + deltaY;
    }

    // The diagram's flag is switched on only for this call and then restored to its prior value.
    boolean old = diagram.isIgnoreSecondaryBlocksDuringBoundsChange();
    diagram.setIgnoreSecondaryBlocksDuringBoundsChange(true);
    // set the new locations for each block
    diagram.getDiagramManager().setBlocksXY(blocks, xs, ys, true);
    diagram.setIgnoreSecondaryBlocksDuringBoundsChange(old);
  }


  public void paint(Graphics2D graphics, DiagramView toView, DiagramView fromView) {
    Point displacement = fromView.getLocationOnScreen(); //current location
    Point current = toView.getLocationOnScreen();
    double currentScale = fromView.getScale();
    // One is subtracted so that the factor gives extra displacement: going from scale 1.0 to 2.0
    // gives 1, shifting each element by its own x and y once more.
    double scalingFactor = toView.getScale() / currentScale;
    scalingFactor--; 

    int xOffset = current.x - displacement.x;
    int yOffset = current.y - displacement.y;

    //Translate by the offset (might be negative, that's ok)
    graphics.translate(xOffset / currentScale, yOffset / currentScale);

    Iterator it = dragList.iterator();
    while (it.hasNext()) {
      DiagramElement element = (DiagramElement) it.next();
      element.getOuterBounds(elementBounds);
      graphics.translate(elementBounds.x * scalingFactor, elementBounds.y * scalingFactor);
      element.paint(graphics, null);
      graphics.translate(-elementBounds.x * scalingFactor, -elementBounds.y * scalingFactor);
    }

    //translate back
    graphics.translate(-xOffset / currentScale, -yOffset / currentScale);
  }


  /**
   * Returns the union of block outer bounds shifted by the offset between the view's screen
   * position and point, with sizes scaled and positions not. The same Rectangle is returned each
   * time, so callers must copy it to keep it. With no blocks it keeps its earlier contents.
   */
  public Rectangle getBlockBoundsInCurrentDiagram(Point point, DiagramView currentView) {
    Point current = currentView.getLocationOnScreen();
    int xOffset = current.x - point.x;
    int yOffset = current.y - point.y;
    double scalingFactor = currentView.getScale();

    boolean init = false;

    Iterator it = dragList.iterator();
    while (it.hasNext()) {
      DiagramElement element = (DiagramElement) it.next();
      if (element instanceof Block) {
        element.getOuterBounds(elementBounds);
        scaledBounds.x = elementBounds.x - xOffset;
        scaledBounds.y = elementBounds.y - yOffset;
        scaledBounds.width = (int) (elementBounds.width * scalingFactor);
        scaledBounds.height = (int) (elementBounds.height * scalingFactor);

        if (!init) {
          total.x = scaledBounds.x;
          total.y = scaledBounds.y;
          total.width = scaledBounds.width;
          total.height = scaledBounds.height;
          init = true;
        }
        else {
          total.add(scaledBounds);
        }
      }
    }
    return total;
  }


  public void removeAll(Diagram diagram) {
    // Removes blocks and lines alike, since dragList holds both.
    diagram.remove(DiagramElement.getElementsAsArray(dragList.getCollection()));
  }


  public void clear() {
    // Empties the element list only; the array from getDraggedBlockArray keeps its blocks.
    dragList.clear();
  }


  public ElementCollection getDraggedBlocks() {
    return dragList;
  }


  public Block[] getDraggedBlockArray() {
    return blocks;
  }
}
