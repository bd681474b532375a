/*
 * Builds a quadtree that sorts layout nodes into square cells by position. Each call to addNode
 * drops one node into the tree: an empty cell keeps it as its leaf, and a cell that already holds
 * a leaf splits into four quadrants and sends both nodes down. After all nodes are added, setMass
 * fills in each cell's node count and center of mass from the leaves upward, so the mass getters
 * only hold valid values after that call.
 */
package com.mathworks.bde.graphLayout;

import java.awt.geom.Rectangle2D;

import javax.swing.text.BadLocationException;

/**
 * QuadTree is a spatial partitioning data structure for node organization
 */
public class QuadTree {
    public static enum STATE {EMPTY, ONE_CHILD, FOUR_CHILDREN}
    /**
     * Shared by every instance. addNode resets it and each passToChildren call adds one, so during
     * an insertion it counts passes downward, including the re-pass of the old leaf when a cell
     * splits.
     */
    private static int depth;
    private static int maxDepth = 15;
    /**
     * Shared empty placeholder for quadrants that have no subtree yet. passToChildren checks for
     * it by identity and swaps in a real subtree on first use, and its EMPTY state gives mass 0 in
     * setMass.
     */
    private static QuadTree nullTree = new QuadTree(0, 0, 0);

    private Rectangle2D.Double bounds;
    // EMPTY = no children
    // ONE_CHILD = one leaf
    // FOUR_CHILDREN = 4 sub QuadTree
    private STATE state;
    public QuadTree childNW, childNE, childSW, childSE;
    // leaf node
    private Node contents;
    // center of mass
    private double mass = 0;
    private double cmX = 0;
    private double cmY = 0;

    public QuadTree(double x, double y, double width) {
        bounds = new Rectangle2D.Double(x, y, width, width);
        state = STATE.EMPTY;
    }

    public void addNode(Node l) throws BadLocationException {
        depth = 0;
        addNode2(l);
    }

    private void addNode2(Node l) throws BadLocationException {
        if (!bounds.contains(l.bounds)) {
            // nodes outside the bounds are still accepted
        }
        // Stops the recursion for nodes whose corners keep falling into the same quadrant, which
        // would otherwise split cells forever.
        if (depth > maxDepth)
            throw new BadLocationException("QuadTree Node too close", 0);

        switch (state) {
            case EMPTY: {
                contents = l;
                state = STATE.ONE_CHILD;
                break;
            }
            case ONE_CHILD: {
                double dx = Math.abs(contents.bounds.x - l.bounds.x);
                double dy = Math.abs(contents.bounds.y - l.bounds.y);

                // shift nodes lying almost on top of each other apart
                double min = 1.;
                // Moves the incoming node, changing its own bounds, by at most 1 per axis.
                // Example: cell x=0, stored leaf at x=10, new node at x=10.5: deltax = 10.5 - 5 =
                // 5.5, capped to 1, so the new node moves to x=9.5.
                if (dx < min && dy < min) {
                    double deltax = (l.bounds.x - (bounds.x + contents.bounds.x) / 2);
                    if (deltax > 1)
                        deltax = 1;
                    l.bounds.x -= deltax;
                    double deltay = (l.bounds.y - (bounds.y + contents.bounds.y) / 2);
                    if (deltay > 1)
                        deltay = 1;
                    l.bounds.y -= deltay;
                }

                // The placeholders must be set before redistributing, because passToChildren only
                // creates a subtree where it still finds nullTree.
                childNW = nullTree;
                childNE = nullTree;
                childSW = nullTree;
                childSE = nullTree;

                state = STATE.FOUR_CHILDREN;

                passToChildren(contents);
                contents = null;
                passToChildren(l);
                break;
            }
            case FOUR_CHILDREN: {
                passToChildren(l);
                break;
            }
        }
    }

    private void passToChildren(Node _l) throws BadLocationException {
        depth++;
        double half = bounds.width / 2;
        // The quadrant is picked from the node's top-left corner, not its center, measured against
        // the cell's midpoint. With cell x=0 and width 100, a node at x=50 goes east, because the
        // test is strict.
        if (_l.bounds.x  <  bounds.x + half) {
            //        west
            if (_l.bounds.y  <  bounds.y + half) {
                //            south
                if (childSW == nullTree)
                    childSW = new QuadTree(bounds.x, bounds.y, half);
                childSW.addNode2(_l);
            } else {
                //            north
                if (childNW == nullTree)
                    childNW = new QuadTree(bounds.x, bounds.y + half, half);
                childNW.addNode2(_l);
            }
        } else {
            //        East
            if (_l.bounds.y  <  bounds.y + half) {
                //            south
                if (childSE == nullTree)
                    childSE = new QuadTree(bounds.x + half, bounds.y, half);
                childSE.addNode2(_l);
            } else {
                //            North
                if (childNE == nullTree)
                    childNE = new QuadTree(bounds.x + half, bounds.y + half, half);
                childNE.addNode2(_l);
            }
        }
    }

    /**
     * calculate and set the center of mass and mass of the cell.
     */
    public double setMass() {
        // Computes mass and center of mass recursively, so calling it on the root updates every
        // cell below it. The value it returns is the number of leaves in the cell.
        switch (state) {
            case EMPTY :
                mass = 0;
                break;
            case ONE_CHILD :
                mass = 1;
                // The center of mass uses the leaf's corner coordinates, matching the corners used
                // for quadrant placement.
                cmX = contents.bounds.x;
                cmY = contents.bounds.y;
                break;
            case FOUR_CHILDREN :
                mass = childNW.setMass() + childNE.setMass() +
                    childSW.setMass() + childSE.setMass();
                // The center is a weighted average. Empty placeholder children have mass 0, so
                // they add nothing.
                cmX = childNW.getMass() * childNW.getcmX();
                cmX += childNE.getMass() * childNE.getcmX();
                cmX += childSW.getMass() * childSW.getcmX();
                cmX += childSE.getMass() * childSE.getcmX();
                cmX /= mass ;

                cmY = childNW.getMass() * childNW.getcmY();
                cmY += childNE.getMass() * childNE.getcmY();
                cmY += childSW.getMass() * childSW.getcmY();
                cmY += childSE.getMass() * childSE.getcmY();
                cmY /= mass;
                break;
        }
        return mass;
    }
    
    /**
     * get x component of center of mass 
     */
    public double getcmX() { 
        return cmX;
    } 

    /**
     * get y component of center of mass 
     */
    public double getcmY() { 
        return cmY;
    } 

    /**
     * get mass of QuadTree (collective mass of localized nodes)
     */
    public double getMass() {
        return mass;
    }

    /**
     * Changes only the width, and the contents already in the tree are not re-partitioned.
     */
    public void setWidth(double newWidth) {
        bounds.width = newWidth;
    }

    public double getWidth() {
        return bounds.width;
    }

    public void setState(STATE newState) {
        state = newState;
    }
    public STATE getState() {
        return state;
    }

    public void setY(double newY) {
        bounds.y = newY;
    }

    public double getY() {
        return bounds.y;
    }

    public void setX(double newX) {
        bounds.x = newX;
    }

    public double getX() {
        return bounds.x;
    }

    /**
     * Returns the cell's own rectangle, so any change to it moves the cell itself.
     */
    public Rectangle2D.Double getBounds() {
        return bounds;
    }

    public void setContents(Node _l) {
        contents = _l;
    }

    public Node getContents() {
        return contents;
    }

    @Override
    public String toString() {
        return "QT " +
            cmX + " " + cmY + " " + bounds.width + " " + mass;
    }

}//class QuadTree
