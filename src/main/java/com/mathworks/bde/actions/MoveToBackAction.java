/*
 * Sends the focused diagram's current selection to the back; with no diagram in focus it returns
 * without doing anything.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;

import java.awt.event.ActionEvent;

public class MoveToBackAction extends BDEAbstractAction {

	public MoveToBackAction(BDEAppContext context) {
		super("Move to Back" , null, context);    
	  }
	
	public void actionPerformed(ActionEvent event) {
		Diagram diagram = this.context.getFocusDiagram();
		if(diagram==null)
			return;
		
		diagram.moveToBack(diagram.getSelectionManager().getSelection());
	}


}
