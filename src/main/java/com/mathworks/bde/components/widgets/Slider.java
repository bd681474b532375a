/*
 * Horizontal slider with a thin track centred vertically and an Indicator thumb over it, drawn
 * with a Mac look or a generic bevelled look. The track spans the middle fifth of the inner height
 * and runs from the indicator's left pad to the right inset. paintComponent computes those bounds
 * once and stores them in dimensionInfo so the calculate methods and the Indicator read the same
 * numbers. It then paints the track and the thumb and clears the array. Mouse presses and drags
 * map the pointer x to a fraction of the track and then to a value.
 */
package com.mathworks.bde.components.widgets;

import com.mathworks.mwswing.MJLabel;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;

public class Slider extends LineSlider {

    /*** Mac OS X track colors ***/
    private static Color MAC_COLOR_1      = new Color(217, 218, 221);
    private static Color MAC_COLOR_2      = new Color(163, 169, 179);
    private static Color MAC_COLOR_3      = new Color(114, 122, 137);
    private static Color MAC_COLOR_4      = new Color(168, 172, 179);
    private static Color MAC_COLOR_5      = new Color(151, 153, 157);
    private static Color MAC_COLOR_6      = new Color(176, 176, 177);
    private static Color MAC_COLOR_7      = new Color(182, 183, 183);
    private static Color MAC_COLOR_8      = new Color(196, 196, 196);
    private static Color MAC_COLOR_9      = new Color(223, 224, 224);
    private static Color MAC_COLOR_10     = new Color(192, 192, 192);
    private static Color MAC_COLOR_11     = new Color(206, 207, 207);

    /**
     * Shared with Indicator for its shading.
     */
    protected static Color COLOR_GRAY = new Color(128,128,128);
    
    /**
     * Static, so each new Slider overwrites it with a fresh label's background, and all sliders
     * and indicators use the latest value.
     */
    protected static Color BACKGROUND;
    /**
     * Per Slider, so disabling one Slider leaves the others' border black.
     */
    protected Color BORDER_COLOR = Color.black;
    
    protected Color       indicatorColor = new Color(0.08f, .62f, .94f);

    /**
     * Built in the constructor and bound to this slider, which its paintIndicator requires.
     */
    protected Indicator   indicatorObj;

    public Slider() {
        indicatorObj = new Indicator(this);
        MJLabel label = new MJLabel();
        BACKGROUND = label.getBackground();
    }

   /**
    * With zero insets this size gives a track from 10 to 16 vertically and 5 to 114 horizontally.
    */
   public Dimension getPreferredSize() {
        return new Dimension(114, 26);
    }

    /**
     * Updates this track's border colour and the indicator's colours, then repaints once for both.
     */
    public void setSliderEnabled(boolean b) {
        super.setSliderEnabled(b);
        if(b) {
            BORDER_COLOR = Color.black;
        }
        else {
            BORDER_COLOR = Color.GRAY;
        }
        indicatorObj.setIndicatorEnabled(b);
        repaint();
    }
  
    public void paintComponent(Graphics g) {
        Insets inset = getInsets();
        int width = getWidth() - inset.left - inset.right;
        int height = getHeight() - inset.top - inset.bottom;

        g.setColor(getBackground());
        g.fillRect(inset.left, inset.top, width, height);  

        // dimensionInfo is null here because the previous paint cleared it, so these values come
        // from the current size.
        int topSlider = calculateTopSlider(); 
        int bottomSlider = calculateBottomSlider(); 
        int leftSlider = calculateLeftSlider();
        int rightSlider = calculateRightSlider();
        
        int topComponent = calculateTopComponent();
        
        // Filling the array before any drawing makes every calculate method and the Indicator's
        // getters return these values for the rest of the paint.
        if(dimensionInfo == null) dimensionInfo = new int[4];
        dimensionInfo[0] = topSlider;
        dimensionInfo[1] = bottomSlider;
        dimensionInfo[2] = leftSlider;
        dimensionInfo[3] = rightSlider;

        if(PlatformInfo.isMacintosh()) 
            paintMacHorizontalComponent(g, topComponent, topSlider, bottomSlider, leftSlider, rightSlider);
        else
            paintHorizontalComponent(g, topComponent, topSlider, bottomSlider, leftSlider, rightSlider);
        if(indicatorObj != null) indicatorObj.paintIndicator(g, inset, getWidth(), getHeight());
        // Cleared so mouse handling and the next paint compute from the size at that time instead
        // of from values this paint stored.
        dimensionInfo = null;
    }
    
    /**
     * Fills the track, then draws a COLOR_GRAY outer rectangle and a BORDER_COLOR inner one. White
     * lines then cover the bottom and right outer edges, leaving grey only on the top and left as
     * a sunken bevel.
     */
    protected void paintHorizontalComponent(Graphics g, int topComponent, int topSlider, int bottomSlider, int leftSlider, int rightSlider) {
        g.setColor(BACKGROUND);
        g.fillRect(leftSlider, topSlider, rightSlider - leftSlider, bottomSlider - topSlider);

        g.setColor(COLOR_GRAY);
        g.drawRect(leftSlider, topSlider, rightSlider - leftSlider - 1, bottomSlider - topSlider - 1);

        g.setColor(BORDER_COLOR);        
        g.drawRect(
            leftSlider + 1, topSlider + 1, rightSlider - leftSlider - 3, bottomSlider - topSlider - 3 
        );
        
        g.setColor(Color.white);
        g.drawLine(leftSlider, bottomSlider - 1, rightSlider, bottomSlider - 1);
        g.drawLine(rightSlider - 1, topSlider, rightSlider - 1, bottomSlider - 1);
    }

    /**
     * Draws four rows from the track top, whatever the track height.
     */
    protected void paintMacHorizontalComponent(Graphics g, int topComponent, int topSlider, int bottomSlider, int leftSlider, int rightSlider) {
        paintMacRow(g, leftSlider, rightSlider, topSlider, MAC_COLOR_1, MAC_COLOR_2, MAC_COLOR_3);
        paintMacRow(g, leftSlider, rightSlider, topSlider + 1, MAC_COLOR_4, MAC_COLOR_5, MAC_COLOR_6);
        paintMacRow(g, leftSlider, rightSlider, topSlider + 2, MAC_COLOR_4, MAC_COLOR_7, MAC_COLOR_8);
        paintMacRow(g, leftSlider, rightSlider, topSlider + 3, MAC_COLOR_9, MAC_COLOR_10, MAC_COLOR_11);
    }

    /**
     * The three lines overlap, each shorter by one pixel at both ends, so the outermost pixels
     * keep left, the next keep middle, and the rest show right.
     */
    private void paintMacRow(Graphics g, int leftSlider, int rightSlider, int top, Color left, Color middle, Color right) {
        g.setColor(left);
        g.drawLine(leftSlider,      top,  rightSlider - 1, top);

        g.setColor(middle);
        g.drawLine(leftSlider + 1,  top, rightSlider - 2,  top);

        g.setColor(right);
        g.drawLine(leftSlider + 2,  top, rightSlider - 3,  top);
    } 
    
    protected int calculateTopSlider() {
        if(dimensionInfo != null) return getTopSlider();
        Insets inset = getInsets();
        int height = getHeight() - inset.top - inset.bottom;
        // Forty percent of the inner height, truncated, lies above the track: 26 gives 10.
        return inset.top + (int)(height * 0.4);
    }

    protected int calculateBottomSlider() {
        if(dimensionInfo != null) return getBottomSlider();
        Insets inset = getInsets();
        int height = getHeight() - inset.top - inset.bottom;
        // The same truncated amount lies below, so the track is centred: 26 gives 16 and a
        // six-pixel track.
        return inset.top + height - (int)(height * 0.4);
    }

    protected int calculateLeftSlider() {
        if(dimensionInfo != null) return getLeftSlider();
        return getInsets().left + indicatorObj.getLeftPad();
    }
    
    protected int calculateRightSlider() {
        if(dimensionInfo != null) return getRightSlider();
        Insets inset = getInsets();
        return getWidth() - inset.right;    
    }

    /**
     * Overrides the vertical mapping so the inherited fraction becomes an x position.
     */
    protected int calculateCurrentHeight() {
        return value2width(calculateCurrentValue());
    }
    
    protected int value2width(double value) {
        int left = calculateLeftSlider();
        return (int)((calculateRightSlider() - left) * value) + left;
    }

    /**
     * Unlike height2value, the direction is not inverted: 0 gives min and 1 gives max.
     */
    protected double width2value(double width) {
        return width*getRange() + min;
    }

    /**
     * Also handles presses, because LineSlider.mousePressed calls mouseDragged.
     */
    public void mouseDragged(MouseEvent e) {
        setHorizontalValue(e);   
    }
    
    public void setHorizontalValue(MouseEvent e) {
        int x = e.getX();
        int leftSlider = calculateLeftSlider();
        int rightSlider = calculateRightSlider();
            
        // With track 5 to 114 and range 0 to 10, clamping to left + 5 and right - 3 limits drag
        // values to about 0.46 at x 10 up to about 9.72 at x 111.
        if(x < leftSlider + indicatorObj.getLeftPad()) x = leftSlider + indicatorObj.getLeftPad();
        if(x > rightSlider - indicatorObj.getRightPad()) x = rightSlider - indicatorObj.getRightPad();

        // The expression equals (x - left)/(right - left); x 59 gives about 0.495 and a value near
        // 4.95.
        setValue(width2value(1 - (double)(rightSlider - x)/(rightSlider - leftSlider)));
    }

    public void setIndicatorColor(Color c){
        indicatorColor = c;
        repaint();
    }
    
    public Color getIndicatorColor(){
        return indicatorColor;
    }
}
