/*
 * Calls GraphDiagram.showAll on the focused view's diagram to unhide its hidden blocks and lines.
 * It does nothing without a focused view, and the diagram must be a GraphDiagram.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.GraphDiagram;

import java.awt.event.ActionEvent;

public class ShowAllAction extends BDEAbstractAction {
    public ShowAllAction(BDEAppContext ctx) {
        super("Show All Hidden Blocks and Lines", "show_all.gif", ctx);
    }

    public void actionPerformed(ActionEvent e) {
        DiagramView view = context.getFocusView();
        if (view == null)  { return; }

        ((GraphDiagram)view.getDiagram()).showAll();
    }
}
