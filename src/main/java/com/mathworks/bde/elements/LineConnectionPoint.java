package com.mathworks.bde.elements;

import com.mathworks.bde.elements.lines.Line;

import java.awt.Point;

/**
 * Anchors a connection at a fractional position along one segment of a Line's polyline. The point
 * is recomputed from the line's current vertices on every query.
 */
public class LineConnectionPoint implements ConnectionPoint
{
    Line   line = null;
    int    segment;
    double location;

    public LineConnectionPoint( Line line, int segment, double location )
    {
        this.line     = line;
        this.segment  = segment;
        this.location = location;
    }

    public void getCenterPoint( Point p )
    {
        int[] xPoints = line.getXPoints();
        int[] yPoints = line.getYPoints();

        // Interpolates from vertex segment-1 to vertex segment, so segment must be at least 1. For
        // example, x points 10 and 110 with location 0.25 give 10 + 25 = 35, and the int cast
        // truncates toward zero.
        p.x = xPoints[segment - 1] + (int) (location * ( xPoints[segment] - xPoints[segment - 1] ));
        p.y = yPoints[segment - 1] + (int) (location * ( yPoints[segment] - yPoints[segment - 1] ));

    }

    public Point getCenterPoint()
    {
        Point p = new Point();
        getCenterPoint( p );
        return p;
    }

    public double getAttachPoint( Point p, double dir )
    {
        getCenterPoint( p );
        // Returns dir unchanged, as this point has no side of its own.
        return dir;
    }

    public void detach( Line line )
    {
        System.out.println( "LineConnectionPoint detach not implemented" );
    }

    public void attach( Line line )
    {
        System.out.println( "LineConnectionPoint attach not implemented" );
    }
}
