package com.mathworks.bde.elements.blocks;

import com.mathworks.bde.actions.ShowBlockPropertiesAction;
import com.mathworks.bde.components.BlockUI;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.controllers.BDEDropTarget;
import com.mathworks.bde.controllers.BlockDroppedEvent;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.ConnectionPoint;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.EditableText;
import com.mathworks.bde.elements.ElementStyle;
import com.mathworks.bde.elements.Port;
import com.mathworks.bde.elements.blocks.indicator.Indicator;
import com.mathworks.bde.elements.blocks.shapes.BlockShape;
import com.mathworks.bde.elements.lines.Line;
import com.mathworks.mwswing.MJPopupMenu;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.ImageObserver;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * The block is the fundamental diagram element. Blocks may have "Line"s
 * attached to them.
 */
public class Block extends DiagramElement implements ConnectionPoint,
        MouseListener, MouseMotionListener, EditableText, BDEDropTarget
{
    // Locally required, global constants.
    private static BasicStroke hiliteStroke = new BasicStroke(3);
    private static BasicStroke selectionStroke = new BasicStroke(2);
    /**
     * Shared by all blocks and never decremented; each constructor takes the next value, so
     * default identifiers run "block0", "block1" and so on.
     */
    protected static int COUNT = 0;

    /** Control over how the block looks must be passed to a new style
    object. The style also creates the shape of this block.  This is
    reflected in either a BlockShape or a rasterized image. */
    protected BlockStyle style = new BlockStyle();

    /** The name of the block is displayed in the body of the block. */
    private String name;

    /** The bounds of the entire element are the upper left and width and
    height of this Rectangle. */
    protected Rectangle bounds = new Rectangle(20, 20, 40, 20);

    /**
     * Rotated icon area in diagram coordinates; layoutBlock recomputes it and setLocationAlways
     * shifts it by the same delta as bounds.
     */
    protected Rectangle iconBounds = new Rectangle(20, 20, 40, 20);

    /** The help topic key of this block. */
    private String helpTopicKey = "";

    /* A string identifying this block. */
    private String identifier = "";

    /** Setting this to true will prevent the block from changing position */
    private boolean pinned = false;

    /** Figure out once, use many times: the color used to draw the
    outline when selected or hilited (not resized) */
    private Color contextForeground;

    /** Which stroke to use depends on what context we are drawn in. */
    protected Stroke contextStroke;

    /** Figure out once, use many times: the color used to draw the
    outline when resizing (not selected or hilited). */
    private Color resizeForeground;

    /** Rotate the image by this angle (in radians) */
    private double orientation = 0.0;

    /** Name of the list image of this block */
    private String listImageName = null;

    /** Path of the list image of this block */
    private String listImagePath = null;

    /** Indicator Location */
    private int indicatorXLoc = 0;
    private int indicatorYLoc = 0;

    /** Saved location of the text */
    private int textLocationX;
    private int textLocationY;

    /** False, to not truncate name */
    private boolean truncateName = true;

    /**
     * Lines attached to this block; the line callbacks below run over this collection.
     */
    private final Collection lines = new Vector();

    public Block()
    {
        setResizeable (true);

        // copyProperties overwrites this value, so a copy still consumes a count but ends up with
        // the original's identifier.
        identifier = "block" + COUNT;
        COUNT++;
    }

    /** Make a copy of the block, copy the data, but the new object has
    no connection to the old. */

    public DiagramElement copy()
    {
        try
        {
            // Needs a no-argument constructor on the runtime class; any failure here or in
            // copyProperties returns null.
            DiagramElement d = (DiagramElement) getClass().newInstance();
            copyProperties (d);
            return d;
        }
        catch (Exception exc)
        {
            System.out.println (
                    "Block copy failure: no default contsructor for " +
                    this.getClass());
            return null;
        }
    }

    public void copyProperties (DiagramElement e)
    {
        // The target must be a Block. The style is copied and bounds are copied field by field, so
        // the two blocks share neither object; attached lines are not copied.
        Block b = (Block) e;
        b.setStyle (new BlockStyle(style));
        b.name = name;
        b.bounds.x = bounds.x;
        b.bounds.y = bounds.y;
        b.bounds.width = bounds.width;
        b.bounds.height = bounds.height;
        b.setIdentifier (this.getIdentifier());
        super.copyProperties (b);
        // Runs last so iconBounds and outerBounds are rebuilt from the copied bounds and style.
        b.layoutBlock();
    }

    /**
     * Applies the features of the given BlockStyle to this block.
     */
    public void applyBlockStyle (BlockStyle style)
    {
        // The parameter hides the field: "style" is the source and "this.style" is the block's own
        // style. These setters each post a property event and lay out again.
        this.setFont (style.getFont());
        this.setBlockShapeName (style.getBlockShapeName());
        this.setForeground (style.getForeground());
        this.setBackground (style.getBackground());
        this.setTextColor (style.getTextColor());
        this.setTextPosition (style.getTextPosition());
        this.setImageString (style.getImageString());
        this.setTextVisible (style.isTextVisible());
        // These five values are written straight into the block's style with no event; the single
        // layoutBlock below picks them up.
        this.style.setUseIcon (style.getUseIcon());
        this.style.setComponent (style.getComponent());
        this.style.setMinimumWidth (style.getMinimumWidth());
        this.style.setMinimumHeight (style.getMinimumHeight());
        this.style.setBorderWidth (style.getBorderWidth());
        layoutBlock();
    }

    public void handleDrop (BlockDroppedEvent evt)
    {
    }

    /** Double Click, raise the Properties dialog as an Action */
    public void doubleClick (JFrame frame, MouseEvent evt)
    {
        // Invoke the Properties dialog via an Action
        new ShowBlockPropertiesAction (this, frame).actionPerformed (null);
    }


    /** Post a Single Click to the diagram */
    public void singleClick (MouseEvent evt)
    {
        if (diagram != null)
            diagram.postBlockSingleClick (this);
    }

    /** Pop the BlockUI menu up, but only if it is populated appropriately. */
    public void doPopup (DiagramView view, Point location, JFrame frame)
    {
        MJPopupMenu menu = new MJPopupMenu();
        // The menu is shown only when populating reports there is something to show.
        if (populateContextSensitiveMenu (menu, view, location, frame))
            menu.show (view, location.x, location.y);
    }

    /** Set up the context sensitive menu for this element */
    protected boolean populateContextSensitiveMenu (MJPopupMenu menu, DiagramView view, Point location, JFrame frame)
    {
        BlockUI ui = new BlockUI (this);
        return ui.populateContextSensitiveMenu (menu, view, frame);
    }


    /** Set the bounds of the block. Rectangle must not be null. */
    public void setBounds (Rectangle re)
    {
        // Location and size change independently: a pinned block ignores the move but still takes
        // the new size. Unchanged parts cause no repaint or line notification.
        if (bounds.x != re.x || bounds.y != re.y)
            setLocation (re.x, re.y);

        if (bounds.width != re.width || bounds.height != re.height)
            setSize (re.width, re.height);
    }

    public void setBounds (int x, int y, int width, int height)
    {
        if (bounds.x != x || bounds.y != y)
            setLocation (x, y);

        if (bounds.width != width || bounds.height != height)
            setSize (width, height);
    }


    public void setSizeToFitName()
    {
        // setSize still enforces the style minimum, so a short name cannot shrink the block below
        // it.
        Dimension d = style.getStringDimension (name, truncateName);
        setSize (d.width, d.height);
    }

    /** Set the size of the block. Changes outerBounds, too. */
    public void setSize (int w, int h)
    {
        // Enforce the minimum size of the style.
        if (w < style.getMinimumWidth())
            w = style.getMinimumWidth();

        // Requests below the minimum are raised to it, e.g. a minimum of 30 turns a width of 10
        // into 30.
        if (h < style.getMinimumHeight())
            h = style.getMinimumHeight();

        // Repaints the old area before the size changes; layoutBlock repaints the new one.
        repaint();

        // Set size always works.
        bounds.width = w;
        bounds.height = h;

        // Layout runs before lines are notified, so they see the updated outer bounds.
        layoutBlock();
        notifyBoundsChanged();
    }

    /** Set the location of the element unless it is pinned. Changes the
    location, the iconBounds and the outerBounds. */
    public void setLocation (int newX, int newY)
    {
        // While the diagram ignores pins during a drag, pinned blocks move too.
        if (diagram != null && diagram.isIgnorePinDuringDrag())
            setLocationAlways (newX, newY);
        else if (!isPinned())
            setLocationAlways (newX, newY);
    }

    private void setLocationAlways (int newX, int newY)
    {
        // Repaints the area left behind; the final repaint covers the new position.
        repaint();

        // The delta is old minus new, e.g. x going from 20 to 50 gives -30, so outerBounds.x and
        // iconBounds.x each grow by 30. This keeps them in step without a full layout.
        int deltaX = bounds.x - newX;
        int deltaY = bounds.y - newY;

        bounds.x = newX;
        bounds.y = newY;

        outerBounds.x -= deltaX;
        outerBounds.y -= deltaY;

        iconBounds.x -= deltaX;
        iconBounds.y -= deltaY;
        notifyBoundsChanged();

        repaint();
    }

    /** Get the location of the element.  */
    public void getLocation (Point p)
    {
        p.x = bounds.x;
        p.y = bounds.y;
    }

    /** Get the width of the element.  */
    public int getWidth()
    {
        return bounds.width;
    }

    /** Get the height of the element.  */
    public int getHeight()
    {
        return bounds.height;
    }

    /** Set up the text field used to edit the name.  */
    public void setupTextArea (JTextField text)
    {
        style.setupTextArea (getName(), text, truncateName);
    }

    /** Returns the location of the text in the frame of the containing DiagramView. */
    public Point getTextLocation ()
    {
        Point p = new Point (getTextLocationX(), getTextLocationY());
        getOuterBounds (new Rectangle());
        p.x += bounds.x;
        p.y += bounds.y;
        // Offset of 2 pixels to the right of the stored text position.
        p.x += 2;
        return p;
    }

    public Dimension getTextDimension ()
    {
        return style.getStringDimension (getName(), truncateName);
    }

    /**
     * @param pt the point you are asking about in the diagram's coordinate space
     * @return true if the pt is over the displayed text location
     */
    public boolean isTextLocation (Point pt)
    {
        Point p = new Point (pt.x - bounds.x, pt.y - bounds.y);
        return style.hitName (p, bounds, this, name);
    }

    public void mouseEntered (MouseEvent evt)
    {
        setStatus ();
        // Both this call and setStatus use diagram directly, so the block must be in a diagram
        // when the mouse enters.
        diagram.postOverBlock (this);
        repaint();
    }

    public void mouseExited (MouseEvent evt)
    {
        if (diagram != null)
        {
            diagram.setStatus ("");
            diagram.postExitedBlock (this);
            repaint();
        }
    }

    public void mouseMoved (MouseEvent evt)
    {
        if (isResizing())
            SelectionHandles.setCursor (evt, this);
    }

    public void mousePressed (MouseEvent evt)
    {
    }

    public void mouseReleased (MouseEvent evt)
    {
    }

    public void mouseClicked (MouseEvent evt)
    {
    }

    public void mouseDragged (MouseEvent evt)
    {
    }

    public Collection getLines()
    {
        // Returns the live collection, so changes made by the caller change the block's
        // attachments.
        return lines;
    }

    public void attach (Line line)
    {
        lines.add (line);
    }

    public void detach (Line line)
    {
        lines.remove (line);
    }

    public double getAttachPoint (Point otherPt, double defaultTheta)
    {
        return style.getAttachPoint (bounds, otherPt, defaultTheta);
    }

    /** Returns the center point in the diagram coordinate system. */
    public Point getCenterPoint()
    {
        Point p = new Point();
        getCenterPoint (p);
        return p;
    }

    public void getCenterPoint (Point p)
    {
        // Integer division rounds down, e.g. x 20 and width 41 give 40.
        p.x = bounds.x + bounds.width / 2;
        p.y = bounds.y + bounds.height / 2;
    }

    private void notifyLinesBlockRemovedFromDiagram()
    {
        // Iterate over copy to avoid concurrent modification.
        Iterator allLines = new Vector (lines).iterator();
        while (allLines.hasNext())
        {
            // Tell each line that the block has been removed from the diagram.
            Line line = (Line) allLines.next();
            line.blockRemovedFromDiagram (this);
        }
    }

    private void notifyBoundsChanged()
    {
        notifyLinesThatBoundsChanged();
    }

    protected void notifyLinesThatBoundsChanged()
    {
        // Iterates the live collection, so a blockBoundsChanged callback must not attach or detach
        // lines.
        Iterator i = lines.iterator();
        while (i.hasNext())
        {
            Line l = (Line) i.next();
            l.blockBoundsChanged (this);
        }

        // Listeners get null old and new values for "Bounds"; they have to read the block itself.
        BlockPropertyChangedManager.postPropertyChangedEvent (this, "Bounds", null, null);
    }

    /**
     * Set the diagram that the block resides in to be newDiagram
     * @param newDiagram the new location for this block
     */
    public void setDiagram (Diagram newDiagram)
    {
        super.setDiagram (newDiagram);
        // Only removal from a diagram notifies the lines; moving to another diagram does not.
        if (newDiagram == null)
            notifyLinesBlockRemovedFromDiagram();
    }

    public void setVisible (boolean visible)
    {
        super.setVisible (visible);
        Iterator allLines = lines.iterator();
        while (allLines.hasNext())
        {
            // Tell each line that the visibility of the block has changed.
            Line line = (Line) allLines.next();
            // Showing lets each line decide its own visibility; hiding forces every attached line
            // invisible.
            if (visible)
                line.decideVisibility();
            else
                line.setVisible (false);
        }

        // Posted on both hide and show.
        if (diagram != null)
            diagram.postBlockHidden (this);
    }

    /**
     * The Block has no ports, but
     * other elements that subclass Block might.  These
     * classes should change the Ports' positions to
     * match the new shape of the Block.
     */
    public Rectangle positionPorts()
    {
        // Null means no ports, so callers must handle a null result.
        return null;
    }

    public Port overPort (int x, int y)
    {
        return null;
    }

    public String getHelpTopicKey ()
    {
        return helpTopicKey;
    }

    public void setHelpTopicKey (String helpTopicKey)
    {
        this.helpTopicKey = helpTopicKey;
    }

    /** Blocks are selectable while visible. Override to change. */
    public boolean isSelectable()
    {
        return isVisible();
    }

    /** Returns true if block locations cannot be changed via mouse moves */
    public boolean isPinned()
    {
        return pinned;
    }

    /**
     * Set if the block can be moved, via the GUI.
     *
     * @param pinVal if true, the block can not be moved via the GUI. If the value
     * is false, the block can be moved.
     */
    public void setPinned (boolean pinVal)
    {
        pinned = pinVal;
        if (diagram != null)
            diagram.postBlockPinned (this);
        layoutBlock();
    }

    /**
     * Set the name of the element to name. For "Block"s, changes the layout
     * to accommodate the new name length.
     */
    public void setName (String name)
    {
        // Captured before assignment so the event carries both values.
        String oldValue = getName();
        this.name = name;

        if (diagram != null)
            diagram.postBlockNameChanged (this);
        layoutBlock();
        BlockPropertyChangedManager.postPropertyChangedEvent (this, "Name", oldValue, this.name);
    }

    /** Get the name of the element */
    public String getName()
    {
        return name;
    }

    public String toString()
    {
        String n = getName();
        // A null name prints as an empty string.
        if (n == null)
            return "";
        else
        {
            return n;
        }
    }

    public Rectangle getBounds()
    {
        // Returns the live rectangle; changing it directly skips pinning, minimum size, layout and
        // line notification. The overload below copies instead.
        return bounds;
    }

    public void getBounds (Rectangle re)
    {
        re.setBounds (bounds);
    }

    public Rectangle getIconBounds()
    {
        return iconBounds;
    }

    public void getIconBounds (Rectangle re)
    {
        re.setBounds (iconBounds);
    }

    /** Blocks do not have indicators, but subclasses of Block may.*/
    public Collection getIndicators()
    {
        return null;
    }

    public void setBorderWidth (int bw)
    {
        getStyle().setBorderWidth (bw);
        repaint();
    }

    public int getBorderWidth ()
    {
        return getStyle().getBorderWidth ();
    }

    public void setBackground (Color color)
    {
        // Old value read before the change; the new value is read back from the style, so the
        // event reports what the style actually holds.
        Color c = getBackground();
        getStyle().setBackground (color);
        repaint();

        BlockPropertyChangedManager.postPropertyChangedEvent (this, "Background", c, getBackground());

    }

    public Color getBackground()
    {
        return getStyle().getBackground();
    }

    public void setForeground (Color color)
    {
        Color c = getForeground();
        getStyle().setForeground (color);
        repaint();

        BlockPropertyChangedManager.postPropertyChangedEvent (this, "Foreground", c, getForeground());

    }

    public Color getForeground()
    {
        return getStyle().getForeground();
    }

    public Color getTextColor()
    {
        return getStyle().getTextColor();
    }

    public void setTextColor (Color color)
    {
        // Null is ignored here; only configureStyleForEditing clears the text colour.
        if (color != null)
        {
            Color c = getTextColor();
            getStyle().setTextColor (color);
            repaint();

            BlockPropertyChangedManager.postPropertyChangedEvent (this, "TextColor", c, getTextColor());

        }
    }

    public void setTextEditable (boolean newValue)
    {
        getStyle().setTextEditable (newValue);
    }

    public boolean getIsTextEditable()
    {
        return getStyle().isTextEditable();
    }

    public void setTextPosition (int position)
    {
        int pos = getTextPosition ();
        getStyle().setTextPosition (position);
        layoutBlock();
        BlockPropertyChangedManager.postPropertyChangedEvent (this, "TextPosition", pos, getTextPosition());

    }

    public int getTextPosition()
    {
        return getStyle().getTextPosition();
    }

    public void setTextVisible (boolean textVisible)
    {
        boolean oldVisible = getStyle().isTextVisible();
        getStyle().setTextVisible (textVisible);
        layoutBlock();
        BlockPropertyChangedManager.postPropertyChangedEvent (this, "TextVisible", oldVisible, getStyle().isTextVisible());
    }

    public boolean isTextVisible()
    {
        return getStyle().isTextVisible();
    }

    public void setFont (Font font)
    {
        Font f = getFont();
        getStyle().setFont (font);
        layoutBlock();
        BlockPropertyChangedManager.postPropertyChangedEvent (this, "TextFont", f, getFont());
    }

    public Font getFont()
    {
        return getStyle().getFont();
    }

    public void setResizing (boolean newResizing)
    {
        super.setResizing (newResizing);
        // Ending a resize also clears the hilite. setHilited lays out as well, so layoutBlock runs
        // twice.
        if (!newResizing)
            setHilited (newResizing);
        layoutBlock();
    }

    public void setHilited (boolean newHilited)
    {
        super.setHilited (newHilited);
        layoutBlock();
    }

    public void setShape (int shapeIndex)
    {
        getStyle().setShape (shapeIndex);
        layoutBlock();
    }

    public BlockShape getBlockShape()
    {
        return getStyle().getBlockShape();
    }

    public void setBlockShape (BlockShape shape)
    {
        getStyle().setBlockShape (shape);
        layoutBlock();
    }

    /**
     * Sets the name for this class' BlockStyle
     * @param blockShapeName name for the new block shape
     */
    public void setBlockShapeName (String blockShapeName)
    {
        String s = getBlockShapeName();
        getStyle().setBlockShapeName (blockShapeName);
        layoutBlock();
        BlockPropertyChangedManager.postPropertyChangedEvent (this, "BlockShape", s, getBlockShapeName());
    }

    public String getBlockShapeName()
    {
        return getStyle().getBlockShapeName();
    }

    public void setStyle (BlockStyle style)
    {
        this.style = style;
        layoutBlock();
    }

    public BlockStyle getStyle()
    {
        return style;
    }

    /**
     * When text editing begins the style of the block is set to a copy of
     * the style passed in, with its text color cleared.
     * @see #cancelTextEditing(ElementStyle)
     */
    public void configureStyleForEditing (ElementStyle originalStyle)
    {
        // A copy leaves the original untouched so cancelTextEditing can restore it; the argument
        // must be a BlockStyle.
        BlockStyle copy = new BlockStyle ((BlockStyle) originalStyle);
        copy.setTextColor (null);
        setStyle (copy);
    }

    /**
     * Discards text editing by restoring the original style.
     * @see #configureStyleForEditing(ElementStyle)
     */
    public void cancelTextEditing (ElementStyle originalStyle)
    {
        // Restores the very style object that was passed in, not a copy.
        setStyle ((BlockStyle) originalStyle);
    }

    /**
     * Sets the image for this class' BlockStyle
     * @param url the image string
     */
    public void setImageString (String url)
    {
        String s = getImageString();
        style.setImageString (url);
        layoutBlock();
        BlockPropertyChangedManager.postPropertyChangedEvent (this, "BlockImage", s, getImageString());
    }

    public String getImageString()
    {
        return style.getImageString();
    }

    public void setUseIcon (boolean useIconBoolean)
    {
        boolean b = getUseIcon();
        style.setUseIcon (useIconBoolean);
        layoutBlock();
        BlockPropertyChangedManager.postPropertyChangedEvent (this, "BlockUseImageIcon", b, getUseIcon());
    }

    public boolean getUseIcon()
    {
        return style.getUseIcon();
    }

    public JComponent getComponent()
    {
        return style.getComponent();
    }

    public void setComponent (JComponent component)
    {
        style.setComponent (component);
        layoutBlock();
    }

    protected void setStatus()
    {
        diagram.setStatus (getName());
    }

    /** Set the text that displays in the body of the block. */
    public void setText (String newText)
    {
        // newText must not be null. Setting the same text posts no name-changed event.
        if (!newText.equals (name))
            setName (newText);
    }

    public void finished()
    {
    }

    public String getText()
    {
        return getName();
    }


    /**
     * The identifier of the diagram element
     */
    public String getIdentifier ()
    {
        return identifier;
    }


    /**
     * Sets the identifier.
     */
    public void setIdentifier (String identifier)
    {
        this.identifier = identifier;
    }

    /** Should the text (name) of the block be truncated */
    public void setTruncateName (boolean truncate)
    {
        truncateName = truncate;
        // Only repaints: no layout and no property event follow.
        repaint();
    }

    public boolean isTruncateName()
    {
        return truncateName;
    }

    /**
     * Orientation in radians
     */
    public double getOrientation()
    {
        return orientation;
    }

    public void setOrientation (double orientation)
    {
        this.orientation = orientation;
        layoutBlock();
    }


    /**
     * Name of the list image for this block
     * @return image name
     */
    public String getListImageName()
    {
        return listImageName;
    }


    /**
     * Set the name of the image
     * @param listImageName
     */
    public void setListImageName (String listImageName)
    {
        String s = getListImageName();
        this.listImageName = listImageName;
        BlockPropertyChangedManager.postPropertyChangedEvent (this, "ListImageName", s, getListImageName());
    }

    /**
     * Path name of the list image for this block
     * @return image path
     */
    public String getListImagePath()
    {
        return listImagePath;
    }

    /**
     * Set the path name of the image
     * @param listImagePath
     */
    public void setListImagePath (String listImagePath)
    {
        // Unlike setListImageName, this posts no property-changed event.
        this.listImagePath = listImagePath;
    }


    /**
     * X Loc of Indicators on the Block
     */
    public int getIndicatorXLoc ()
    {
        return indicatorXLoc;
    }

    public void setIndicatorXLoc (int indicatorXLoc)
    {
        this.indicatorXLoc = indicatorXLoc;
    }


    /**
     * Y Loc of Indicators on the Block
     */
    public int getIndicatorYLoc ()
    {
        return indicatorYLoc;
    }

    public void setIndicatorYLoc (int indicatorYLoc)
    {
        this.indicatorYLoc = indicatorYLoc;
    }

    /**
     * X location of the text inside the block
     * Relative to block bounds
     */
    public int getTextLocationX()
    {
        return textLocationX;
    }

    public void setTextLocationX (int textLocationX)
    {
        this.textLocationX = textLocationX;
    }


    /**
     * Y location of the text inside the block
     * Relative to block bounds
     */
    public int getTextLocationY()
    {
        return textLocationY;
    }

    public void setTextLocationY (int textLocationY)
    {
        this.textLocationY = textLocationY;
    }


    /**
     * Paint the block, its indicators, its name and the resize handles.
     */
    public void paint (Graphics2D g, ImageObserver io)
    {
        if (isVisible())
        {
            // Must run first: the paint helpers and getContextForeground and getContextStroke rely
            // on the fields it sets.
            setContextColorAndStroke();

            // Icon, indicators and name are painted in block-local coordinates; the translation is
            // undone before the handles are painted in diagram coordinates.
            g.translate (bounds.x, bounds.y);
            // Paint the block, its indicators and its text.
            paintIcon (g, io);
            paintIndicators (g);
            style.paintName (g, bounds, this);
            g.translate (-bounds.x, -bounds.y);

            SelectionHandles.paintResize (this, g);
        }
    }

    protected void paintIcon (Graphics2D g, ImageObserver io)
    {
        double deltaX = 0.0;
        double deltaY = 0.0;
        if (orientation != 0)
        {
            // Rotation is about the block centre, e.g. a 40x20 block turns about (20, 10). The
            // integer division drops the half pixel for odd sizes.
            deltaX = bounds.width / 2;
            deltaY = bounds.height / 2;
            g.translate (deltaX, deltaY);
            g.rotate (orientation);
            g.translate (-deltaX, -deltaY);
        }

        JComponent component = style.getComponent();
        Image image = style.getBackgroundImage();
        // Precedence: component first, then the image if icon use is on, otherwise the shape.
        if (component != null)
        {
            component.setBounds (bounds.x, bounds.y, bounds.width, bounds.height);
            component.paint (g);
        }
        else if (image != null && style.getUseIcon())
        {
            g.drawImage (image, 0, 0, bounds.width, bounds.height, io);
            // Over an image the outline is drawn only while selected or hilited.
            if (this.isSelected() || this.isHilited())
                paintForeground (g);
        }
        else
        {
            paintBackground (g);
            // Border widths of 0 or 1 use the plain outline instead of the border stroke.
            if (style.getBorderWidth() <= 1)
                paintForeground (g);
            else
                paintBorder (g);
        }

        if (orientation != 0)
        {
            // Undoes the rotation in reverse order so later painting is not rotated.
            g.translate (deltaX, deltaY);
            g.rotate (-orientation);
            g.translate (-deltaX, -deltaY);
        }
    }

    protected void paintBackground (Graphics2D g)
    {
        Color c = style.getBackground();
        if (c != null)
        {
            g.setColor (c);
            // Minus 1 keeps the shape inside pixels 0 to width-1.
            style.getBlockShape().paintBackground (g, 0, 0, bounds.width - 1, bounds.height - 1);
        }
    }

    protected void paintForeground (Graphics2D g)
    {
        if (isSelected() || isHilited() || getForeground() != null)
        {
            // How bold should the lines be:
            g.setStroke (contextStroke);

            int x = 0;
            int y = 0;

            if (isResizing())
                g.setColor (resizeForeground);
            else
                g.setColor (contextForeground);

            int w = bounds.width - 1;
            int h = bounds.height - 1;
            // Compares stroke identity. The thicker strokes are inset so they stay inside the
            // block, e.g. a 40x20 block draws at x=1, w=37, h=18.
            if (contextStroke == hiliteStroke || contextStroke == selectionStroke)
            {
                x += 1;
                w -= 2;
                h -= 1;
            }

            style.getBlockShape().paintForeground (g, x, y, w, h);

            if (isResizing())
                g.setColor (contextForeground);
        }
    }

    protected void paintBorder (Graphics2D g)
    {
        int width = style.getBorderWidth();
        Stroke stroke = style.getBorderStroke();

        int w = bounds.width - 1;
        int h = bounds.height - 1;
        int x = 0;
        int y = 0;
        if (contextStroke == hiliteStroke || contextStroke == selectionStroke)
        {
            // Selected or hilited borders are 2 pixels wider, e.g. 3 becomes 5.
            width += 2;
            stroke = new BasicStroke (width);
        }

        if (isResizing())
            g.setColor (resizeForeground);
        else
            g.setColor (contextForeground);

        style.getBlockShape().paintBorder (g, x, y, w, h, width, stroke);
    }

    private void paintIndicators (Graphics2D g)
    {
        Collection indicators = getIndicators();
        if (indicators != null)
        {
            // Indicators are laid out left to right in block-local coordinates. Hidden ones take
            // no space, e.g. widths 8 and 10 starting at x=4 are drawn at 4 and 14.
            int x = this.getIndicatorXLoc();
            int y = this.getIndicatorYLoc();

            Iterator i = indicators.iterator();
            while (i.hasNext())
            {
                Indicator indicator = (Indicator) i.next();
                if (indicator.isVisible())
                {
                    indicator.paint (g, x, y);
                    x += indicator.getWidth() + Indicator.INDICATOR_PAD;
                }
            }
        }
    }

    protected void setContextColorAndStroke()
    {
        // Later states override earlier ones: selection sets colour and stroke, hilite replaces
        // only the stroke, and resizing replaces both.
        contextForeground = getForeground();
        resizeForeground = getForeground();
        contextStroke = SelectionHandles.handleStroke;

        if (isSelected())
        {
            contextForeground = SELECTION_COLOR;
            contextStroke = selectionStroke;
        }

        if (isHilited())
        {
            contextStroke = hiliteStroke;
        }

        if (isResizing())
        {
            contextForeground = SelectionHandles.RESIZE_COLOR;
            contextStroke = SelectionHandles.handleStroke;
        }

        // A null foreground falls back to black so painting always has a colour.
        if (contextForeground == null)
            contextForeground = Color.black;

        if (resizeForeground == null)
            resizeForeground = Color.black;
    }

    /**
     * This is only valid after painting.
     */
    public Color getContextForeground()
    {
        return contextForeground;
    }

    /**
     * This is only valid after painting.
     */
    public Stroke getContextStroke()
    {
        return contextStroke;
    }

    /**
     * Block size and appearance may have changed: recomputes the icon bounds
     * and the outer bounds.
     */
    public void layoutBlock()
    {
        repaint();
        // The style's rotated bounds are block-relative; they are copied and shifted into diagram
        // coordinates.
        Rectangle r = new Rectangle (style.calculateRotatedBounds (this));
        r.x += bounds.x;
        r.y += bounds.y;

        iconBounds = r;

        outerBounds = style.layoutBlock (this);
        repaint();
    }
}
