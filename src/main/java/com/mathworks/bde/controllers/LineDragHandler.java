/*
 * Keeps the diagram's selection in step with a press on a line and, when that press should open a
 * context menu, shows the line's popup on release. The rightClick flag set in press is what
 * release reads, so press must run first for each gesture.
 */
package com.mathworks.bde.controllers;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.lines.Line;
import com.mathworks.mwswing.MJFrame;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * This is the controller that turns on when the user presses
 * on a line. It updates the selection and shows the line's
 * context menu on a right click.
 */


public class LineDragHandler extends BaseDragHandler{

    /**
     * Carries the press's context-menu decision over to release.
     */
    private boolean rightClick = false;

    public void press(MouseEvent e, DiagramController dc) {

        rightClick = shouldContextMenuBeShown(e);

        DiagramElement currentElement = dc.getCurrentElement();
            
        Diagram diagram = getDiagram(dc);

        // Shift toggles only the pressed element and leaves the rest of the selection as it is.
        if (e.isShiftDown()){
            if (currentElement.isSelected()){
                diagram.getSelectionManager().remove(currentElement);
            }
            else {
                diagram.getSelectionManager().add(currentElement);
            }
        }
        else if (!currentElement.isSelected()){
            // Clearing happens only when the pressed line is not already selected, so pressing a
            // line inside a multi-selection keeps the whole selection.
            diagram.getSelectionManager().clear();
            diagram.getSelectionManager().add(currentElement);
        }
    }


    public void release(MouseEvent e, DiagramController dc) {
        if (rightClick){
            final DiagramElement currentElement = dc.getCurrentElement();
            final DiagramView diagramView = dc.getDiagramView();
            final Line line = (Line)currentElement;
            final Point point = new Point();
            dc.unscaleEventLocation(e, point);
            line.doPopup(e.getComponent(), point, (MJFrame)diagramView.getRootPane().getParent());
        }
    }

}
