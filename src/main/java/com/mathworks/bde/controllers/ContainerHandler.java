/*
 * Handles mouse gestures on a container block by choosing, at each press, between moving the
 * selection and drawing a selection box. press first updates the selection from the shift state
 * and from whether the press hit the block's border. It then hands the whole gesture to whichever
 * handler matches the resulting selection. release lets that handler finish before doing any
 * click-only work.
 */
package com.mathworks.bde.controllers;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJFrame;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * A ContainerHandler delegates to a SelectionBoxDragHandler and a
 * BlockDragHandler.  It decides on the press: if the element is
 * selected after the press the drag is "given" to a BlockDragHandler,
 * otherwise to a SelectionBoxDragHandler.
 */

public class ContainerHandler extends BaseDragHandler {
    /**
     * Chosen at press; drag, release and paint forward to it, so it stays null until the first
     * press.
     */
    private DragHandler currentHandler;
    private BlockDragHandler blockHandler = new BlockDragHandler();
    private SelectionBoxDragHandler selectionHandler = new SelectionBoxDragHandler();

    private boolean dragOccurred;
    private boolean showContextMenu;
    private boolean clickedOnBorder;
    private boolean wasSelectedAtPress;


    public ContainerHandler() {
    }

    public void press(MouseEvent e, DiagramController controller) {

        Diagram currentDiagram = this.getDiagram(controller);

        DiagramElement currentElement = controller.getCurrentElement();

        dragOccurred = false;
        // Captured before the shift and border logic below changes the selection, so release can
        // tell whether a border click should deselect the block.
        this.wasSelectedAtPress = currentElement.isSelected();


        this.showContextMenu = this.shouldContextMenuBeShown(e);

        this.clickedOnBorder = pointOnBorder(controller);

        if (e.isShiftDown()) {
            if (currentElement.isSelected()) {
                currentDiagram.getSelectionManager().remove(currentElement);
            } else {
                currentDiagram.getSelectionManager().add(currentElement);
                controller.setResizingElement(null);
            }
        } else {
            // A plain click on the border selects the block; a click inside leaves the selection
            // alone, so an unselected container goes to the selection-box handler.
            if (this.clickedOnBorder) {
                selectBlock(controller);
            }
        }


        if (controller.getCurrentElement().isSelected()) {
            currentHandler = blockHandler;
            // Passing false stops BlockDragHandler from repeating the selection changes already
            // made above.
            blockHandler.press(e, controller, false);
        } else {
            currentHandler = selectionHandler;
            currentHandler.press(e, controller);
        }
    }

    public void drag(MouseEvent e, DiagramController controller) {
        dragOccurred = true;
        currentHandler.drag(e, controller);
    }

    public void release(MouseEvent event,
                        DiagramController controller) {

        currentHandler.release(event, controller);

        // Without a drag, a popup request selects the block and shows its menu; otherwise a border
        // click on an already selected block deselects it, so clicking the border toggles
        // selection.
        if (!dragOccurred) {
            if (this.showContextMenu) {
                this.selectBlock(controller);
                this.handlePopup(event, controller);
            } else {
                if (this.clickedOnBorder && this.wasSelectedAtPress) {
                    // if we were unselected at press we already selected when we got the press
                    this.getDiagram(controller).getSelectionManager().remove(controller.getCurrentElement());
                }
            }
        }

    }

    private void selectBlock(DiagramController controller) {
        Diagram currentDiagram = this.getDiagram(controller);
        DiagramElement currentElement = controller.getCurrentElement();
        if (!currentElement.isSelected()) {
            currentDiagram.getSelectionManager().clear();
            currentDiagram.getSelectionManager().add(currentElement);
            controller.setResizingElement(currentElement);
        }
    }

    public void handlePopup(MouseEvent event, DiagramController controller) {
        DiagramElement el = controller.getCurrentElement();
        DiagramView diagramView = controller.getDiagramView();

        if (el instanceof Block) {
            Block b = (Block) el;
            Point whereToPopup = new Point();

            controller.unscaleEventLocation(event, whereToPopup);

            b.doPopup(diagramView, whereToPopup, (MJFrame) diagramView.getRootPane().getParent());
        }
    }

    /**
     * Tests the press point, not the current one, against the current element's bounds; the cast
     * throws ClassCastException if that element is not a Block.
     */
    private boolean pointOnBorder(DiagramController controller) {
        Block block = ((Block) controller.getCurrentElement());
        Rectangle bb = block.getBounds();
        return controller.isPointOnBorder(controller.getMouseDownPoint(), bb);
    }

    public void paint(Graphics2D g) {
        currentHandler.paint(g);
    }

}
