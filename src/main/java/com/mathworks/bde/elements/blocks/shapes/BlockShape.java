/*
 * Renders a block's shape into a small preview image through paint hooks that subclasses override.
 * The base hooks draw nothing, so a plain instance yields a transparent image. getImage builds its
 * icon once from the default colors and then reuses it. The Block overload builds a new image from
 * that block's own colors on every call. The background is filled before the foreground is drawn,
 * so the outline stays on top.
 */
package com.mathworks.bde.elements.blocks.shapes;

import com.mathworks.bde.elements.blocks.Block;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class BlockShape {
    private static final Color FOREGROUND = new Color(135,154,205);
    private static final Color BACKGROUND = new Color(225,230,242);

    private String name;
    private ImageIcon image = null;

    public void paintForeground(Graphics2D g, int x, int y, int width, int height) {}
    public void paintBackground(Graphics2D g, int x, int y, int width, int height) {}
    public void paintBorder(Graphics2D g, int x, int y, int width, int height, int lineWidth, Stroke stroke) {}

    public ImageIcon getImage() {
        if( image == null) {
            // Built only on the first call, so later changes to a subclass's drawing do not reach
            // the cached icon.
            image = new ImageIcon( createBlockShapeImage());
        }
        return image;
    }

    public BufferedImage createBlockShapeImage() {
        return createBlockShapeImage( BACKGROUND, FOREGROUND);
    }

    public BufferedImage createBlockShapeImage(Block block) {
        return createBlockShapeImage( block.getBackground(), block.getForeground());
    }

    private BufferedImage createBlockShapeImage(Color backgroundColor, Color foregroundColor) {
        // size of the preview image
        int width = 30;
        int height = 12;

        // Drawing the 30x12 shape at (0,2) in a 32x16 transparent image leaves 2 spare pixels
        // above and below and 2 to the right, so edges drawn at x+width or y+height still land
        // inside.
        BufferedImage image = new BufferedImage(width + 2, height + 4, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g.setColor(backgroundColor);
        paintBackground(g, 0, 2, width, height);

        g.setColor(foregroundColor);
        paintForeground(g, 0, 2, width, height);
        g.dispose();
        return image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
