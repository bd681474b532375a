/*
 * Resizes the controller's current element, cast to Block, by dragging one handle while two other
 * corners stay fixed. press turns off bounds checking for the block, saves the diagram's
 * ignore-secondary-blocks flag and forces it on, then records the fixed corners and the handle's
 * offset from the mouse. drag rebuilds bounds from those points, and release turns checking back
 * on with RESTORE and restores the saved flag. Calls must come in press, drag, release order,
 * since later steps use what press stored.
 */
package com.mathworks.bde.controllers;

import com.mathworks.bde.diagram.DiagramManager;
import com.mathworks.bde.diagram.DiagramMoveException;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.SelectionHandles;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class BlockResizeDragHandler extends BaseDragHandler {
    private boolean previousIgnoreSecondaryBlocks;
    private Point otherPoint1 = new Point();
    private Point otherPoint2 = new Point();
    private Point movingPoint = new Point();


    public BlockResizeDragHandler() {
    }

    public void press(MouseEvent e, DiagramController controller) {
        try {
            Block currentBlock = (Block) controller.getCurrentElement();
            this.getDiagramManager(controller).turnOffBlockBoundsChecking(currentBlock);
            previousIgnoreSecondaryBlocks = this.getDiagram(controller).isIgnoreSecondaryBlocksDuringBoundsChange();
            this.getDiagram(controller).setIgnoreSecondaryBlocksDuringBoundsChange(true);
            SelectionHandles.findFixedCorners(otherPoint1, otherPoint2, movingPoint, currentBlock, e);
            // movingPoint becomes the handle's offset from the press point; for example, a handle
            // at (100,50) pressed at (98,53) stores (2,-3).
            movingPoint.x -= e.getX();
            movingPoint.y -= e.getY();
        } catch (DiagramMoveException exc) {
            exc.printStackTrace();
        }
    }

    public void drag(MouseEvent e, DiagramController controller) {
        Block currentBlock = (Block) controller.getCurrentElement();

        if (currentBlock.isPinned()) { // pinned blocks are not resized
            return;
        }

        // The union of both fixed corners and the moved handle gives the smallest rectangle
        // containing all three points.
        Rectangle rect = new Rectangle(otherPoint1);
        rect.add(otherPoint2);
        rect.add(e.getX() + movingPoint.x, e.getY() + movingPoint.y);
        this.getDiagramManager(controller).setBlockBounds(currentBlock, rect);
    }


    public void release(MouseEvent event,
                               DiagramController controller) {

        try {
            Block currentBlock = (Block) controller.getCurrentElement();
            this.getDiagramManager(controller).turnOnBlockBoundsChecking(currentBlock, DiagramManager.RESTORE_ACTION.RESTORE);
        } catch (DiagramMoveException e) {
            e.printStackTrace();
        }
        this.getDiagram(controller).setIgnoreSecondaryBlocksDuringBoundsChange(previousIgnoreSecondaryBlocks);

    }
}
