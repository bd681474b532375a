package com.mathworks.bde.diagram;

import com.mathworks.bde.elements.DiagramElement;

import java.util.Collection;

/**
 * A constraint checker can be registered with Diagram to provide
 * rules when the block is moved or resized.
 *
 */
 //TODO: if this is to be user-extendable, change names to user-friendly names
 //TODO: Ideally constraints should be client-specific.  Rather than adding to the base class,
 // context can be added to the constraints by subclassing
 
public interface ConstraintChecker {
    /**
     * This method is used to determine if a constraint has been satisfied. If it is not provide an explanation as to
     * what should be done.
     *
     * @param diagram        the diagram to check
     * @param movingElements the elements that are moving. If it is null then we can assume we are dragging/resizing
     * @return if not satisfied return the name of the constraint not satisfied, if proceed return null.
     */
    String constraintSatisfied(Diagram diagram,  Collection<DiagramElement> movingElements);
}
