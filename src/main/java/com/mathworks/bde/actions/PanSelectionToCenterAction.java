/*
 * Asks the focused diagram's scroll pane to scroll so that the current selection sits in the
 * centre; with no focused scroll pane it does nothing.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramScrollPane;

import java.awt.event.ActionEvent;

/**
 * The action that causes the active diagramview to center the selected element.
 */
public final class PanSelectionToCenterAction extends BDEAbstractAction
{
    public PanSelectionToCenterAction(BDEAppContext context)
    {
        super("Pan To Center Selection", "playback_play.gif", context);
    }

    public void actionPerformed(ActionEvent event)
    {
        DiagramScrollPane scrollPane = context.getFocusScrollPane();

        if (scrollPane != null)
        {
            scrollPane.pantToCenterSelection();
        }
    }
}
