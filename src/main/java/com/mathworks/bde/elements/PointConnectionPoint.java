package com.mathworks.bde.elements;

import com.mathworks.bde.elements.lines.Line;

import java.awt.Point;
import java.util.Iterator;
import java.util.Vector;

/**
 * Connection point fixed at a single Point that lines can attach to. Moving the point tells each
 * attached line by calling blockBoundsChanged(null).
 */
public class PointConnectionPoint implements ConnectionPoint
{
    private Point p = null;
    private Vector listeners;
    
    public PointConnectionPoint( Point p )
    {
        listeners = new Vector();
        this.p = p;
    }

    public void getCenterPoint( Point p )
    {
        p.x = this.p.x;
        p.y = this.p.y;
    }
    
    public double getAttachPoint( Point p, double dir )
    {
        getCenterPoint( p );
        return dir;
    }

    public void setPoint( Point p )
    {
        // Attached lines are notified both before and after the point is replaced.
        notifyListeners();
        this.p = p;
        notifyListeners();
    }
    
    public Point getCenterPoint()
    {
        // Returns the held Point itself, not a copy.
        return p;
    }

    public void detach( Line line )
    {
        listeners.remove( line );
    }

    public void attach( Line line )
    {
        // Vector allows duplicates, so attaching a line twice notifies it twice and needs two
        // detaches to remove it.
        listeners.add( line );
    }

    private void notifyListeners()
    {
        for ( Iterator i = listeners.iterator(); i.hasNext(); )
            (( Line )i.next()).blockBoundsChanged( null );
    }
}
