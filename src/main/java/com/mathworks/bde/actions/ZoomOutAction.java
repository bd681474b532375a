/*
 * Reuses ZoomInAction with zoomStep set to 1.1, so each use divides the scale by 1.1, taking 1.1
 * back to 1.0.
 */
package com.mathworks.bde.actions;

/** 
 * Action implementing zoom out. 
 */
public class ZoomOutAction extends ZoomInAction
{
    public ZoomOutAction(BDEAppContext context)
    {
        super("Zoom Out", "value_decrement.gif", context);
        zoomStep = 1.1;
    }
}
