/*
 * Checked exception thrown when bounds checking is toggled into its current state.
 */
package com.mathworks.bde.diagram;

public class DiagramMoveException extends Exception {

    public DiagramMoveException(String message) {
        super(message);
    }

}
