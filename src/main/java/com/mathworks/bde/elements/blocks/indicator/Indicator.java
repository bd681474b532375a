/*
 * Wraps an icon image with a description and a visibility flag, and works out the space a block's
 * indicators need when they are drawn in a row.
 */
package com.mathworks.bde.elements.blocks.indicator;

import com.mathworks.bde.elements.blocks.Block;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class Indicator {
    public static final int INDICATOR_PAD = 2;

    private Image icon;
    private String description = "";
    private boolean visible = true;

    public Indicator(Image icon) {
        this.icon = icon;
    }

    public Indicator(Image icon, String description) {
        this.icon = icon;
        this.description = description;
    }

    public void paint(Graphics2D g, int x, int y) {
        g.drawImage(icon, x, y, null);
    }

    public int getWidth() {
        // Image.getWidth(null) returns -1 while the image size is not yet known.
        return icon.getWidth(null);
    }

    public int getHeight() {
        return icon.getHeight(null);
    }

    public Image getImage() {
        return icon;
    }

    /**
     * Width is the sum of the visible icon widths plus 2 px per gap; height is the tallest visible
     * icon plus 2. Example: visible icons 16, 16 and 12 wide, up to 20 tall, give 48 by 22. With
     * no collection the result is 0 by 2.
     */
    public static Dimension getIndicatorSize(Block block) {
        int width = 0;
        int height = 0;
        int numberToPad = 0;

        synchronized(block) {
            Collection indicators = block.getIndicators();
            if(indicators != null) {
                // The collection is copied under the block's lock, so the loop runs over a
                // snapshot.
                Collection indicatorsCopy = new ArrayList(indicators);
                // The gap count includes every entry, hidden and null ones too.
                numberToPad = indicatorsCopy.size() - 1;
                for(Iterator i = indicatorsCopy.iterator(); i.hasNext();) {
                    Indicator indicator = (Indicator) i.next();
                    if(indicator != null && indicator.isVisible()) {
                        width += indicator.getWidth();
                        height = Math.max(height, indicator.getHeight());
                    }
                }
            }
        }
        return new Dimension(width + (numberToPad * INDICATOR_PAD), height + INDICATOR_PAD);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
