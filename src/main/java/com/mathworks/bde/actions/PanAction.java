/*
 * Scrolls the focused diagram's scroll pane by a fixed offset chosen at construction, so each pan
 * direction needs its own instance.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramScrollPane;

import java.awt.event.ActionEvent;

/**
 * The action that causes the active diagramview to pan.
 */
public final class PanAction extends BDEAbstractAction
{
    /**
     * Passed unchanged to panBy on every invocation.
     */
    private final int dx;
    private final int dy;

    public PanAction(BDEAppContext context, int dx, int dy)
    {
        super("Pan Diagram", "playback_play.gif", context);
        this.dx = dx;
        this.dy = dy;
    }

    public void actionPerformed(ActionEvent event)
    {
        DiagramScrollPane scrollPane = context.getFocusScrollPane();

        // Without a focused scroll pane nothing happens.
        if (scrollPane != null)
        {
            scrollPane.panBy(dx, dy);
        }
    }
}
