package com.mathworks.bde.elements.blocks;

import com.mathworks.bde.components.BlockUI;
import com.mathworks.bde.elements.ElementStyle;
import com.mathworks.bde.elements.blocks.indicator.Indicator;
import com.mathworks.bde.elements.blocks.shapes.BlockShape;
import com.mathworks.mwswing.FontUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * BlockStyle is a wrapper class for containing all the properties
 * of the visuals for a block.  A Block aggregates this class.
 */
public class BlockStyle extends ElementStyle
{

    /**
     * These shape codes also serve as indices into BlockUI.SHAPES.
     */
    public static final int NO_SHAPE = 0;
    public static final int ROUND = 1;
    public static final int RECT = 2;
    public static final int ROUND_RECT = 3;
    public static final int RECT3D = 4;

    /**
     * NONE is also what getTextPosition reports while the text is hidden.
     */
    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 3;
    public static final int CENTER = 4;
    public static final int NONE = 5;

    /**
     * One shared instance is returned for every null string, so callers must not modify it.
     */
    public static Dimension EMPTY_DIMENSION = new Dimension(0,0);

    /**
     * Empty space, in pixels, kept on the left and right of the text.
     */
    public static final int TEXT_BORDER = 2;

    private int minimumWidth = 10;  //Default value
    private int minimumHeight = 10; //Default value

    public static Font defaultFont = new Font("Arial", Font.PLAIN, 11);
    /**
     * This stroke is static, so setForegroundStroke changes it for every BlockStyle.
     */
    private static BasicStroke foregroundStroke = new BasicStroke(1.0f);

    /**
     * One hidden field measures and paints every block name. Its text, font and colour carry over
     * from the last call, so each use must set them up first.
     */
    public static final JTextField TEXTAREA = new JTextField();

    /**
     * Shared hidden component to handle block drawing
     */
    static
    {
        TEXTAREA.setBorder(BorderFactory.createEmptyBorder(0, TEXT_BORDER, 0, TEXT_BORDER));
        TEXTAREA.setOpaque(false);
        TEXTAREA.setBackground(new Color(0,0,0,0));

        // Arrays.binarySearch needs the font list sorted in natural order, or the lookups are
        // unreliable. Outside the Japan locale the order is Arial, then SansSerif, then Serif.
        if (Locale.getDefault().equals(Locale.JAPAN))
        {
            defaultFont = new Font("SansSerif", Font.PLAIN, 11);
        } else
        {
            String[] fontsAvailable = FontUtils.getFontList();
            if (Arrays.binarySearch(fontsAvailable, "Arial") >= 0)
            {
                defaultFont = new Font("Arial", Font.PLAIN, 11);
            }
            else if (Arrays.binarySearch(fontsAvailable, "SansSerif") >= 0)
            {
                defaultFont = new Font("SansSerif", Font.PLAIN, 11);
            }
            else
            {
                defaultFont = new Font("Serif", Font.PLAIN, 11);
            }
        }

        // The static block runs before any instance exists, so shapes are registered before the
        // field initializers below look one up.
        BlockUI.initializeBlockShapes();
    }


    private BlockShape blockShape =
            BlockUI.getShape(BlockUI.SHAPES[RECT]);
    private String blockShapeName = BlockUI.SHAPES[RECT];

    private Color foreground = Color.black;
    private Color background = Color.white;
    private Image backgroundImage = null;
    private String imageFileName = null;


    private boolean useIcon = false;
    private int borderWidth = 0;
    private Stroke borderStroke = null;

    /**
     * The default font is read at construction. A later change to defaultFont leaves existing
     * styles as they are.
     */
    private Font font = defaultFont;
    private int textPosition = BOTTOM;
    private boolean textVisible = true;
    private Color textColor = Color.black;
    private boolean isTextEditable = true;

    private JComponent component = null;


    /**
     * Constructs a default block style instance.
     */
    public BlockStyle()
    {

    }


    /**
     * Constructs a BlockStyle instance using the style parameter and copies its values.
     *
     * @param style style to use
     */
    public BlockStyle(BlockStyle style)
    {
        // The shape is looked up again by name and the image is reloaded from its file name. The
        // component is shared, not copied.
        this.setFont(style.getFont());
        this.setBlockShapeName(style.getBlockShapeName());
        this.setForeground(style.getForeground());
        this.setBackground(style.getBackground());
        this.setTextColor(style.getTextColor());
        this.setTextPosition(style.getTextPosition());
        this.setTextVisible(style.isTextVisible());
        this.setImageString(style.getImageString());
        this.setUseIcon(style.getUseIcon());
        this.setComponent(style.getComponent());
        this.setMinimumWidth(style.getMinimumWidth());
        this.setMinimumHeight(style.getMinimumHeight());
        this.setBorderWidth(style.getBorderWidth());
    }


    /**
     * Sets the font to the parameter passed in.
     *
     * @param f font to set
     */
    public void setFont(Font f)
    {
        font = f;
    }


    /**
     * Returns the font that was set in the block style.
     *
     * @return Font that corresponds to this style
     */
    public Font getFont()
    {
        return font;
    }


    /**
     * Each code is first mapped to its BlockUI shape index: NO_SHAPE to NONE, ROUND to OVAL and
     * so on. Other values pass through unchanged.
     */
    public void setShape(int k)
    {
        switch (k)
        {
            case NO_SHAPE:
                k = BlockUI.NONE;
                break;
            case ROUND:
                k = BlockUI.OVAL;
                break;
            case RECT:
                k = BlockUI.RECT;
                break;
            case ROUND_RECT:
                k = BlockUI.ROUNDRECT;
                break;
            case RECT3D:
                k = BlockUI.THREEDRECT;
                break;
        }
        this.setBlockShape(BlockUI.getShape(k));
    }


    /**
     * Gets the block shape instance of this BlockStyle.
     *
     * @return BlockShape instance that this BlockStyle is using.  May be null.
     */
    public BlockShape getBlockShape()
    {
        return blockShape;
    }


    /**
     * Sets the BlockShape instance of this BlockStyle.
     *
     * @param bs BlockShapes instance to set
     */
    public void setBlockShape(BlockShape bs)
    {
        blockShape = bs;
        if (blockShape != null)
        {
            blockShapeName = blockShape.getName();
        }
        else
        {
            // An empty name keeps getAttachPoint's equals call from reaching a null name.
            blockShapeName = "";
        }
    }


    public String getBlockShapeName()
    {
        return blockShapeName;
    }


    public void setBlockShapeName(String name)
    {
        // The name is kept as given even when the lookup returns null, so the name and the shape
        // can disagree.
        blockShapeName = name;

        blockShape = BlockUI.getShape(name);
    }


    public JComponent getComponent()
    {
        return component;
    }


    public void setComponent(JComponent comp)
    {
        component = comp;
    }


    public int getBorderWidth()
    {
        return borderWidth;
    }


    public void setBorderWidth(int w)
    {
        // The stroke is rebuilt on every change. BasicStroke treats width 0 as the thinnest line
        // and rejects a negative width.
        borderWidth = w;
        borderStroke = null;
        borderStroke = new BasicStroke(w);
    }


    /**
     * Returns the border outline stroke.
     *
     * @return Stroke to draw outline.  May be null.
     */
    public Stroke getBorderStroke()
    {
        return borderStroke;
    }


    /**
     * Sets the foreground that will be used to display the block.
     *
     * @param c Color to set as the block foreground
     */
    public void setForeground(Color c)
    {
        foreground = c;
    }


    /**
     * Returns the color of the foreground of the component.
     *
     * @return Color of the block foreground.
     */
    public Color getForeground()
    {
        return foreground;
    }


    /**
     * Sets the background that will be used to display the block.
     *
     * @param c Color to set as the block background
     */
    public void setBackground(Color c)
    {
        background = c;
    }


    /**
     * Returns the color of the background of the component.
     *
     * @return Color of the block background.
     */
    public Color getBackground()
    {
        return background;
    }


    public void setTextColor(Color c)
    {
        textColor = c;
    }


    public Color getTextColor()
    {
        return textColor;
    }


    /**
     * Returns true if the text for this block can be directly edited in
     * the diagram.
     *
     * @return boolean indicating if the text can be edited.
     */
    public boolean isTextEditable()
    {
        return isTextEditable;
    }


    /**
     * Sets the text of the block editible or non-editible directly in the diagram.
     *
     * @param textEdit if true block text can be edited, false uneditable.
     */
    public void setTextEditable(boolean textEdit)
    {
        isTextEditable = textEdit;
    }


    public int getTextPosition()
    {
        // While the text is hidden, NONE is returned whatever position is stored. Layout and
        // painting rely on this.
        if (textVisible)
        {
            return textPosition;
        }
        else
        {
            return NONE;
        }
    }


    public void setTextPosition(int k)
    {
        textPosition = k;
    }


    public void setTextVisible(boolean b)
    {
        textVisible = b;
    }


    public boolean isTextVisible()
    {
        return textVisible;
    }


    public void setImageString(String s)
    {
        imageFileName = s;
        // The image is loaded as soon as the name is set, not when it is drawn.
        backgroundImage = ImageAssistant.fileNameToImage(imageFileName);
    }


    public String getImageString()
    {
        return imageFileName;
    }


    public void setUseIcon(boolean b)
    {
        useIcon = b;
    }


    public boolean getUseIcon()
    {
        return useIcon;
    }


    public Image getBackgroundImage()
    {
        return backgroundImage;
    }


    /**
     * Steps run in order: text bounds depend on the body bounds, and the indicator sits above
     * both. All bounds are block-relative until the final shift by the block location.
     */
    protected Rectangle layoutBlock(Block block)
    {
        //Determine the rotated name and image bounds
        Rectangle bodyBounds = calculateRotatedBounds(block);
        Rectangle nameBounds = calculateTextBounds(block, bodyBounds);
        Rectangle indicatorBounds = calculateIndicatorBounds(block, bodyBounds, nameBounds);
        Rectangle portBounds = block.positionPorts();

        //Layout
        Rectangle r = new Rectangle(bodyBounds);
        /**
         * Don't consider the name and image bounds if they are null.
         * Otherwise, consider them in the layout
         */
        if (nameBounds != null)
        {
            r.add(nameBounds);
        }
        if (indicatorBounds != null)
        {
            r.add(indicatorBounds);
        }
        if (portBounds != null)
        {
            r.add(portBounds);
        }

        //Adjust the bounds for the selection and hilite borders
        int epsilon = getBlockBorderWidth(block);
        // The box grows by the border on each side. For example, a border of 3 adds 6 to the width
        // and to the height.
        r.x -= epsilon;
        r.y -= epsilon;
        r.width += 2 * epsilon;
        r.height += 2 * epsilon;

        //Correct for the block location and return
        r.x += block.getBounds().x;
        r.y += block.getBounds().y;
        return r;
    }


    private int getBlockBorderWidth(Block block)
    {
        if (block.isResizing())
        {
            return SelectionHandles.getSelectionBlockSize();
        }
        else if (block.isSelected())
        {
            return SelectionHandles.getSelectionWidth();
        }
        else if (block.isHilited())
        {
            return SelectionHandles.getHiliteWidth();
        }
        else
        {
            return 0;
        }
    }


    private Rectangle calculateIndicatorBounds(Block block, Rectangle r,
                                               Rectangle textBounds)
    {
        Dimension indicatorDimension = Indicator.getIndicatorSize(block);
        // A zero-sized indicator takes no space, and the block's stored indicator location is left
        // unchanged.
        if ((indicatorDimension.width == 0) && (indicatorDimension.height == 0))
        {
            return null;
        }

        Rectangle indicatorBounds = new Rectangle();

        indicatorBounds.x = r.x;
        if (textBounds != null)
        {
            // The indicator sits above whichever is higher, the body or text placed on TOP.
            indicatorBounds.y = Math.min(r.y, textBounds.y) - indicatorDimension.height;
        }
        else
        {
            indicatorBounds.y = r.y - indicatorDimension.height;
        }
        indicatorBounds.width = indicatorDimension.width;
        indicatorBounds.height = indicatorDimension.height;

        // A wider indicator is centred on the body. Body 40 and indicator 50 give delta 5: x moves
        // 5 left and the width stays 50. An odd difference centres it half a pixel to the right.
        if (indicatorDimension.width > r.width)
        {
            int delta = (indicatorDimension.width - r.width) / 2;
            indicatorBounds.x -= delta;
        }

        /**
         * Store the indicator location on the block
         */
        block.setIndicatorXLoc(indicatorBounds.x);
        block.setIndicatorYLoc(indicatorBounds.y);

        return indicatorBounds;
    }


    private Rectangle calculateTextBounds(Block block, Rectangle r)
    {
        if (getTextPosition() == NONE)
        {
            return null;
        }
        Rectangle textBounds = new Rectangle();

        Dimension d = getStringDimension(block.getName(),block.isTruncateName());
        // The text starts centred in the body, and the switch then overrides one axis. CENTER
        // keeps both axes centred. With a 100x40 body and 30x12 text, x=35 and y=14; BOTTOM then
        // sets y=40.
        textBounds.x = (int)Math.round((double)(r.width - d.width) / 2.0);
        textBounds.y = (int)Math.round((double)(r.height - d.height) / 2.0);
        textBounds.width = d.width;
        textBounds.height = d.height;

        switch (textPosition)
        {
            case TOP:
                textBounds.y = -d.height;
                break;
            case LEFT:
                textBounds.x = -d.width;
                break;
            case BOTTOM:
                textBounds.y = r.height;
                break;
            case RIGHT:
                textBounds.x = r.width;
                break;
        }

        //Correct for the block location
        textBounds.x += r.x;
        textBounds.y += r.y;

        /**
         * Store the text location on the block
         */
        block.setTextLocationX(textBounds.x);
        block.setTextLocationY(textBounds.y);

        return textBounds;
    }


    /**
     * Calculate the width and height bounds rotated based on the angle of the
     * block. This rectangle is used in the layout of the block, but it
     * is a internal variable of the BlockStyle class.
     *
     * @param block block to layout
     * @return rotated bounds in an unrotated rectangle
     */
    public Rectangle calculateRotatedBounds(Block block)
    {
        Rectangle r = block.getBounds();

        //Rotate the body bounds
        Rectangle bodyBounds;
        double angle = block.getOrientation();
        // An exact zero compare is used, so any other angle takes the trigonometric path.
        if (angle == 0) //Short cut unrotated block
        {
            bodyBounds = new Rectangle(0, 0,
                    r.width,
                    r.height);
        }
        else //Use math otherwise
        {
            // The four corners are rotated about the centre, and their bounding box is shifted
            // back to block-local coordinates. A 100x40 block at pi/2 gives (30,-30,40,100).
            double sinTheta = Math.sin(-angle);
            double cosTheta = Math.cos(-angle);
            // Integer division happens before widening, so an odd width loses half a pixel.
            double hw = r.width / 2;
            double hh = r.height / 2;

            bodyBounds = new Rectangle((int) (-hw * cosTheta + hh * sinTheta),
                    (int) (-hw * sinTheta - hh * cosTheta),
                    0,
                    0);
            bodyBounds.add((int) (-hw * cosTheta - hh * sinTheta),
                    (int) (-hw * sinTheta + hh * cosTheta));
            bodyBounds.add((int) (hw * cosTheta + hh * sinTheta),
                    (int) (hw * sinTheta - hh * cosTheta));
            bodyBounds.add((int) (hw * cosTheta - hh * sinTheta),
                    (int) (hw * sinTheta + hh * cosTheta));

            //Unoffset the bounds
            bodyBounds.x += r.width / 2;
            bodyBounds.y += r.height / 2;
        }
        return bodyBounds;
    }


    public boolean hitName(Point pt, Rectangle bodyBounds, Block block, String name)
    {
        // The hit test uses the text location stored by the last layout, and points on the edge
        // miss. Hidden text is never hit.
        if(!isTextEditable || getTextPosition() == NONE )
             return false;
        Dimension d = getStringDimension(name,block.isTruncateName());
        boolean hitTop = pt.y > block.getTextLocationY();
        boolean hitLeft = pt.x > block.getTextLocationX();
        boolean hitBottom = pt.y < (block.getTextLocationY() + d.height);
        boolean hitRight = pt.x < (block.getTextLocationX() + d.width);
        return (hitTop && hitBottom && hitLeft && hitRight);
    }


    public void paintName(Graphics2D g, Rectangle blockBounds, Block block)
    {
        if (textVisible)
        {
            String name = block.getName();
            boolean hasNameString = (name != null) && (block.getTextColor() != null)
                    && (textPosition != NONE);

            if (hasNameString)
            {
                Dimension d = getStringDimension(name,block.isTruncateName());
                // getStringDimension has already loaded the name and font into the shared field,
                // so only the size and colour remain to set here.
                TEXTAREA.setSize(d);
                if (block.isResizing() || block.isSelected() || block.isHilited())
                {
                    TEXTAREA.setForeground(block.getContextForeground());
                }
                else
                {
                    TEXTAREA.setForeground(block.getTextColor());
                }
                // The translation is undone afterwards so the caller gets the Graphics back
                // unchanged.
                g.translate(block.getTextLocationX(),block.getTextLocationY());
                TEXTAREA.paint(g);
                g.translate(-block.getTextLocationX(),-block.getTextLocationY());
            }
        }
    }


    public Dimension getStringDimension(String s, boolean useTruncatedName)
    {
        if (s == null)
        {
            return EMPTY_DIMENSION;
        }
        setupTextArea(s, TEXTAREA,useTruncatedName);
        Dimension d = TEXTAREA.getPreferredSize();
        // Two extra pixels of width are added beyond the field's preferred size.
        d.width += 2;
        return d;
    }


    public void setupTextArea(String s, JTextField ta,boolean useTruncatedName)
    {
        if (useTruncatedName)
        {
            s = truncateBlockName(s);
        }
        ta.setText(s);
        ta.setFont(getFont());
        ta.setForeground(textColor);
    }


    /**
     * Format the body name in an efficient manner.  Basically, abbreviate the
     * name and use ellipes.
     *
     * @param name to be formatted.
     */
    private String truncateBlockName(String name)
    {
        // Names over 28 characters become the first 10, then "...", then the last 15, which is 28
        // characters. A 40-character name drops its middle 15.
        int threshold = 28;
        int leftOffset = 10;
        int rightOffset = 15;
        String shortName = name;
        if (name.length() > threshold)
        {
            int lastIndex = name.length() - rightOffset;
            shortName = name.substring(0, leftOffset) + "..." + name.substring(lastIndex);
        }
        return shortName;
    }


    public void setForegroundStroke(BasicStroke s)
    {
        foregroundStroke = s;
    }


    public BasicStroke getForegroundStroke()
    {
        return foregroundStroke;
    }


    public int getMinimumHeight()
    {
        return minimumHeight;
    }


    public void setMinimumHeight(int minimumHeight)
    {
        this.minimumHeight = minimumHeight;
    }


    public int getMinimumWidth()
    {
        return minimumWidth;
    }


    public void setMinimumWidth(int minimumWidth)
    {
        this.minimumWidth = minimumWidth;
    }

////////////////////// BEGIN Ellipse intersect algorithm ///////////////////


    public double getAttachPoint(Rectangle bodyBounds, Point pt, double theta)
    {
        // Only the ROUND shape uses the ellipse formula. Every other shape, including NO_SHAPE, is
        // treated as a rectangle.
        if (getBlockShapeName().equals(BlockUI.SHAPES[ROUND]))
        {
            return getRoundAttachPoint(bodyBounds, pt, theta);
        }
        else
        {
            return getRectAttachPoint(bodyBounds, pt, theta);
        }
    }


    private double getRoundAttachPoint(Rectangle bodyBounds, Point pt, double theta)
    {
        double a;
        double b;
        double cos;
        // The major axis is whichever side is longer. For a tall ellipse, sin is used so the angle
        // is measured from that axis.
        if (bodyBounds.height / 2.0 > bodyBounds.width / 2.0)
        {
            b = bodyBounds.width / 2.0;
            a = bodyBounds.height / 2.0;
            cos = Math.sin(theta);
        }
        else
        {
            b = bodyBounds.height / 2.0;
            a = bodyBounds.width / 2.0;
            cos = Math.cos(theta);
        }
        // For a 100x40 body at theta 0: a=50, b=20, e squared is 0.84, and r=20/0.4=50, the
        // half-width. A circle gives e=0, so r=b.
        double e = Math.sqrt(1 - Math.pow(b, 2) / Math.pow(a, 2));
        // e is the eccentricity of this ellipse, the ratio of the
        // focal lengths to the major axis length
        double r = b / Math.sqrt(1 - Math.pow(e, 2) * Math.pow(cos, 2));
        // r is the distance from the center to the ellipse edge along theta


        int xOffset = bodyBounds.x + (bodyBounds.width / 2) - (int) (r * Math.cos(theta));
        int yOffset = bodyBounds.y + (bodyBounds.height / 2) - (int) (r * Math.sin(theta));
        pt.x = xOffset;
        pt.y = yOffset;

        return theta;
    }


    private double getRectAttachPoint(Rectangle r, Point pt, double theta)
    {
        double cosTheta = Math.cos(theta);
        double sinTheta = Math.sin(theta);
        double slope = sinTheta / cosTheta;

        // This checks whether the ray leaves through a left or right side rather than the top or
        // bottom. Unlike the round case, pt is shifted from its current value, not overwritten.
        if (Math.abs(cosTheta) * r.height > Math.abs(sinTheta) * r.width)
        {
            if (cosTheta < 0)
            {
                pt.x += r.width / 2;
                pt.y += slope * (r.width / 2);
            }
            else
            {
                pt.x -= r.width / 2;
                pt.y -= slope * (r.width / 2);
            }
        }
        else if (sinTheta < 0)
        {
            pt.y += r.height / 2;
            pt.x += (r.height / 2) / slope;
        }
        else
        {
            pt.y -= r.height / 2;
            pt.x -= (r.height / 2) / slope;
        }
        return theta;
    }
}
