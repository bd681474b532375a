/*
 * Shifts the selected blocks of the focused diagram view by a fixed offset set at construction.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.event.ActionEvent;

/**
 * The action that moves the selected blocks of the active diagramview.
 */
public final class MoveAction extends BDEAbstractAction {

    /**
     * Added to each selected block's position on every invocation; negative values move the other
     * way.
     */
    private final int dx;
    private final int dy;

    public MoveAction(BDEAppContext context, int dx, int dy) {
        super("Move Selected Elements", "playback_play.gif", context);
        this.dx = dx;
        this.dy = dy;
    }

    public void actionPerformed(ActionEvent event) {
        DiagramView view = context.getFocusView();

        // With no focused view the action does nothing.
        if(view != null) {
            // The selection is converted to a block array before the diagram manager moves it.
            Block[] blocks = view.getDiagram().getSelectionManager().getSelection().toBlockArray();
            view.getDiagram().getDiagramManager().moveBlocksXY(blocks, dx, dy);
        }
    }
}
