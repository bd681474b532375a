/*
 * Drop notification with consumed and accepted flags. Accepting also consumes, so isAccepted
 * implies isConsumed, but consume alone leaves accepted false.
 */
package com.mathworks.bde.controllers;

import java.util.EventObject;

public class BlockDroppedEvent extends EventObject {

    private boolean consumed = false;
    private boolean accepted = false;

    public BlockDroppedEvent(Object source) {
        super(source);
    }

    public void consume() {
        this.consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void accept() {
        this.accepted = true;
        this.consume();
    }

    public boolean isAccepted() {
        return accepted;
    }
}
