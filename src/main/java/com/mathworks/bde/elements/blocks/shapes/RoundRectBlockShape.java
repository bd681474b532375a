/*
 * Draws a block as a rectangle with corners rounded by 12-pixel arcs: filled for the background,
 * outlined for the foreground, and inset for the border.
 */
package com.mathworks.bde.elements.blocks.shapes;

import java.awt.Graphics2D;
import java.awt.Stroke;

public class RoundRectBlockShape extends BlockShape {

    public void paintForeground(Graphics2D g, int x, int y, int width, int height) {
        g.drawRoundRect(x, y, width, height, 12, 12);
    }

    public void paintBackground(Graphics2D g, int x, int y, int width, int height) {
        g.fillRoundRect(x, y, width, height, 12, 12);
    }

    public void paintBorder(Graphics2D g, int x, int y, int width, int height, int lineWidth, Stroke stroke) {
        Stroke previousStroke = g.getStroke();
        g.setStroke(stroke);

        // For lineWidth 2, the outline starts 1 pixel in and is 2 pixels smaller on each axis, so
        // it stays centered in the box.
        g.drawRoundRect(x + (int)Math.floor(lineWidth / 2), y + (int)Math.floor(lineWidth / 2), width - lineWidth, height - lineWidth, 12, 12);

        g.setStroke( previousStroke);
    }
}
