/*
 * Brings one fixed element, or a fixed array of elements, to the front of the diagram that owns
 * the first element.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.elements.DiagramElement;

import java.awt.event.ActionEvent;

public class MoveElementToFrontAction extends BDEAbstractAction {

    /**
     * The array constructor keeps the caller's array itself, not a copy; actionPerformed reads
     * entry 0 to find the diagram.
     */
    private DiagramElement[] element;

    public MoveElementToFrontAction(DiagramElement element)
    {
        // The superclass receives a null context; this action relies only on the stored elements.
        super("Move to Front", null, null);

        this.element = new DiagramElement[1];
        this.element[0] = element;
    }

    public MoveElementToFrontAction(DiagramElement[] element)
    {
        super("Move to Front", null, null);
        this.element = element;
    }

    public void actionPerformed(ActionEvent event) {
        element[0].getDiagram().moveToFront(element);
    }
}
