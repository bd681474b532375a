package com.mathworks.bde.graphLayout;

import java.awt.geom.Rectangle2D;

/**
 * Node used by the layout algorithms.
 */
public final class Node {
    /**
     * bounding rectangle of the node
     */
    public Rectangle2D.Double bounds;
    /**
     * force
     */
    public double fX;
    public double fY;
    public boolean mobile = true;

    public Node(double x, double y) {
        this(x, y, 0, 0);
    } //Node

    /**
     * x and y are the top-left corner; QuadTree places and weighs nodes by this corner.
     */
    public Node(double x, double y, double w, double h) {
        bounds = new Rectangle2D.Double(x, y, w, h);
    } //Node
} //node
