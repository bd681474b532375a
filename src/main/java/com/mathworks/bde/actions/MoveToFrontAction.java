/*
 * Brings the focused diagram's current selection to the front; with no diagram in focus it returns
 * without doing anything.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;

import java.awt.event.ActionEvent;

public class MoveToFrontAction extends BDEAbstractAction {

	public MoveToFrontAction(BDEAppContext context) {
		super("Move to Front" , null, context);
	}

	public void actionPerformed(ActionEvent event) {
		Diagram diagram = this.context.getFocusDiagram();
		if(diagram==null)
			return;
		diagram.moveToFront(diagram.getSelectionManager().getSelection());
	}

}
