/*
 * Flips grid display on the focused diagram view by setting the negation of its current flag, and
 * returns without effect when no view has focus.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramView;

import java.awt.event.ActionEvent;

public class ToggleGridAction extends BDEAbstractAction
{
    public ToggleGridAction(BDEAppContext context)
    {
        super("Toggle Grid", null, context);
    }

    public void actionPerformed(ActionEvent event)
    {
        DiagramView diagramView = context.getFocusView();
        if (diagramView == null) return;
        diagramView.setShowGrid(!diagramView.isShowGrid());
    }
}
