/*
 * Asks the focused scroll pane to center and fit its selection; without a focused scroll pane the
 * action does nothing.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramScrollPane;

import java.awt.event.ActionEvent;

/**
 *  Action implementing zoom to fit. 
 */
public class ZoomToFitAction extends BDEAbstractAction
{
    public ZoomToFitAction(BDEAppContext context)
    {
        super("Zoom To Fit", "value_decrement.gif", context);
    }

    public void actionPerformed(ActionEvent e)
    {
        DiagramScrollPane scrollPane = context.getFocusScrollPane();
        if (scrollPane != null) scrollPane.centerAndFitSelection();
    }
}
