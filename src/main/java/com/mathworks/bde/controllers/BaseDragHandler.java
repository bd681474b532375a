/*
 * Default DragHandler whose mouse, drop, paint and cleanup callbacks do nothing, so subclasses
 * override only what they need. It also supplies shared helpers: a context-menu test, and lookups
 * of the Diagram and DiagramManager through the controller's DiagramView.
 */
package com.mathworks.bde.controllers;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.DiagramManager;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class BaseDragHandler implements DragHandler {
    public BaseDragHandler() {
    }

    public void press(MouseEvent e,
                      DiagramController controller) {
    }

    public void drag(MouseEvent e,
                     DiagramController controller) {
    }

    public void release(MouseEvent e,
                        DiagramController controller) {
    }

    public void blocksDropped(Point mouseLoc,
                              DiagramController controller) {
    }

    public void doubleClick(MouseEvent event,
                            DiagramController controller) {
    }

    public void paint(Graphics2D graphics2D) {
    }

    public void cleanup() {
    }

    public boolean shouldContextMenuBeShown(MouseEvent event) {
        // Button 3 is accepted outright because isPopupTrigger can be false for a press on some
        // platforms.
        if (event.getButton() == MouseEvent.BUTTON3) return true;
        return event.isPopupTrigger();
    }

    public Diagram getDiagram(DiagramController controller) {
        return controller.getDiagramView().getDiagram();
    }

    public DiagramManager getDiagramManager(DiagramController controller) {
        // Each call reads the view's current diagram again rather than caching it.
        return this.getDiagram(controller).getDiagramManager();
    }

}
