/*
 * Draws a block as a raised 3D rectangle in the background color; the foreground and border hooks
 * draw nothing.
 */
package com.mathworks.bde.elements.blocks.shapes;

import java.awt.Graphics2D;

public class Rect3DBlockShape extends BlockShape {

    public void paintForeground(Graphics2D g, int x, int y, int width, int height) {
    }

    public void paintBackground(Graphics2D g, int x, int y, int width, int height) {
        g.fill3DRect(x, y, width, height, true);
    }
}
