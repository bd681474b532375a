/*
 * Opens the page setup dialog for the app context, owned by the focused view's enclosing MJFrame.
 * The focused view only supplies that frame; without one, nothing opens.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.components.pagesetup.PageSetupPanel;
import com.mathworks.mwswing.MJFrame;

import java.awt.event.ActionEvent;

public class ShowPageSetupAction extends BDEAbstractAction{

    public ShowPageSetupAction(BDEAppContext ctx) {
        super("Diagram Print Setup...", null, ctx);
    }

    public void actionPerformed(ActionEvent e) {
        DiagramView view = context.getFocusView();
        if(view != null) {
            new PageSetupPanel(context).showAsDialog((MJFrame)view.getRootPane().getParent());
        }
    }
}
