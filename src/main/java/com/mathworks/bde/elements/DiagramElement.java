/*
 * Base class for items drawn on a diagram, holding their bounds and their selection, resize,
 * highlight and visibility flags. Each flag setter calls repaint, which asks the owning Diagram to
 * redraw outerBounds only once setDiagram has linked one; before that, changes draw nothing.
 * Subclasses must supply copy and may use copyProperties to carry state over. They override the
 * no-op paint, click and hit-test hooks, and the static helper turns a collection of elements into
 * an array.
 */
package com.mathworks.bde.elements;

import com.mathworks.bde.controllers.DragHandler;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.lines.Line;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JFrame;

public abstract class DiagramElement
{
    public final static Color SELECTION_COLOR = new Color( 255, 51, 0 );

    protected Rectangle             outerBounds   = new Rectangle();
    protected Diagram                diagram;
    private boolean                 selected      = false;
    private boolean                 resizing      = false;
    private boolean                 hilited       = false;
    private boolean                 visible       = true;
    private boolean                 resizeable    = false;

    public DiagramElement()
    {
        diagram  = null;
    }

    /**
     * Copies the four bounds fields into the caller's rectangle, so the caller can change that
     * rectangle without moving this element.
     */
    public void getOuterBounds( Rectangle r )
    {
        r.x      = outerBounds.x;
        r.y      = outerBounds.y;
        r.width  = outerBounds.width;
        r.height = outerBounds.height;
    }

    /**
     * Returns the live rectangle itself, so changing it moves or resizes the element without any
     * repaint.
     */
    public Rectangle getOuterBounds()
    {
        return outerBounds;
    }

    public void getLocation( Point p )
    {
        p.x = outerBounds.x;
        p.y = outerBounds.y;
    }

    // Does this element know how to change its size?
    public boolean isResizeable()
    {
        return resizeable;
    }

    protected void setResizeable( boolean resizeable )
    {
        this.resizeable = resizeable;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected( boolean selected )
    {
        this.selected = selected;
        // Deselecting also ends resizing, so an element never stays in resize mode once it is
        // unselected.
        if ( selected == false )
            setResizing( selected );
        repaint();
    }

    // Is this element currently being resized?
    public boolean isResizing()
    {
        return resizing;
    }

    // This can only be turned on if the element is resizeable
    public void setResizing( boolean resizing )
    {
        if ( isResizeable() )
        {
            this.resizing = resizing;
            repaint();
        }
    }

    public boolean isHilited()
    {
        return hilited;
    }

    public void setHilited( boolean hilited )
    {
        this.hilited = hilited;
        repaint();
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible( boolean visible )
    {
        this.visible = visible;
        repaint();
    }

    public void doubleClick( JFrame frame, MouseEvent e ) { }

    public void singleClick( MouseEvent e ) { }

    public void repaint()
    {
        // Elements not yet placed in a diagram skip the repaint, and only the area of outerBounds
        // is redrawn.
        if ( diagram != null )
            diagram.repaint( outerBounds );
    }

    public void setDiagram( Diagram d )
    {
        diagram = d;
    }

    public Diagram getDiagram()
    {
        return diagram;
    }

    /////////////////////////////////////////
    // abstract methods subclasses must define
    /////////////////////////////////////////

    // Copy a block or line in an identical state
    public abstract DiagramElement copy();

    /////////////////////////////////////////
    // methods subclasses may override
    /////////////////////////////////////////

    // Copy this element's properties to the specified element
    protected void copyProperties( DiagramElement element )
    {
        // Only the bounds and the highlight flag carry over; selection, resizing, visibility,
        // resizeability and the diagram keep the target's own values.
        element.outerBounds.x      = outerBounds.x;
        element.outerBounds.y      = outerBounds.y;
        element.outerBounds.width  = outerBounds.width;
        element.outerBounds.height = outerBounds.height;
        element.hilited            = hilited;
    }

    public DragHandler wouldLikeToProvideAHandler( MouseEvent e )
    {
        // Default returns null, meaning this element supplies no drag handler.
        return null;
    }

    public boolean isSelectable()
    {
        return false;
    }

    public boolean hit( Point p )
    {
        // Default hit test is the bounding rectangle, which includes its left and top edges but
        // not its right and bottom ones.
        return outerBounds.contains( p );
    }

    public boolean intersects( Rectangle s )
    {
        return outerBounds.intersects( s );
    }

    public boolean canLineBeConnected( Line line )
    {
        return true;
    }

    /////////////////////////////////////////
    // virtual methods
    /////////////////////////////////////////

    // Paint the object within the Graphics2D paintComponent method
    public void paint( Graphics2D g, ImageObserver o ) { }

    // Paint a selection box around the element
    public void paintSelection( Graphics2D g ) { }

    // Paint a highlight around the element
    public void paintHilite( Graphics2D g ) { }

    /////////////////////////////////////////
    // Static Methods
    /////////////////////////////////////////

    public static DiagramElement[] getElementsAsArray( Collection elements )
    {
        // The array is sized from the collection, so an empty collection gives a length-zero
        // array; an item that is not a DiagramElement throws ClassCastException at the cast.
        DiagramElement[] array = new DiagramElement[elements.size()];
        int               i = 0;
        for ( Iterator r = elements.iterator(); r.hasNext(); )
            array[i++] = (DiagramElement) r.next();
        return array;
    }
}
