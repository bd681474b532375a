/*
 * Draws a background picture stretched over the whole component, with a 100x100 transparent tile
 * of 20 randomly placed copies of a small icon on top of it. The tile's top-left corner follows
 * the mouse while dragging, and main shows the component in an 800x800 frame.
 */
package com.mathworks.bde.components;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class ImagePainter extends JComponent implements MouseMotionListener {

    Image background;
    Image foreground;
    int x, y;

    public static void main(String[] args) {
        ImagePainter painter = new ImagePainter();
        JFrame frame = new JFrame();
        frame.getContentPane().add(painter);
        frame.setBounds(100, 100, 800, 800);
        frame.setVisible(true);
    }
    public ImagePainter() {
        addMouseMotionListener(this);
        background = new ImageIcon(getClass().getResource("/com/mathworks/toolbox/simbio/resources/about_simbiology.gif")).getImage();
        int width = 100, height = 100;
        foreground = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = foreground.getGraphics();
        Image foregroundImage = new ImageIcon(getClass().getResource("/com/mathworks/bde/resources/new.gif")).getImage();
        // Offsets run from 0 to 99, so copies placed near the right or bottom edge are cut off by
        // the tile's bounds.
        for (int i = 0; i < 20; i++) {
            g.drawImage(foregroundImage, (int) (width * Math.random()), (int) (height * Math.random()), null);
        }
        g.dispose();
        // Where the tile sits before the first drag.
        x = 50; y = 200;
    }

    public void paintComponent(Graphics g) {
        g.drawImage(background, 0, 0, getWidth(), getHeight(), null);
        g.drawImage(foreground, x, y, null);
    }

    /**
     * Each drag event moves the tile's corner to the pointer and repaints the whole component;
     * plain mouse moves are ignored.
     */
    public void mouseDragged(MouseEvent e) {
        x = e.getX();
        y = e.getY();
        repaint();
    }

    public void mouseMoved(MouseEvent e) {}

}
