package com.mathworks.bde.controllers;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.ConnectionPoint;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.PointConnectionPoint;
import com.mathworks.bde.elements.Port;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.lines.Line;
import com.mathworks.bde.elements.lines.terminator.ArrowHead;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;

/**
 * This is the controller that turns on when the user is
 * creating a line.
 */


public class LineAddHandler extends BaseDragHandler{

    // Cursors shown while dragging: a valid drop target and an invalid one.
    private static final Cursor DEFAULT = new Cursor(Cursor.DEFAULT_CURSOR);
    /**
     * Drop cursors come from the platform drag source, so they match the system's copy and no-drop
     * cursors.
     */
    private static final Cursor COPY_DROP = DragSource.DefaultCopyDrop;
    private static final Cursor COPY_NODROP = DragSource.DefaultCopyNoDrop;

    /**
     * A new line is created on each press; endConnection is its free end and follows the mouse
     * while dragging.
     */
    private Line line = null;
    private PointConnectionPoint endConnection = null; // the start point is stored as the start connection point
    private ConnectionPoint startConnection = null;

    /**
     * Counts presses since the last cleanup; release resets the start connection once this reaches
     * 2.
     */
    private int numberOfTimesClicked = 0;

    public LineAddHandler(){
        super();
    }

    public void setStartConnectionPoint(ConnectionPoint startConnection){
        this.startConnection =  startConnection;
    }

    public boolean needStartConnection(){
        return (startConnection == null);
    }

    /**
     * Builds the line from whatever startConnection holds, so callers should set it first
     * (needStartConnection() is false).
     */
    public void press(MouseEvent mouseEvent, DiagramController controller) {

        numberOfTimesClicked++;

        endConnection = new PointConnectionPoint(mouseEvent.getPoint());
        line = createLine(startConnection, endConnection);
        ArrowHead arrowHead = new ArrowHead();
        arrowHead.setFilled(true);
        line.setEndTerminator(arrowHead);

        final DiagramView diagramView = controller.getDiagramView();
        // Added at the back of the list, then moved to index 0 so the new line is in front.
        diagramView.getDiagram().add(line);
        // also move it to the front
        diagramView.getDiagram().moveToFront(line);
    }

    /**
     * Subclasses can override this to supply a different Line type.
     */
    public Line createLine(ConnectionPoint startConnection, ConnectionPoint endConnection){
        return new Line(startConnection, endConnection);
    }

    public void drag(MouseEvent mouseEvent, DiagramController controller) {

        // move the end of the line
        endConnection.setPoint(controller.getMouseCurrentPoint());

        // now we need to determine if we are over a connectable object
        final Point currentPoint = controller.getMouseCurrentPoint();
        final Diagram diagram = controller.getDiagramView().getDiagram();
        final DiagramElement current = diagram.getElements().elementAt(currentPoint, line);

        final Cursor cursor;
        if (current == null)
        {
            cursor = DEFAULT;
        }
        else
        {
            // Only blocks give drop feedback; other elements under the mouse show the default
            // cursor.
            if (current instanceof Block){

                if (current.canLineBeConnected(line)){
                    cursor = COPY_DROP;
                }
                else {
                    cursor = COPY_NODROP;
                }
            }
            else {
                cursor = DEFAULT;
            }
        }
        controller.getDiagramView().setCursor(cursor);
    }

    public void release(MouseEvent e, DiagramController controller) {

        // reset the cursor
        controller.getDiagramView().setCursor(DEFAULT);

        // get the location of the release
        final Point currentPoint = controller.getMouseCurrentPoint();
        final Diagram diagram = controller.getDiagramView().getDiagram();
        final DiagramElement current = diagram.getElements().elementAt(currentPoint, line);

        // A release off any block removes the line, but startConnection is kept so the next press
        // reuses it.
        if (current == null || !(current instanceof Block)){
            // if we didn't release over a block revert back to not having an end point.
            line.getStartConnection().detach(line);
            diagram.remove(line);
        }
        else {
            final Block block = (Block) current;
            final Port port = block.overPort(e.getX(), e.getY());
            if (port != null){
                line.setEndConnection(port);
                cleanup();
            }
            else if (current instanceof ConnectionPoint && current.canLineBeConnected(line))
            {
                line.setEndConnection((ConnectionPoint) current);
                cleanup();
            }
            else {
                line.getStartConnection().detach(line);
                diagram.remove(line);
            }
        }

        // the start connection is kept until the second click
        if (numberOfTimesClicked == 2)cleanup();
    }

    /**
     * After this, needStartConnection() returns true and the click count starts again from 0.
     */
    public void cleanup(){
        startConnection =  null;
        numberOfTimesClicked = 0;
    }
}
