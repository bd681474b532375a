package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.ElementCollection;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

public class RotateAction extends BDEAbstractAction
{
    /**
     * Measured in radians. In screen coordinates, where y grows downward, a positive angle turns
     * blocks clockwise.
     */
    private double angleToRotate = 0.15707963267948966; // rotate 9 degrees

    public RotateAction(String name, String iconName, BDEAppContext context)
    {
        super(name, iconName, context);
    }

    public RotateAction(BDEAppContext context, double angleToRotate)
    {
        super("Rotate Selected Elements", "playback_play.gif", context);
        this.angleToRotate = angleToRotate;
    }

    public void actionPerformed(ActionEvent event)
    {
        Diagram diagram = this.context.getFocusDiagram();
        if (diagram == null)
        {
            return;
        }
        ElementCollection elements = diagram.getActionElements();

        // The center comes from the bounds of all action elements, including non-blocks, even
        // though only blocks are moved.
        Rectangle r = elements.getElementsBounds();

        // rotate about the center of our selection rectangle
        rotateBlock(diagram, elements, r.x + r.width/2.0, r.y + r.height/2.0);
    }


    /**
     * Each block's center orbits (centerX, centerY) by angleToRotate. Block sizes and icons are
     * unchanged; only positions move. For example, a center at (110,100) turned 90 degrees about
     * (100,100) moves to (100,110).
     */
    protected void rotateBlock (Diagram diagram, ElementCollection elements,
                                double centerX, double centerY)
    {
        Block[] blocks = elements.toBlockArray();
        Rectangle r = new Rectangle();
        int[] x, y;
        double cx, cy, dx, dy, theta, rho, c, s;

        // With no blocks, nothing is moved.
        if (blocks.length>0)
        {
            x = new int[blocks.length];    // array of new x coords.
            y = new int[blocks.length];    // array of new y coords.
            for (int i = 0; i < blocks.length; i++)
            {
                blocks[i].getBounds(r);

                // block x,y is upper left corner of the rectangle containing the icon of
                // that block
                // get center point of this block
                cx = r.x + r.width/2.0;
                cy = r.y + r.height/2.0;

                // compute distance between this block center vs. center of group
                dx = cx - centerX;
                dy = cy - centerY;

                // compute angle of current block center wrt. center of group
                theta = Math.atan2(dy, dx);

                // compute radius distance from this block to center of group
                rho = Math.sqrt(dx*dx + dy*dy);

                // rotate current block by angleToRotate
                theta += angleToRotate;

                // convert new rotated point back to cartesian coords wrt. center of group
                c = rho*Math.cos(theta);
                s = rho*Math.sin(theta);

                // compute new block center coords
                cx = centerX + c;
                cy = centerY + s;

                // compute upper left corner of bounding box containing block icon of
                // rotated block
                x[i] = (int)(Math.round(cx - r.width/2.0));
                // Rounding to whole pixels means repeated small rotations can drift slightly from
                // an exact circle.
                y[i] = (int)(Math.round(cy - r.height/2.0));
            }
            // All new positions are computed from the original layout and then applied in a single
            // call.
            diagram.getDiagramManager().setBlocksXY(blocks, x, y, false);
        }
    }

    public double getAngleToRotate() { return angleToRotate; }
    public void setAngleToRotate(double angleToRotate)
    {
        this.angleToRotate = angleToRotate;
    }

}
