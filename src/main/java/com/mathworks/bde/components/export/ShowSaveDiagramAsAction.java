/*
 * Opens the export dialog for the diagram view that has focus and does nothing when no view has
 * focus; the view's root pane parent is cast to MJFrame to own the dialog.
 */
package com.mathworks.bde.components.export;

import com.mathworks.bde.actions.BDEAbstractAction;
import com.mathworks.bde.actions.BDEAppContext;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.mwswing.MJFrame;

import java.awt.event.ActionEvent;

/**
 * Displays a dialog allowing the user to save the diagram as a picture.
 * 
 */

public class ShowSaveDiagramAsAction extends BDEAbstractAction {
    public ShowSaveDiagramAsAction(BDEAppContext context) {
        super("Export Current Diagram As...", null, context);
    }

    public void actionPerformed(ActionEvent e) {
        DiagramView view = this.context.getFocusView();
        if (view != null) {
            // A new panel is built each time, so sizes reflect current diagram bounds.
            new SaveDiagramAsPanel(this.context).showAsDialog((MJFrame) view.getRootPane().getParent());
        }
    }
}
