/*
 * Zooms the focused scroll pane about its center by dividing the current scale by zoomStep; a
 * subclass reuses this method with a different step.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramScrollPane;

import java.awt.event.ActionEvent;

/**
 *  Action implementing zoom in. 
 */
public class ZoomInAction extends BDEAbstractAction
{
    /**
     * Dividing by 1/1.1 multiplies by 1.1, so a scale of 1.0 becomes 1.1.
     */
    protected double zoomStep = 1 / 1.1;

    public ZoomInAction(BDEAppContext context)
    {
        this("Zoom In", "value_increment.gif", context);
    }

    public ZoomInAction(String name, String iconName, BDEAppContext context)
    {
        super(name, iconName, context);
    }

    public void actionPerformed(ActionEvent e)
    {
        DiagramScrollPane scrollPane = context.getFocusScrollPane();
        if (scrollPane != null) scrollPane.zoomToKeepingCenter(scrollPane.getDiagramView().getScale() / zoomStep);
    }
}
