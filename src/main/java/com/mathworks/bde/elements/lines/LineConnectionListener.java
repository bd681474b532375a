package com.mathworks.bde.elements.lines;

import com.mathworks.bde.elements.ConnectionPoint;

/**
 * Line calls this before storing newPoint, so l still reports oldPoint; isStart tells which end
 * changed.
 */
public interface LineConnectionListener {

    /**
     * Notify the listener that this line has a different connection.
     * @param l The line whose connection has changed.
     */
    public void connectionChanged( Line l, ConnectionPoint oldPoint, ConnectionPoint newPoint, boolean isStart);
}
