package com.mathworks.bde.controllers;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * A drag handler for panning the BDE canvas.
 */
public class PanningDragHandler extends BaseDragHandler {

    /**
     * Translate the canvas by the difference of the current mouse position from the press point.
     * @param e the mouse event for this drag being handled
     * @param dc the diagram controller
     */
    public void drag(MouseEvent e, DiagramController dc) {
        // To pan the canvas,  move the origin of the image by the difference between the
        // press point and the current mouse point (x,y).
        Point current = dc.getMouseCurrentPoint();
        Point previous = dc.getMouseDownPoint();
        // The offset is the total since the press, not since the last drag event. Press (10,10),
        // now (25,4) gives pan(15,-6).
        int tx = current.x - previous.x;
        int ty = current.y - previous.y;
        
        dc.getDiagramView().pan(tx,ty);
    }


}
