/*
 * Keeps one BlockStyle that several blocks share and repaints every registered block after any
 * setter overridden here changes the style. Blocks join through addBlock, and each overridden
 * setter lets the base style store the value before calling notifyBlocks, so blocks repaint with
 * the new state.
 */
package com.mathworks.bde.elements.blocks;

import java.awt.Color;
import java.awt.Font;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JComponent;

/**
 * <code>SharedBlockStyle</code> is a BlockStyle used by several blocks; every change
 * to the style repaints all blocks registered with it.
 */
public class SharedBlockStyle extends BlockStyle {
    /**
     * A HashSet, so adding the same block twice registers it once, and repaint order is
     * unspecified.
     */
    private Collection blocks = new HashSet();

    public SharedBlockStyle(BlockStyle baseStyle) {
        super(baseStyle);
    }

    public void addBlock(Block block) {
        blocks.add(block);
    }

    private void notifyBlocks() {
        // blocks is still null while the base constructor runs, because field initializers run
        // only after super returns; if that constructor calls an overridden setter, this check
        // lets it return without repainting.
        if(blocks != null)
            for(Iterator i = blocks.iterator(); i.hasNext();)
                ((Block) i.next()).repaint();
    }

    public void setFont(Font font) {
        super.setFont(font);
        notifyBlocks();
    }

    public void setBlockShapeName(String name) {
        super.setBlockShapeName(name);
        notifyBlocks();
    }

    public void setComponent(JComponent component) {
        super.setComponent(component);
        notifyBlocks();
    }

    public void setForeground(Color foreground) {
        super.setForeground(foreground);
        notifyBlocks();
    }

    public void setBackground(Color background) {
        super.setBackground(background);
        notifyBlocks();
    }

    public void setTextColor(Color textColor) {
        super.setTextColor(textColor);
        notifyBlocks();
    }

    public void setTextPosition(int textPosition) {
        super.setTextPosition(textPosition);
        notifyBlocks();
    }

    public void setImageString(String imageString) {
        super.setImageString(imageString);
        notifyBlocks();
    }

    public void setUseIcon(boolean useIcon) {
        super.setUseIcon(useIcon);
        notifyBlocks();
    }
}
