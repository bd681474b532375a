/*
 * Paints the draggable thumb of a Slider: a nine-pixel-wide shape with a pointed top, placed over
 * the track at the slider's current value. The owning Slider calls paintIndicator from its own
 * paintComponent while its dimensionInfo array is filled. The indicator copies the track bounds
 * from that array and derives its own box from the value fraction. It then slides the box back
 * inside the track edges and draws it with either the Mac palettes or a generic bevelled look.
 * setIndicatorEnabled switches between the enabled and greyed appearances, and the pad getters
 * tell the Slider how far to keep positions from the track ends.
 */
package com.mathworks.bde.components.widgets;

import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;

public class Indicator extends JComponent {

    /**
     * Enabled Mac palette. 1 outlines the tip, 2 fills its apex pixel, and 3 to 6 fill rows
     * topHoriz to topHoriz + 3. 7 to 17 give the edge and interior colours of rows topHoriz + 4 to
     * topHoriz + 8: pairs for the first three rows, triples for the last two.
     */
    private static final Color MAC_IND_1                = new Color(62,   73,  150);
    private static final Color MAC_IND_2                = new Color(190, 199,  236);
    private static final Color MAC_IND_3                = new Color(197, 207,  242);
    private static final Color MAC_IND_4                = new Color(193, 216,  255);
    private static final Color MAC_IND_5                = new Color(155, 192,  255);
    private static final Color MAC_IND_6                = new Color(92,  159,  222);
    private static final Color MAC_IND_7                = new Color(86,  150,  219);
    private static final Color MAC_IND_8                = new Color(131, 185,  241);
    private static final Color MAC_IND_9                = new Color(102, 165,  229);
    private static final Color MAC_IND_10               = new Color(158, 208,  255);
    private static final Color MAC_IND_11               = new Color(153, 194,  233);
    private static final Color MAC_IND_12               = new Color(187, 234,  255);
    private static final Color MAC_IND_13               = new Color(159, 185,  192);
    private static final Color MAC_IND_14               = new Color(213, 254,  255);
    private static final Color MAC_IND_15               = new Color(222, 222,  222);
    private static final Color MAC_IND_16               = new Color(165, 165,  165);
    private static final Color MAC_IND_17               = new Color(140, 140,  140);
    
    /**
     * Disabled Mac palette of greys, used only by paintMacHorizontalIndicatorDisabled; 10 and 11
     * also paint the side shading over the body rows.
     */
    private static final Color DMAC_IND_1               = new Color(208, 208,  208);
    private static final Color DMAC_IND_2               = new Color(222, 222, 222);
    private static final Color DMAC_IND_3               = new Color(247, 247, 247);
    private static final Color DMAC_IND_4               = new Color(232, 232, 232);
    private static final Color DMAC_IND_5               = new Color(215, 215, 215);
    private static final Color DMAC_IND_6               = new Color(197, 197, 197);
    private static final Color DMAC_IND_7               = new Color(201, 201, 201);
    private static final Color DMAC_IND_8               = new Color(190, 192, 196);
    private static final Color DMAC_IND_9               = new Color(144, 144, 144);
    private static final Color DMAC_IND_10              = new Color(172, 172, 172);
    private static final Color DMAC_IND_11              = new Color(171, 171, 171);
    
    /**
     * Supplies the value, range and track bounds that place the thumb; paintIndicator dereferences
     * it, so an Indicator needs a slider before it is painted.
     */
    protected Slider        slider;
    /**
     * Insets and full component size from the latest paintIndicator call; the top and bottom
     * calculations clamp against them.
     */
    protected Insets        inset;   
    protected int           width;
    protected int           height;
    /**
     * Track bounds copied from the slider at the start of each paint, so the calculate methods
     * read values from that paint.
     */
    protected int           topSlider;
    protected int           bottomSlider;
    protected int           leftSlider;
    protected int           rightSlider;
    /**
     * Chooses between the Mac palettes; the generic drawing shows the enabled state only through
     * BORDER_COLOR.
     */
    private boolean         indicatorEnabled = true;
    /**
     * Per Indicator, so enabling or disabling one leaves the others' border colour alone.
     */
    private Color BORDER_COLOR = Color.black;

    public Indicator() {}

    public Indicator(Slider s) {
        slider = s;
    }

    /**
     * Both fields change together so the Mac and generic paths agree; no repaint is requested
     * here, and Slider.setSliderEnabled repaints after calling this.
     */
    public void setIndicatorEnabled(boolean b) {
        indicatorEnabled = b;
        if(b) {
            BORDER_COLOR = Color.black;
        }
        else {
            BORDER_COLOR = Color.GRAY;
        }
    }

    /**
     * Must run while the slider's dimensionInfo is filled, because the four get calls read that
     * array; Slider.paintComponent calls it at that point. Inset and size come from the caller
     * because the drawing goes into the slider's Graphics, not this component's.
     */
    protected void paintIndicator(Graphics g, Insets inset, int width, int height) {
        this.inset = inset;
        this.width = width;
        this.height = height;
        topSlider =  slider.getTopSlider();
        bottomSlider = slider.getBottomSlider();
        leftSlider = slider.getLeftSlider();
        rightSlider = slider.getRightSlider();

        int topHoriz = calculateTopHorizIndicator();
        int bottomHoriz = calculateBottomHorizIndicator();
        int leftHoriz = calculateLeftHorizIndicator();
        int rightHoriz = calculateRightHorizIndicator();

        // keep the indicator within the slider edges
        if(rightHoriz > rightSlider) {
            // Moving both edges by the overshoot keeps the nine-pixel width. With track 5 to 114
            // and the value at maximum, the box starts at 109 to 118, so diff is 4 and it becomes
            // 105 to 114.
            int diff = rightHoriz - rightSlider;
            rightHoriz = rightSlider;
            leftHoriz -=diff;
        }

        // Same at the low end: at minimum the box starts at 0 to 9 and is moved to 5 to 14.
        if(leftHoriz < leftSlider) {
            int diff = leftSlider - leftHoriz;
            leftHoriz = leftSlider;
            rightHoriz += diff;
        }
        // The Mac path ignores bottomHoriz and draws a fixed shape from two rows above topHoriz to
        // eight below it.
        if(PlatformInfo.isMacintosh()) {
            paintMacHorizontalIndicator(g, topHoriz, bottomHoriz, leftHoriz, rightHoriz);
        }
        else {
            paintHorizontalIndicator(g, topHoriz, bottomHoriz, leftHoriz, rightHoriz);
        }
    }

    /**
     * Draws a pointed top with its apex at leftHoriz + 4 and a body down to bottomHoriz - 1. The
     * outline is in BORDER_COLOR, with white highlights on the left edge and upper-left slope and
     * COLOR_GRAY shading on the right and bottom. The background fills come first so the lines
     * drawn afterwards sit on top of them.
     */
    protected void paintHorizontalIndicator(Graphics g, int topHoriz, int bottomHoriz, int leftHoriz, int rightHoriz) {
        g.setColor(Slider.BACKGROUND);
        g.fillRect(leftHoriz, topHoriz + 4 , rightHoriz - leftHoriz, 3);
        g.fillRect(leftHoriz + 3, topHoriz + 2, 3, 2);

        g.setColor(BORDER_COLOR);
        g.drawLine(leftHoriz, bottomHoriz - 1, rightHoriz - 1, bottomHoriz - 1);
        
        g.setColor(Slider.COLOR_GRAY);
        g.drawLine(leftHoriz + 1, bottomHoriz - 2, rightHoriz - 2, bottomHoriz - 2);

        g.setColor(BORDER_COLOR);
        g.drawLine(leftHoriz, bottomHoriz - 1, leftHoriz, bottomHoriz - 5);
        g.setColor(Color.white);
        g.drawLine(leftHoriz + 1, bottomHoriz - 3, leftHoriz + 1, bottomHoriz - 5);
        g.setColor(BORDER_COLOR);
        g.drawLine(rightHoriz - 1, bottomHoriz - 1, rightHoriz - 1, bottomHoriz - 5);
        g.setColor(Slider.COLOR_GRAY);
        g.drawLine(rightHoriz - 2, bottomHoriz - 2, rightHoriz - 2, bottomHoriz - 5);

        g.setColor(BORDER_COLOR);
        g.drawLine(leftHoriz, topHoriz + 4, leftHoriz + 4, topHoriz);
        g.drawLine(rightHoriz - 1, topHoriz + 4, leftHoriz + 4, topHoriz);
        g.setColor(Color.white);
        g.drawLine(leftHoriz + 1, topHoriz + 4, leftHoriz + 4, topHoriz + 1);
        g.setColor(Slider.COLOR_GRAY);
        g.drawLine(rightHoriz - 2, topHoriz + 4,  rightHoriz - 4, topHoriz + 2);
    }

    protected void paintMacHorizontalIndicator(Graphics g, int topHoriz, int bottomHoriz, int leftHoriz, int rightHoriz) {
        if(indicatorEnabled) {
            paintMacHorizontalIndicatorEnabled(g, topHoriz, bottomHoriz, leftHoriz, rightHoriz);
        }
        else {
            paintMacHorizontalIndicatorDisabled(g, topHoriz, bottomHoriz, leftHoriz, rightHoriz);
        }
    }

    /**
     * The first two lines outline the tip from leftHoriz to leftHoriz + 8 with the apex at
     * topHoriz - 2. Each following row starts one pixel further out until row topHoriz + 3 spans
     * the full width, and the helper calls finish the body.
     */
    protected void paintMacHorizontalIndicatorEnabled(Graphics g, int topHoriz, int bottomHoriz, int leftHoriz, int rightHoriz) {
        g.setColor(MAC_IND_1);
        g.drawLine(leftHoriz,      topHoriz + 2, leftHoriz + 4, topHoriz - 2);
        g.drawLine(leftHoriz + 4,  topHoriz - 2, leftHoriz + 8, topHoriz + 2);

        g.setColor(MAC_IND_2);
        g.drawLine(leftHoriz + 4, topHoriz - 1, leftHoriz + 4, topHoriz - 1);
        
        g.setColor(MAC_IND_3);
        g.drawLine(leftHoriz + 3, topHoriz, rightHoriz - 4, topHoriz);

        g.setColor(MAC_IND_4);
        g.drawLine(leftHoriz + 2, topHoriz + 1, rightHoriz - 3, topHoriz + 1);

        g.setColor(MAC_IND_5);
        g.drawLine(leftHoriz + 1, topHoriz + 2, rightHoriz - 2, topHoriz + 2);

        g.setColor(MAC_IND_6);
        g.drawLine(leftHoriz, topHoriz + 3, rightHoriz - 1, topHoriz + 3);

        drawTwoSegmentLine(g, leftHoriz, rightHoriz, topHoriz + 4, MAC_IND_7, MAC_IND_8);
        drawTwoSegmentLine(g, leftHoriz, rightHoriz, topHoriz + 5, MAC_IND_9, MAC_IND_10);
        drawTwoSegmentLine(g, leftHoriz, rightHoriz, topHoriz + 6, MAC_IND_11, MAC_IND_12);
        drawThreeSegmentLine(g, leftHoriz, rightHoriz, topHoriz + 7, MAC_IND_13, MAC_IND_12, MAC_IND_14);
        drawThreeSegmentLine(g, leftHoriz, rightHoriz, topHoriz + 8, MAC_IND_15, MAC_IND_16, MAC_IND_17);
    }

    /**
     * Paints one row: both end pixels in left and the pixels between them in right. The end lines
     * have equal start and end points, so each is a single pixel.
     */
    private void drawTwoSegmentLine(Graphics g, int leftHoriz, int rightHoriz, int topHoriz, Color left, Color right) {
        g.setColor(left);
        g.drawLine(leftHoriz,       topHoriz, leftHoriz,       topHoriz);
        g.drawLine(rightHoriz - 1, topHoriz, rightHoriz - 1, topHoriz);

        g.setColor(right);
        g.drawLine(leftHoriz + 1,  topHoriz, rightHoriz - 2, topHoriz);
    }

    /**
     * Like drawTwoSegmentLine, but the second pixel in from each end is coloured center, and right
     * fills only leftHoriz + 2 to rightHoriz - 3.
     */
    private void drawThreeSegmentLine(Graphics g, int leftHoriz, int rightHoriz, int topHoriz, Color left, Color center, Color right) {
        g.setColor(left);
        g.drawLine(leftHoriz,      topHoriz, leftHoriz, topHoriz);
        g.drawLine(rightHoriz - 1, topHoriz, rightHoriz - 1, topHoriz);

        g.setColor(center);
        g.drawLine(leftHoriz + 1,  topHoriz, leftHoriz + 1, topHoriz);
        g.drawLine(rightHoriz - 2, topHoriz, rightHoriz - 2, topHoriz);

        g.setColor(right);
        g.drawLine(leftHoriz + 2,  topHoriz, rightHoriz - 3, topHoriz);
    }

    /**
     * Same outline as the enabled shape, but the tip starts one pixel further in on each side, and
     * rows topHoriz + 7 and + 8 narrow by one and two pixels. The side shadows are drawn last so
     * they overwrite the edge pixels of the body rows.
     */
    protected void paintMacHorizontalIndicatorDisabled(Graphics g, int topHoriz, int bottomHoriz, int leftHoriz, int rightHoriz) {
        g.setColor(DMAC_IND_1);
        g.drawLine(leftHoriz + 1, topHoriz + 2, leftHoriz + 4, topHoriz - 2);
        g.drawLine(leftHoriz + 4, topHoriz - 2 , leftHoriz + 7, topHoriz + 2);
        
        g.setColor(DMAC_IND_2);
        g.drawLine(leftHoriz + 4, topHoriz - 1, leftHoriz + 4, topHoriz - 1);
        
        g.setColor(DMAC_IND_3);
        g.drawLine(leftHoriz + 3, topHoriz, rightHoriz - 4, topHoriz);
        g.drawLine(leftHoriz + 2, topHoriz + 1, rightHoriz - 3, topHoriz + 1);
        
        g.setColor(DMAC_IND_4);
        g.drawLine(leftHoriz + 1, topHoriz + 2, rightHoriz - 2, topHoriz + 2);

        g.setColor(DMAC_IND_5);
        g.drawLine(leftHoriz, topHoriz + 3, rightHoriz - 1, topHoriz + 3);

        g.setColor(DMAC_IND_6);
        g.drawLine(leftHoriz, topHoriz + 4, rightHoriz - 1, topHoriz + 4);

        g.setColor(DMAC_IND_7);
        g.drawLine(leftHoriz, topHoriz + 5, rightHoriz - 1, topHoriz + 5);

        g.setColor(DMAC_IND_8);
        g.drawLine(leftHoriz, topHoriz + 6, rightHoriz - 1, topHoriz + 6);

        g.setColor(DMAC_IND_10);
        g.drawLine(leftHoriz + 1, topHoriz + 7, rightHoriz - 2, topHoriz + 7);

        g.setColor(DMAC_IND_9);
        g.drawLine(leftHoriz + 2, topHoriz + 8, rightHoriz - 3, topHoriz + 8);

        // paint the shadows
        g.setColor(DMAC_IND_10);
        g.drawLine(leftHoriz + 1,  topHoriz + 7, leftHoriz + 1,  topHoriz + 3);
        g.drawLine(rightHoriz - 2, topHoriz + 7, rightHoriz - 2, topHoriz + 3);

        g.setColor(DMAC_IND_11);
        g.drawLine(leftHoriz,       topHoriz + 6, leftHoriz,      topHoriz + 3);
        g.drawLine(rightHoriz - 1, topHoriz + 6, rightHoriz - 1, topHoriz + 3);
    }

    /**
     * Three rows above the track top, but never above the top inset: track top 10 gives 7, and a
     * top inset of 9 raises that to 9.
     */
    protected int calculateTopHorizIndicator() {
        int top = topSlider - 3;
        if(top < inset.top) top = inset.top;
        return top;
    }

    /**
     * Track bottom, clamped to the bottom inset edge; height is the full component height passed
     * to paintIndicator.
     */
    protected int calculateBottomHorizIndicator() {
        int bottom = bottomSlider;
        if(bottom > height - inset.bottom) bottom = height - inset.bottom;
        return bottom;
    }

    /**
     * Converts the value to a 0 to 1 fraction, then to an x on the track through the slider. With
     * track 5 to 114 and value 5 on 0 to 10, the point is 59 and the left edge 54.
     */
    protected int calculateLeftHorizIndicator() {
        double ratio = (slider.getValue() - slider.getMinimum())/slider.getRange();
        return slider.value2width(ratio) - 5;
    }

    /**
     * Same point plus 4, which gives 63 in that example, so the box is nine pixels wide.
     */
    protected int calculateRightHorizIndicator() {
        double ratio = (slider.getValue() - slider.getMinimum())/slider.getRange();
        return slider.value2width(ratio) + 4;
    }

    /**
     * Slider keeps drag positions at least this many pixels inside the right track end.
     */
    protected int getRightPad() {
        return 3;
    }
    /**
     * Slider starts the track this far in from the left inset and keeps drag positions this far
     * inside the left track end.
     */
    protected int getLeftPad() {
        return 5;
    }
}
