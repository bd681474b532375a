package com.mathworks.bde.controllers;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.DiagramManager;
import com.mathworks.bde.diagram.DiagramMoveException;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJFrame;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * This DragHandler is used to move and copy Blocks within Diagrams and across DiagramViews
 */
public class BlockDragHandler extends BaseDragHandler {
    /**
     * Drag state is static so that other views can see a drag that started in one view, through
     * paintDraggedElements, mouseEntered and mouseExited; release resets all of it.
     */
    protected static boolean dragging = false;
    private static DiagramView currentView; // the DiagramView into which the block(s) are being dragged
    protected static DiagramView sourceView; // the DiagramView from which the block(s) originated

    /**
     * Set at press; it decides whether a drag copies the block, and whether a release with no drag
     * opens the popup.
     */
    protected boolean showContextMenu;
    protected static DragSet dragSet;
    private Rectangle sourceRectangle;
    private Rectangle outerBounds = new Rectangle();

    public void press(MouseEvent event, DiagramController controller) {
        this.press(event, controller, true);
    }


    /**
     * Pass false when the caller has already updated the selection for this press, as
     * ContainerHandler does.
     */
    public void press(MouseEvent event, DiagramController controller, boolean changeSelection) {
        DiagramElement currentElement = controller.getCurrentElement();

        Diagram currentDiagram = this.getDiagram(controller);
        if (changeSelection) {
            // With shift held, the press toggles the element in or out of the current selection.
            if (event.isShiftDown()) {
                if (currentElement.isSelected()) {
                    currentDiagram.getSelectionManager().remove(currentElement);
                } else {
                    currentDiagram.getSelectionManager().add(currentElement);
                    controller.setResizingElement(null); // we don't want to allow resizing when multiple things are selected
                }
            } else {
                if (!currentElement.isSelected()) {
                    // if the block wasn't what was selected then force it to be selected
                    currentDiagram.getSelectionManager().clear();
                    currentDiagram.getSelectionManager().add(currentElement);
                }
                // this is the case where the mouse is down but we can't yet tell if we are
                // going to resize (if the point was on the inside)
                // or we are going to drag (if the point was not on the inside)
                controller.setResizingElement(currentElement);

            }
        }
        showContextMenu = this.shouldContextMenuBeShown(event);

        // Both views start as the pressed view; mouseEntered and mouseExited later change
        // currentView while the drag goes on.
        sourceView = controller.getDiagramView();
        currentView = sourceView;


    }

    public void drag(MouseEvent event, DiagramController controller) {
        // Only the first drag event of a press/release cycle does the setup; every later event
        // just moves the set.
        if (!dragging) {
            dragging = true;

            // This runs before the DragSet is built, so the set sees the diagram with the copy
            // already added and selected instead of the original.
            this.copyBlockOnRightClick(controller);

            dragSet = new DragSet(controller.getDiagramView().getDiagram());

            sourceView = controller.getDiagramView();

            if (shouldPaintUsingImages()) {
                controller.getDiagramView().setPaintUsingImages(true, dragSet, controller.getMouseDownPoint());
            }
            // - Turn off bounds checking -
            // the element might currently be invalidly placed in the diagram
            // if it is then we don't want it to be considered invalid as we are dragging it
            try {
                // If this throws, the trace is printed and the drag still goes on.
                this.sourceView.getDiagram().getDiagramManager().turnOffBlockBoundsChecking(dragSet.getDraggedBlockArray());
            } catch (DiagramMoveException e) {
                e.printStackTrace();
            }

        }

        // Move the element its new location
        Point mouseDownPoint = controller.getMouseDownPoint();
        Point mouseCurrentPt = controller.getMouseCurrentPoint();

        // The delta is measured from the press point, not from the previous event. For example, a
        // press at (10,10) with the mouse now at (25,4) gives (15,-6) on every call.
        int deltaX = mouseCurrentPt.x - mouseDownPoint.x;
        int deltaY = mouseCurrentPt.y - mouseDownPoint.y;

        DiagramView diagramView = controller.getDiagramView();
        Diagram currentDiagram = diagramView.getDiagram();
        dragSet.move(deltaX, deltaY, currentDiagram);

        diagramView.setX(event.getX());
        diagramView.setY(event.getY());

        // necessary if we are already 'over' another view
        this.postSourceWantsToPaintContents(controller);

    }

    public void release(MouseEvent event,
                        DiagramController controller) {
        DiagramView diagramView = controller.getDiagramView();

        // dragging is still true after a drag, because it is cleared only at the end of this
        // method.
        if (dragging) {
            // we *were* dragging, now we need to recover

            if (this.currentView == null) {
                // we dragged from one DiagramView and dropped
                // outside of any diagram

                try {
                    // Dropped outside every view: bounds checking is turned back on with RESTORE,
                    // and no blocks are added anywhere.
                    diagramView.getDiagram().getDiagramManager().turnOnBlockBoundsChecking(dragSet.getDraggedBlockArray(), DiagramManager.RESTORE_ACTION.RESTORE);
                } catch (DiagramMoveException e) {
                    e.printStackTrace();
                }
            } else {
                this.completeDrag(controller, diagramView, this.currentView);
            }

        }
        if (!dragging) { // we haven't dragged in this cycle
            if (showContextMenu) {
                this.handlePopup(controller, event, diagramView);
            }
        }

        // ====================================================
        // cleanup - necessary whether or not we were dragging
        if (shouldPaintUsingImages()) {
            controller.getDiagramView().setPaintUsingImages(false, null, null);
        }

        // This must run before dragSet is set to null below.
        if (dragging) {
            // ensure that we repaint everything on the diagram
            // that was either (previously) under (or partially under)
            // the moved object
            controller.getDiagramView().repaint(dragSet.dragList.getElementsBounds());
        }
        // Clear the shared state so the next press starts a new cycle and other views stop
        // painting the dragged blocks.
        sourceView = null;
        currentView = null;
        dragSet = null;
        dragging = false;
    }


    /**
     * Every branch turns bounds checking back on for the source view's blocks. Only a different
     * view that accepts drops also receives the blocks.
     */
    protected void completeDrag(DiagramController controller, DiagramView fromView, DiagramView toView) {
        if (fromView.equals(toView)) {
            // we have tried to drag into the previous view
            this.turnOnBlockBoundsChecking(fromView);
        } else {
            if (toView.willAcceptDropFromDifferentView()) {
                // The source view's screen origin is passed in as mouseLoc.
                this.addBlocksToDiagram(fromView.getLocationOnScreen(), fromView, toView);
                this.turnOnBlockBoundsChecking(fromView);
            } else {
                // we have tried to drag from one DiagramView to another that *does
                // not* accept drops
                this.turnOnBlockBoundsChecking(fromView);

            }
        }
    }

    protected void turnOnBlockBoundsChecking(DiagramView source) {
        try {
            source.getDiagram().getDiagramManager().turnOnBlockBoundsChecking(dragSet.getDraggedBlockArray(), DiagramManager.RESTORE_ACTION.RESTORE);
        } catch (DiagramMoveException e) {
            e.printStackTrace();
        }
    }

    private void addBlocksToDiagram(Point mouseLoc, DiagramView diagramView, DiagramView toView) {
        Block[] draggedBlocks = dragSet.getDraggedBlockArray();

        // Example: source view at screen x 100, target view at x 400, so the offset is 300. A
        // block at x 350 with target scale 2 is placed at (350-300)/2 = 25.
        Point screenOrigin = toView.getLocationOnScreen();
        // want to keep block in same relative location on screen as in the old view


        int mouseXOffsetOnScreen = screenOrigin.x - mouseLoc.x;
        int mouseYOffsetOnScreen = screenOrigin.y - mouseLoc.y;

        double scale = toView.getScale();

        int[] _xCoords = new int[draggedBlocks.length];
        int[] _yCoords = new int[draggedBlocks.length];

        // figure out where each block should be placed in the current view
        for (int i = 0; i < draggedBlocks.length; i++) {
            Block b = draggedBlocks[i];
            // outerBounds is reused as an out-parameter, so no Rectangle is allocated for each
            // block.
            b.getBounds(outerBounds);

            _xCoords[i] = (int) ((outerBounds.x - mouseXOffsetOnScreen) / scale);
            _yCoords[i] = (int) ((outerBounds.y - mouseYOffsetOnScreen) / scale);
        }

        DiagramManager diagramManager = toView.getDiagram().getDiagramManager();
        String errorMessage = diagramManager.addBlocksToDiagram(draggedBlocks, _xCoords, _yCoords);

        if (errorMessage == null) {
            if (draggedBlocks.length == 1) {
                // make sure that the resizing handles appear
                draggedBlocks[0].setResizing(true);
            }
        } else {
            Rectangle bounds = dragSet.getBlockBoundsInCurrentDiagram(mouseLoc, diagramView);
            toView.repaint(bounds.x, bounds.y, bounds.width, bounds.height); // just paint where the blocks were
        }

    }



    protected void removeDragList(Diagram srcDiagram) {
        // Does nothing when no drag is in progress.
        if (dragSet != null) {
            dragSet.removeAll(srcDiagram);
        }
    }

    public void handlePopup(DiagramController controller, MouseEvent event, DiagramView diagramView) {
        DiagramElement el = controller.getCurrentElement();
        if (el instanceof Block) {
            Block b = (Block) el;
            Point whereToPopup = new Point();

            // Turns the event location back into unscaled diagram coordinates before placing the
            // popup.
            controller.unscaleEventLocation(event, whereToPopup);
            // The cast expects the root pane's parent to be an MJFrame.
            b.doPopup(diagramView, whereToPopup, (MJFrame) diagramView.getRootPane().getParent());
        }
    }

    protected void copyBlockOnRightClick(DiagramController controller) {
        DiagramView diagramView = controller.getDiagramView();
        if (showContextMenu && diagramView.isCopyOnRightClickDrag()) {
            // The cast expects the pressed element to be a Block.
            Block originalBlock = (Block) controller.getCurrentElement();
            Block block = (Block) originalBlock.copy();
            // If the copy is null, the original stays selected and is the block that gets dragged.
            if (block != null) {
                Diagram currentDiagram = diagramView.getDiagram();
                currentDiagram.add(block);
                currentDiagram.moveToFront(block);
                currentDiagram.getSelectionManager().remove(originalBlock);
                currentDiagram.getSelectionManager().add(block);
            }

        }
    }

    private void postSourceWantsToPaintContents(DiagramController controller) {
        if (this.shouldNotifyOtherView()) {

            // Before repainting at the new place, erase the rectangle from the previous event in
            // the target view so no trail is left; it is null until the first such paint.
            if (this.sourceRectangle != null) {
                this.currentView.repaint(this.sourceRectangle);
            }
            this.sourceRectangle = dragSet.getBlockBoundsInCurrentDiagram(controller.getDiagramView().getLocationOnScreen(), this.currentView);
            this.currentView.repaint(this.sourceRectangle);
        }
    }

    // only want to paint ourselves if we aren't over our original
    private boolean shouldNotifyOtherView() {
        // True only while over a different view, and only if the source view allows dragging out
        // of it.
        return this.currentView != null && !sourceView.equals(this.currentView) && sourceView.isDragSource();
    }

    /**
     * Called by views while painting. Only the view currently under the drag, when it is not the
     * source view, draws the dragged blocks.
     */
    public static void paintDraggedElements(Graphics2D graphics2D, DiagramView toView){
        if (toView == currentView) { //only other diagram can paint
            if (currentView != null && sourceView != null ) {
                if (currentView.equals(sourceView)) return;
                    dragSet.paint(graphics2D, sourceView, currentView);
            }
        }
    }


    public static void mouseEntered(DiagramView toView) {
        // keep track of which diagram is currently under the drag
        currentView = toView;
    }

    /**
     * After leaving a view, a release counts as a drop outside every diagram. The old view is
     * repainted to clear the dragged image.
     */
    public static void mouseExited() {
        DiagramView oldView = currentView;
        currentView = null;
        if (dragging) {
            if (oldView != null) oldView.repaint();
        }

    }

    /**
     * Return false to skip image-based painting both when the drag starts and when it is released.
     */
    public boolean shouldPaintUsingImages() {
        return true;
    }
}
