/*
 * Draws a dark gray line with a white line under it at the bottom of a component, inside the
 * 3-pixel bottom inset that both getBorderInsets methods reserve.
 */
package com.mathworks.bde.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class ToolbarBorder extends AbstractBorder {

    private final static Color darkGray = new Color(0.5781F, 0.5703F, 0.5469F);

    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        // With h of 30, y becomes 27, so the lines land on rows 27 and 28.
        y = h - getBorderInsets(c).bottom;
        g.setColor(darkGray);
        g.drawLine(x, y, x + w, y);
        g.setColor(Color.white);
        g.drawLine(x, y + 1, x + w, y + 1);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(0, 0, 3, 0);
        return insets;
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(0, 0, 3, 0);
    }
}
