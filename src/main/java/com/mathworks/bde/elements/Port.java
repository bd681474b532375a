/*
 * Models a round handle on a block's border where lines connect, as an input, output or two-way
 * end. A float location from 0 up to 4 walks the block's border, and calculatePortPosition turns
 * it into an offset from the block's corner plus a side. getCenterPoint adds the block origin, and
 * getAttachPoint turns the side into an angle. A multi port keeps every attached line in a Vector,
 * while a single port holds one in myLine and refuses more through canConnect. setBlock must run
 * before painting or center queries, which read the block.
 */
package com.mathworks.bde.elements;

import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.lines.Line;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class Port implements ConnectionPoint
{
    private final static int ORIENTATION_RIGHT = 0;
    private final static int ORIENTATION_LEFT  = 1;
    private final static int ORIENTATION_UP    = 2;
    private final static int ORIENTATION_DOWN  = 3;
    
    public final static int DROP_NONE = 0;
    public final static int DROP_BAD  = 1;
    public final static int DROP_GOOD = 2;

    public final static int DIRECTION_IN = 0;
    public final static int DIRECTION_OUT = 1;
    public final static int DIRECTION_BI = 2;
    
    public final static int WIDTH = 9;
    /**
     * Nine shifted right by one gives 4, so the drawn circle and the hit box are both 8 pixels
     * across.
     */
    public final static int HALF_WIDTH = WIDTH >> 1;
    protected Block block = null;
    private Rectangle r = new Rectangle();
    private int direction, orientation;
    protected boolean multi;
    protected Vector connections;
    protected Line myLine;
    protected float location;
    protected int x, y;
    /**
     * Text drawn beside the port by its PortBlock; null draws none.
     */
    protected String label;

    public Port( int direction, boolean multi, float location )
    {
        // setLocation runs before multi is assigned, so its repaintLines sees multi false and
        // myLine null and does nothing; the connections Vector exists only for multi ports.
        setDirection( direction );
        setLocation( location );
        this.multi = multi;
        if ( this.multi )
            connections = new Vector();
    }

    /**
     * A port of the same direction, kind, location and label, on no block and with no lines.
     */
    public Port copy()
    {
        Port p = new Port( direction, multi, location );
        p.label = label;
        return p;
    }

    public void calculatePortPosition()
    {
        // With no block yet, x, y and orientation keep their earlier values, which are zero for a
        // new port.
        if ( block != null )
        {
            block.getBounds( r );

            // For a 100 by 40 block: 0.5 gives (50, 0) on the top; 1.5 gives (100, 20) on the
            // right; 2.25 gives (75, 40) on the bottom, counting back from the right; 3.75 gives
            // (0, 10) on the left, counting up from the bottom. Values outside 0 to 4 change
            // nothing.
            if ( location >= 0.f && location < 1.f )
            {
                x = (int) (location * r.width);
                y = 0;
                orientation = ORIENTATION_UP;
            }
            else if ( location >= 1.f && location < 2.f )
            {
                x = r.width;
                y = (int) ((location - 1) * r.height);
                orientation = ORIENTATION_RIGHT;
            }
            else if ( location >= 2.f && location < 3.f )
            {
                x = (int) ((3.f - location) * r.width);
                y = r.height;
                orientation = ORIENTATION_DOWN;
            }
            else if ( location >= 3.f && location < 4.f )
            {
                x = 0;
                y = (int) ((4.f - location) * r.height);
                orientation = ORIENTATION_LEFT;
            }
        }
    }

    public void repaint()
    {
        block.repaint();
    }
     
    public void paint( Graphics2D g )
    {
        // A single port is hidden once a line occupies it, while a multi port is always drawn.
        boolean drawPort = multi || myLine == null;
        if ( drawPort )
        {
            g.setColor( block.getBackground() );
            // Fills with the block background and then outlines in its foreground, a circle 8
            // pixels wide centered on x, y.
            g.fillOval( x - HALF_WIDTH, y - HALF_WIDTH, 2 * HALF_WIDTH, 2 * HALF_WIDTH );
            g.setColor( block.getContextForeground() );
            g.drawOval( x - HALF_WIDTH, y - HALF_WIDTH, 2 * HALF_WIDTH, 2 * HALF_WIDTH );
        }
    }

    private void repaintLines()
    {
        if ( multi )
        {
            for ( int i = 0; i < connections.size(); i++ )
                ((Line) connections.elementAt( i )).repaint();
        }
        else
            if ( myLine != null )
                myLine.repaint();
    }
    
    public Line getLine()
    {
        return myLine;
    }
    
    public void addLine( Line line )
    {
        if ( multi )
        {
            // Adding the same line twice to a multi port is ignored.
            if ( !connections.contains( line ) )
                connections.addElement( line );
        }
        else
        {
            // A single port replaces whatever line it held.
            myLine = line;
            repaint();
        }
    }
    
    public boolean removeLine( Line line )
    {
        // Returns true only if the line was held; a null or different line leaves a single port
        // unchanged.
        boolean removed = false;
        if ( multi )
        {
            if ( connections != null )
                removed = connections.removeElement( line );
        }
        else
            if ( line != null )
                if ( line.equals( myLine ) )
                {
                    removed = true;
                    myLine = null;
                }
        
        return removed;
    }
    
    public void detach( Line line )
    {
        // The block is updated before this port's own line list, in both attach and detach.
        block.detach( line );
        removeLine( line );
    }

    public void attach( Line line )
    {
        block.attach( line );
        addLine( line );
    }
    
    public boolean canConnect( Port p )
    {
        // Checks only this port's own occupancy; the direction rules then reject IN with IN and
        // OUT with OUT, so a DIRECTION_BI port passes on either side.
        if ( !multi )
            if ( myLine != null )             return false;
        
        if ( getDirection() == DIRECTION_OUT )
            if ( p.getDirection() == DIRECTION_OUT )  return false;

        if ( getDirection() == DIRECTION_IN )
            if ( p.getDirection() == DIRECTION_IN )  return false;

        return true;
    }
    
    public boolean over( int pX, int pY )
    {
        // Strict bounds give a hit box from x-4 to x+4 exclusive, in the same block-relative space
        // as x and y; with x = 50, pX from 47 to 53 hits.
        return pX > x - HALF_WIDTH
               && pY > y - HALF_WIDTH
               && pX < x + HALF_WIDTH
               && pY < y + HALF_WIDTH;
    }
    
    /////////////////////////////////////////
    /////////////////////////////////////////
    // Accessors
    /////////////////////////////////////////
    /////////////////////////////////////////

    public Vector getConnections()
    {
        return connections;
    }
    
    public boolean inPort()
    {
        return getDirection() == DIRECTION_IN;
    }
    
    public boolean outPort()
    {
        return getDirection() == DIRECTION_OUT;
    }
    
    public boolean isMulti()
    {
        return multi;
    }
    
    public void setBlock( Block block )
    {
        this.block = block;
        // Positions are computed here because the block's bounds can now be read.
        calculatePortPosition();
    }
    
    public DiagramElement getBlock()
    {
        return block;
    }
    
    public int getOrientation()
    {
        return orientation;
    }

    public void setDirection( int direction )
    {
        this.direction = direction;
    }
    
    public int getDirection()
    {
        return direction;
    }
    
    public void setLocation( float location )
    {
        // Attached lines are repainted both before and after the location changes.
        repaintLines();
        this.location = location;
        calculatePortPosition();
        repaintLines();
    }

    public int getX()
    {
        return x;
    }
    
    public int getY()
    {
        return y;
    }
    
    public float getLocation()
    {
        return location;
    }

    public String getLabel()
    {
        return label;
    }
    
    /////////////////////////////////////////
    /////////////////////////////////////////
    // ConnectionPoint interface
    /////////////////////////////////////////
    /////////////////////////////////////////

    public void getCenterPoint( Point p )
    {
        // Adds the origin of block.getBounds() to the port's offset, so the block must be set.
        p.x = x + block.getBounds().x;
        p.y = y + block.getBounds().y;
    }
    
    public Point getCenterPoint()
    {
        Point p = new Point();
        getCenterPoint( p );
        return p;
    }

    public double getAttachPoint( Point p, double dir )
    {
        // The dir argument is ignored and the angle depends only on the side: right edge PI, left
        // 0, top PI/2, bottom -PI/2. A port never positioned keeps orientation 0, the right side,
        // and returns PI.
        getCenterPoint( p );
        switch ( orientation )
        {
            case ORIENTATION_RIGHT :
                return Math.PI;
            case ORIENTATION_LEFT :
                return 0;
            case ORIENTATION_UP :
                return Math.PI / 2;
            case ORIENTATION_DOWN :
                return -Math.PI / 2;
            default :
                return 0;
        }
    }
}
