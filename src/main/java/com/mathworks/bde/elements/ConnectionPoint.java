/*
 * Contract for a place where a line ends: gives its position and meeting angle, and attaches or
 * detaches lines.
 */
package com.mathworks.bde.elements;

import com.mathworks.bde.elements.lines.Line;

import java.awt.Point;

public interface ConnectionPoint
{
    public void getCenterPoint( Point p );
    public Point getCenterPoint();

    public double getAttachPoint( Point p, double dir );

    // Route a line to/from this connection point
    public void detach( Line line );
    public void attach( Line line );
}
