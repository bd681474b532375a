/*
 * Flips draft mode on the focused diagram view by setting the opposite of its current flag; with
 * no focused view it does nothing.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramView;

import java.awt.event.ActionEvent;

public class ToggleDraftAction extends BDEAbstractAction
{
    public ToggleDraftAction(BDEAppContext context)
    {
        super("Toggle Draft", null, context);
    }

    public void actionPerformed(ActionEvent event)
    {
        DiagramView view = context.getFocusView();
        if (view == null) return;
        view.setDraft(!view.isDraft());
    }
}
