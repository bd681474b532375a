package com.mathworks.bde.diagram;

import com.mathworks.bde.elements.DiagramElement;

import java.awt.Rectangle;

/**
 *
 * An interface which provides the diagram messaging notification scheme.
 */
public interface DiagramListener {
    /**
     * Notifies that an element has been added to the diagram
     * @param e a reference to the added element
     */
    
    public void elementAdded(DiagramElement e);
    
    /**
     * Notifies that an element has been removed from the diagram
     * @param e a reference to the element which was removed
     */    

    public void elementRemoved(DiagramElement e);

    /**
     * The diagram may reuse this rectangle after the call; copy it to keep it.
     */
    public void repaintNeeded(Rectangle r);
    
    /**
     * Sent on every setStatus, including repeats and null.
     */
    public void statusChanged(String s);
    
    /**
     * Notifies that the size of the diagram has changed
     */
    public void diagramSizeChanged();
}
