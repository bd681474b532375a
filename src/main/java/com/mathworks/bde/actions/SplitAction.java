/*
 * Calls GraphDiagram.split with a null block on the focused view's diagram. It does nothing
 * without a focused view, and the diagram must be a GraphDiagram for the cast.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.GraphDiagram;

import java.awt.event.ActionEvent;

public class SplitAction extends BDEAbstractAction {
    public SplitAction(BDEAppContext ctx) {
        super("Split Selected Blocks", "split.gif", ctx);
    }

    public void actionPerformed(ActionEvent e) {
        DiagramView view = context.getFocusView();
        if (view == null)  { return; }

        ((GraphDiagram)view.getDiagram()).split(null);
    }
}
