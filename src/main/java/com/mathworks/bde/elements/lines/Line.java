package com.mathworks.bde.elements.lines;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.components.LineUI;
import com.mathworks.bde.elements.ConnectionPoint;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.PointConnectionPoint;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.lines.terminator.AbstractLineTerminator;
import com.mathworks.mwswing.MJPopupMenu;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.image.ImageObserver;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

/** Line between two connection points. Can have adornments on the ends and lines can be connected to other objects. */
public class Line extends DiagramElement {

    public final static int STRAIGHT = 0;
    public final static int SPLINE = 1;
    public final static int RADIUSED = 2;

    /**
     * These index STYLES and LINESTYLES, so all three must keep the same order.
     */
    public final static int SOLID_STYLE = 0;
    public final static int DASHED_STYLE = 1;
    public final static int DOT_STYLE = 2;
    public final static int DASHEDOT_STYLE = 3;

    public final static float[] SOLID = {100000f,0f};
    public final static float[] DASHED = { 5f, 5f };
    public final static float[] DOT = { 1f, 9f };
    public final static float[] DASHEDDOT = { 1f, 9f, 5f, 5f };
    /**
     * Dash patterns in pixels, alternating on and off lengths.
     */
    public final static float[][] STYLES = { SOLID, DASHED, DOT, DASHEDDOT };

    public final static String[] LINESTYLES = { "Solid", "Dashed", "Dotted", "Dashed Dot"};

    /**
     * Construct a null connection point. This way, lines always have valid connection points.
     */
    public final static ConnectionPoint nullConnection = new PointConnectionPoint( new Point(0,0));

    /**
     * Style describes line color and other settings.
     */
    public LineStyle style = new LineStyle();

    /**
     * Stroke used for painting the line. Includes width and styling.
     */
    protected int lineStyle = SOLID_STYLE;
    protected float lineWidth = 1;
    /**
     * Needs lineWidth and lineStyle declared above, so they are set before this initializer runs.
     */
    protected Stroke myStroke = makeStroke(lineWidth, lineStyle);

    /**
     * Color of the line.
     */
    protected Color foreground = new Color( 0x44, 0x44, 0x44);

    /**
     * Points of the line.
     */
    protected int[] pointsX = new int[2];
    /**
     * position always rewrites the first and last entries from the connections; both arrays must
     * keep equal length of at least two.
     */
    protected int[] pointsY = new int[2];

    protected LineText lineText = null;

    protected AbstractLineTerminator startTerminator = null;
    protected AbstractLineTerminator endTerminator = null;

    /**
     * End points of the line.
     */
    protected ConnectionPoint startConnection = nullConnection;
    protected ConnectionPoint endConnection = nullConnection;

    private int lineType = STRAIGHT;

    protected double startAngle; /* used for cubic splines only */
    protected double endAngle;

    /**
     * Construct an empty line object.
     */
    public Line() {

    }

    /**
     * Construct a line between two blocks.
     * @param startConnection the start point of the line.
     * @param endConnection the end point of the line.
     */
    public Line( ConnectionPoint startConnection, ConnectionPoint endConnection) {
        // Both ends are attached before position, which reads their center points.
        this.startConnection = startConnection;
        this.startConnection.attach( this);
        this.endConnection = endConnection;
        this.endConnection.attach( this);
        position();
    }

    /**
     * Position the line. We tell the connections to find their attachment points to each other
     * and then we take those to position the line.
     */
    public void position() {
        // Repaints the old area, moves the line, then repaints the new area. The start goes first
        // because positionLineEnd reads the adjusted start point and tempStartPoint.
        repaint();
        positionLineStart();
        positionLineEnd();

        setBoundsToEnclosePoints();
        repaint();
    }

    /**
     * Scratch points shared by every line; positioning must not run for two lines at once or
     * re-enter.
     */
    private static Point tempStartPoint = new Point(), tempEndPoint = new Point();

    private void positionLineStart() {
        double slope, angle = 0.0;

        startConnection.getCenterPoint( tempStartPoint);
        pointsX[0] = tempStartPoint.x;
        pointsY[0] = tempStartPoint.y;

        endConnection.getCenterPoint( tempEndPoint);
        pointsX[pointsX.length - 1] = tempEndPoint.x;
        pointsY[pointsX.length - 1] = tempEndPoint.y;

        // Points from the second point into the start connection; with more than two points only
        // the first segment sets the angle.
        slope = Math.atan2( pointsY[0] - pointsY[1], pointsX[0] - pointsX[1]);
        angle = startConnection.getAttachPoint( tempStartPoint, slope);

        // A spline ending on a block leaves perpendicular to the block side it faces.
        if (lineType == SPLINE) {
            if (startConnection instanceof Block) {
                Rectangle b = ((Block)startConnection).getBounds();
                startAngle = findSplineAngle(tempStartPoint, tempEndPoint, b);
                angle = startAngle;
            } else {
                startAngle = angle;
            }
        }

        /* Adjust the line end for terminators. */
        if (startTerminator != null) {
            // The line end moves back to the terminator's base so the stroke stops where the
            // terminator begins.
            startTerminator.setPosition( tempStartPoint.x, tempStartPoint.y, angle, getLineWidth());
            startTerminator.getBase( tempStartPoint);
        }

        pointsX[0] = tempStartPoint.x;
        pointsY[0] = tempStartPoint.y;
    }

    private void positionLineEnd() {
        double slope, angle = 0.0;
        int end = pointsX.length - 1;

        // Adding PI makes this angle point along the line into the end connection, as on the start
        // side.
        slope = Math.atan2( pointsY[end-1] - pointsY[end], pointsX[end-1] - pointsX[end]) + Math.PI;
        angle = endConnection.getAttachPoint( tempEndPoint, slope);

        if (lineType == SPLINE) {
            if (endConnection instanceof Block) {
                Rectangle b = ((Block)endConnection).getBounds();
                endAngle = findSplineAngle(tempEndPoint, tempStartPoint, b);
                angle = endAngle;
            }  else {
                endAngle = angle;
            }
        }


        /* Adjust the line end for terminators. */
        if (endTerminator != null) {
            endTerminator.setPosition( tempEndPoint.x, tempEndPoint.y, angle, getLineWidth());
            endTerminator.getBase( tempEndPoint);
        }

        pointsX[end] = tempEndPoint.x;
        pointsY[end] = tempEndPoint.y;
    }

    private void setBoundsToEnclosePoints() {
        int placement;

        // Grows from the first point, adds terminators, then pads by ceil(lineWidth) per side; a
        // width of 1.5 enlarges width and height by 4.
        outerBounds.setBounds( pointsX[0], pointsY[0], 0, 0);
        for( placement = 1; placement < pointsX.length; placement++) {
            outerBounds.add(pointsX[placement], pointsY[placement]);
        }

        if (startTerminator != null) startTerminator.addToRectangle( outerBounds);
        if (endTerminator != null) endTerminator.addToRectangle( outerBounds);

        int delta = (int)Math.ceil(getLineWidth());
        outerBounds.x -= delta;
        outerBounds.y -= delta;
        outerBounds.width += (2*delta);
        outerBounds.height += (2*delta);
    }

    /**
     * Paint the line using stroke style and color info. Paint any terminators.
     */
    public void paint(Graphics2D g, ImageObserver obs) {

        if (!isVisible()) return;

        if (isSelected()) {
            g.setColor( SELECTION_COLOR);
        } else {
            g.setColor( getForeground());
        }

        // Terminators and text are painted with this same color and stroke.
        g.setStroke( myStroke);

        paintSegments( g);
        paintTerminators( g);
        paintText( g);

    }

    private void paintSegments( Graphics2D g) {
        switch( lineType) {
            case STRAIGHT:
                for( int index = 1; index < pointsX.length; index++) {
                    g.drawLine(pointsX[index-1], pointsY[index-1], pointsX[index], pointsY[index]);
                }
                break;
            case SPLINE:
            {

                // A spline uses only points 0 and 1.
                GeneralPath path = new GeneralPath();
                path.moveTo(pointsX[0], pointsY[0]);

                // control points lie a third of the line length away from the ends, along the end angles
                int dx = pointsX[0] - pointsX[1], dy = pointsY[0] - pointsY[1];
                int dist = (int) (Math.sqrt(dx*dx + dy*dy) / 3.0);

                // Control points step back along the end angles, which point into the connections.
                // Example: block ends at (0,0) and (90,0) give angles PI and 0, dist 30, and
                // control x values 30 and 60.
                int cx1 = pointsX[0] - (int)(Math.cos(startAngle)*dist), cx2 = pointsX[1] - (int)(Math.cos(endAngle)*dist);
                int cy1 = pointsY[0] - (int)(Math.sin(startAngle)*dist), cy2 = pointsY[1] - (int)(Math.sin(endAngle)*dist);

                path.curveTo(cx1, cy1, cx2, cy2, pointsX[1], pointsY[1]);
                g.draw(path);

            }
            break;
            case RADIUSED:
            {



            }
            break;
        }


    }

    private void paintTerminators( Graphics2D g) {
        if (startTerminator != null) startTerminator.paint( g);
        if (endTerminator != null) endTerminator.paint( g);
    }

    private void paintText( Graphics2D g) {
        LineText l = lineText;

        // Texts form a list through next, headed by the most recently added.
        while( l != null) {
            l.paint( g);
            l = l.next;
        }
    }

    /** Set the text. if there is no text, set to null. */
    public void setLineText(String text) {
        // An empty string drops the whole list; other text replaces only the head's text. A null
        // text throws.
        if (text.equals("")) {
            lineText = null;
        } else {
            if (lineText == null) lineText = new LineText(this);
            lineText.setText(text);
        }
    }

    /** Get the text, or an empty string if there is none. */
    public String getLineText() {
        // Only the head text is returned.
        if (lineText != null) {
            return lineText.getText();
        } else {
            return "";
        }
    }

    public boolean hit( Point p) {
        /* Hit tolerance in pixels. */
        double dist = 5;
        // A point within 5 pixels of any segment hits; text is tested only when no segment does.
        for( int index = 1; index < pointsX.length; index++) {
            if (dist >= distancePointToSegment( pointsX[index-1], pointsY[index-1], pointsX[index], pointsY[index], p)) return true;
        }

        if( lineText != null) return lineText.hit( p);
        return false;
    }

    private final static double length(double x1, double y1, double x2, double y2) {
        double delx = x1 - x2, dely = y1 - y2;
        return Math.sqrt(delx*delx + dely*dely);
    }

    /**
     * Projects p onto the segment and clamps to its ends. Example: segment (0,0) to (10,0) and p
     * at (5,3) give scale 0.5 and distance 3. A zero-length segment yields NaN, which hit never
     * counts.
     */
    public final static double distancePointToSegment( int x1, int y1, int x2, int y2, Point p) {
        double len = length( x1, y1, x2, y2);
        double scale = ((p.x - x1) * (x2 - x1) + (p.y - y1) * (y2 - y1)) / (len * len);

        if( scale < 0.0) return length( x1, y1, p.x, p.y);
        if( scale > 1.0) return length( x2, y2, p.x, p.y);

        return length( x1 + scale * (x2 - x1), y1 + scale * (y2 - y1), p.x, p.y);
    }

    /**
     * Gets invoked when a block connected to this line is moved.
     * Thus, this line has to move too.
     * @param e Description of the event.
     */
    public void blockBoundsChanged( DiagramElement e) {
        position();
    }

    /**
     * Gets invoked when a block connected to this line gets removed.
     * Thus, this line has to die too.
     * @param e Description of the event.
     */
    public void blockRemovedFromDiagram( DiagramElement e) {
        /* A connected block has been removed.  Therefore we remove the line. */

        startConnection.detach(this);
        endConnection.detach(this);

        // Both ends are detached first; a line not in a diagram is only detached.
        if (diagram != null) diagram.remove(this);
    }

    /**
     * Cleanup. Detach the line from its connections.
     */
    public void cleanupAfterRemove() {
        startConnection.detach(this);
        endConnection.detach(this);
    }

    /**
     * Add an empty text to the line.
     */
    public void doubleClick( JFrame frame, MouseEvent e) {
        // Prepends a new empty text; setLineText("") would instead remove every text.
        LineText text = new LineText(this);
        text.setText("");
        addLineText(text);
    }

    /**
     * Show a popup on this line.
     */
    public void doPopup(Component component, Point location, JFrame frame) {
        MJPopupMenu popup = new MJPopupMenu();

        LineUI ui = new LineUI( this);
        ui.populateContextSensitiveMenu( popup, (DiagramView)component, frame);
        popup.show(component, location.x, location.y);
    }


    /**
     * Get the style.
     */
    public LineStyle getStyle() {
        return style;
    }

    /**
     * Set the style.
     */
    public void setStyle(LineStyle aStyle) {
        style = aStyle;
    }

    /**
     * @return the dash style of the line.
     */
    public int getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(int style) {
        // style must be a STYLES index. Geometry is unchanged, so a repaint is enough.
        lineStyle = style;
        myStroke = makeStroke(lineWidth, lineStyle);
        repaint();
    }

    /**
     * Set the width of the line.
     */
    public void setLineWidth( float lineWidth) {
        this.lineWidth = lineWidth;
        // Width affects terminator placement and the bounds margin, so the line is repositioned.
        myStroke = makeStroke(this.lineWidth, lineStyle);
        position();
    }

    /**
     * @return the width of the line.
     */
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Get the color of the line.
     */
    public Color getForeground() {
        return foreground;
    }

    /**
     * Set the color of the line.
     */
    public void setForeground(Color foreground) {
        this.foreground = foreground;
        repaint();
    }

    public boolean isSelectable() { return isVisible(); }

    /**
     * Set the terminator at the start of the line.
     */
    public void setStartTerminator( AbstractLineTerminator t) {
        startTerminator = t;
        position();
    }

    /**
     * Get the terminator at the start of the line.
     */
    public AbstractLineTerminator getStartTerminator() {
        return startTerminator;
    }

    /**
     * Set the terminator at the end of the line.
     */
    public void setEndTerminator( AbstractLineTerminator t) {
        endTerminator = t;
        position();
    }

    /**
     * Get the terminator at the end of the line.
     */
    public AbstractLineTerminator getEndTerminator() {
        return endTerminator;
    }

    /**
     * Get the start point.
     */
    public ConnectionPoint getStartConnection() {
        return startConnection;
    }

    /**
     * Set the start point.
     *
     */
    public void setStartConnection(ConnectionPoint c) {
        // Posted before the field changes, so listeners can still read the old connection from the
        // line.
        postConnectionChangedEvent( this, startConnection, c, true);

        startConnection.detach( this);
        startConnection = c;
        c.attach( this);
        position();
    }

    /**
     * Get the end point.
     */
    public ConnectionPoint getEndConnection() {
        return endConnection;
    }

    /**
     * Set the end point.
     *
     */
    public void setEndConnection(ConnectionPoint c) {
        postConnectionChangedEvent( this, endConnection, c, false);

        endConnection.detach( this);
        endConnection = c;
        c.attach( this);
        position();
    }

    /**
     * Set the points of the line.
     * @param points the points of the line in an two dimensional array of x, y points.
     */
    public void setPoints(int[][] points) {
        // Each row is {x, y}; at least two rows are needed. position then replaces the first and
        // last with the connection points.
        int length = points.length;

        pointsX = new int[length];
        pointsY = new int[length];

        int x_placement = 0, y_placement = 1, offset = 0;
        for( ; offset < length; offset++) {
            pointsX[offset] = points[offset][x_placement];
            pointsY[offset] = points[offset][y_placement];
        }
        position();
    }

    public int[] getXPoints() {
        // The internal array itself is returned, not a copy.
        return pointsX;
    }

    public int[] getYPoints() {
        return pointsY;
    }

    public void decideVisibility() {
        boolean start = true, end = true; //assume visible for ends that are not blocks
        if (startConnection !=null && startConnection instanceof Block) start = ((Block)startConnection).isVisible();
        if (endConnection !=null && endConnection instanceof Block) end = ((Block)endConnection).isVisible();

        setVisible(start && end);
    }

    public void setHilited( boolean t) {
        if (t) {
            // Highlighting widens only the stroke by 2; lineWidth and the bounds stay unchanged.
            myStroke = makeStroke(lineWidth+2, lineStyle);
        } else {
            myStroke = makeStroke(lineWidth, lineStyle);
        }

        super.setHilited( t);
    }


    public static Stroke makeStroke(float width, int style) {
        if (style == SOLID_STYLE) {
            return new BasicStroke( width);
        } else {
            // Square caps extend each dash by half the width at both ends.
            return new BasicStroke( width, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, STYLES[style], 0.0f);
        }
    }

    /**
     * Add the text to this line.
     * @param text The text to be added.
     */
    public void addLineText( final LineText text) {
        // Prepends, so the new text becomes the head.
        text.next = lineText;
        lineText = text;
        repaint();
    }

    protected void setStatus() {
        diagram.setStatus( "A line... What?");
    }

    public Block getStartBlock() {
        if (startConnection instanceof Block) return (Block)startConnection;
        return null;
    }

    public Block getEndBlock() {
        if (endConnection instanceof Block) return (Block)endConnection;
        return null;
    }

    public DiagramElement copy() {
        // Lines cannot be copied.
        return null;
    }

    /**
     * Snaps the direction from ep toward sp to the nearest axis, weighed by the aspect ratio of b.
     * y grows downward, so PI/2 points down. Example: b 40 by 20 at 30 degrees: 0.87 * 20 = 17.3
     * is below 0.5 * 40 = 20, giving PI/2.
     */
    protected static double findSplineAngle(Point sp, Point ep, Rectangle b) {
        double sa, slope = Math.atan2( sp.y - ep.y, sp.x - ep.x);
        double c = Math.cos(slope), s = Math.sin(slope);

        if (Math.abs(c) * b.height > Math.abs(s) * b.width) {
            if (c < 0.0) sa = Math.PI;
            else sa = 0.0;
        } else {
            if (s < 0.0) sa = 3.0 * (Math.PI / 2);
            else sa = Math.PI / 2;
        }

        return sa;
    }

    public void setLineType( final int type) {
        lineType = type;
        position();
    }

    public int getLineType() {
        return lineType;
    }

    /**
     * Held weakly and shared by all lines; a listener must be referenced elsewhere or it is
     * dropped.
     */
    private static Vector<WeakReference<LineConnectionListener>> connectionListeners = new Vector<WeakReference<LineConnectionListener>>();

    public static void addLineConnectionListener( LineConnectionListener ll) {
        // A listener equal to one already registered is not added again.
        if (findReference( ll) == null) {
            connectionListeners.add( new WeakReference<LineConnectionListener>(ll));
        }
    }

    /* return an element or null if it is not found */
    private static WeakReference<LineConnectionListener> findReference( LineConnectionListener ll) {
        // Cleared references are purged first, so get() below does not return null.
        removeNull();
        for( int i = 0; i < connectionListeners.size(); i++) {
            if (connectionListeners.elementAt( i).get().equals( ll)) return connectionListeners.elementAt(i);
        }
        return null;
    }

    private static void removeNull() {

        if (connectionListeners != null) {
            Iterator<WeakReference<LineConnectionListener>> iterator = connectionListeners.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().get() == null) {
                    iterator.remove();
                }
            }
        }
    }

    public static void removeLineConnectionListener( LineConnectionListener ll) {
        WeakReference<LineConnectionListener> ref = findReference( ll);
        // For an unregistered listener ref is null and nothing is removed.
        connectionListeners.remove(ref);

        ref = null; ll = null;
    }

    private static void postConnectionChangedEvent( Line l, ConnectionPoint oldPt, ConnectionPoint newPt, boolean isStart) {
        for( int i = 0; i < connectionListeners.size(); i++) {
            LineConnectionListener ll = connectionListeners.elementAt( i).get();
            // References cleared since the last purge are skipped.
            if (ll != null) ll.connectionChanged( l, oldPt, newPt, isStart);
        }
    }
}
