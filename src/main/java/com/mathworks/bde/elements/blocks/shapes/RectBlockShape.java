/*
 * Draws a block as a rectangle: the background fills the box, the foreground outlines it, and the
 * border is inset by the stroke width.
 */
package com.mathworks.bde.elements.blocks.shapes;

import java.awt.Graphics2D;
import java.awt.Stroke;

public class RectBlockShape extends BlockShape {

    public void paintForeground(Graphics2D g, int x, int y, int width, int height) {
        g.drawRect(x, y, width, height);
    }

    public void paintBackground(Graphics2D g, int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public void paintBorder(Graphics2D g, int x, int y, int width, int height, int lineWidth, Stroke stroke) {
        // The caller's stroke is saved here and restored after drawing, so later painting on g is
        // unaffected.
        Stroke previousStroke = g.getStroke();
        g.setStroke(stroke);

        g.drawRect(x + (int)Math.ceil(lineWidth / 2), y + (int)Math.ceil(lineWidth / 2), width - lineWidth, height - lineWidth);

        g.setStroke( previousStroke);
    }
}
