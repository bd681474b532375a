package com.mathworks.bde.controllers;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

/**
 * A DragHandler which handles mouse dragging to select an area on the screen.
 * Draws a selection box (also called marquee feedback).
 */
public class SelectionBoxDragHandler extends BaseDragHandler {
    /**
     * One stroke instance is shared by every handler.
     */
    static private Stroke solidStroke = new BasicStroke(1f);

    /**
     * Same colour as the edge but with alpha 0.2, so elements under the marquee stay visible.
     */
    private transient final Color boxColor = new Color(0.6784f, 0.698f, 0.8118f, 0.2f);
    private transient final Color boxEdgeColor = new Color(0.6784f, 0.698f, 0.8118f);

    private transient final Rectangle selectionBox = new Rectangle();

    protected boolean rightClick = false;
    protected boolean dragging = false;

    /**
     *
     * @param e the event this DragHandling stems from
     */
    public void press(MouseEvent e, DiagramController dc) {
        // A double click is passed on to the view, and the selection is not touched. The event
        // source must be a DiagramView.
        if (e.getClickCount() == 2) {
            //pass through and call a popup editing dialog if appropriate
            ((DiagramView)e.getSource()).doubleClick(e);
        } else {
            rightClick = shouldContextMenuBeShown(e);

            if (!e.isShiftDown()){
                getDiagram(dc).getSelectionManager().clear();
            }

            // Taken after any clear, so the remembered selection is empty unless shift was held.
            getDiagram(dc).getSelectionManager().rememberInitialSelection();

            Point mouseDownPoint = dc.getMouseDownPoint();

            // A zero-size box at the press point, so a press without a drag paints no marquee.
            selectionBox.setBounds(mouseDownPoint.x, mouseDownPoint.y, 0, 0);
        }
    }


    public void drag(MouseEvent e, DiagramController dc) {
        dragging = true;

        // remove the old box so it is not longer displayed
        Diagram diagram = dc.getDiagramView().getDiagram();
        // Repaint the old bounds before changing them so the previous marquee is erased.
        diagram.repaint(selectionBox);

        Point mouseDownPoint = dc.getMouseDownPoint();

        // now create the new box.
        selectionBox.setBounds(mouseDownPoint.x, mouseDownPoint.y, 0, 0);

        // and change the width/height
        selectionBox.add(dc.getMouseCurrentPoint());

        // now select items in the box
        diagram.getSelectionManager().selectEnclosed(selectionBox);

        // paint a newly calculated marquee
        diagram.repaint(selectionBox);
    }


    public void release(MouseEvent e, DiagramController dc) {

        // take off our selection marquee
        dc.getDiagramView().getDiagram().repaint(selectionBox);

        // The popup only appears for a right press that was not dragged. The flag is cleared for
        // the next gesture.
        if ((!dragging) && rightClick) {
            doPopupIf(e, dc);
        }
        dragging = false;
    }

    /** Override if you have different popup style */
    protected void doPopupIf(MouseEvent e, DiagramController dc) {
        Point point = new Point();
        dc.unscaleEventLocation(e, point);
        dc.getDiagramView().doPopup(e.getComponent(), point);
    }

    /**
     * Draw/paint the the selection marquee
     * @param g2d the Java2D Graphics to draw on
     */
    public void paint(Graphics2D g2d) {
        Shape oldClip;
        // Put the clip into the graphics while drawing and save the old clip
        oldClip = g2d.getClip();
        // Clipping to the box keeps the fill and outline inside the area that drag() repaints.
        g2d.setClip(selectionBox);

        // Solid line
        g2d.setStroke(solidStroke);

        // Fill the rectangle.
        g2d.setColor(boxColor);
        // Inset by one pixel on each side so the outline stays inside the clip. A bare press gives
        // width -2, and then nothing is drawn.
        g2d.fillRect(selectionBox.x + 1, selectionBox.y + 1, selectionBox.width - 2, selectionBox.height - 2);

        // Draw the rectangle outline.
        g2d.setColor(boxEdgeColor);
        g2d.drawRect(selectionBox.x + 1, selectionBox.y + 1, selectionBox.width - 2, selectionBox.height - 2);

        // Restores the caller's clip so later painting is not limited to the marquee.
        g2d.setClip(oldClip);

    }
    

}
