/*
 * Opens the export dialog for the app context, owned by the focused view's enclosing MJFrame. The
 * focused view only supplies that frame; without one, nothing opens.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.components.export.SaveDiagramAsPanel;
import com.mathworks.mwswing.MJFrame;

import java.awt.event.ActionEvent;

public class ShowSaveDiagramAsAction extends BDEAbstractAction {

    public ShowSaveDiagramAsAction(BDEAppContext ctx) {
        super("Export Current Diagram As...", null, ctx);
    }

    public void actionPerformed(ActionEvent e) {
        DiagramView view = context.getFocusView();
        if(view != null) {
            new SaveDiagramAsPanel(context).showAsDialog((MJFrame)view.getRootPane().getParent());
        }
    }
}
