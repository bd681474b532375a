/*
 * Deletes every currently selected element of the focus view's diagram through its selection
 * manager; when the context has no focus view, nothing happens.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramView;

import java.awt.event.ActionEvent;

/**
 * Implements action to delete Selection
 */
public class DeleteAction extends BDEAbstractAction
{

	public DeleteAction(BDEAppContext parent)
	{
		super("Delete Selected Elements", "playback_play.gif", parent);
	}
	
	/**
	* deletes the selected Elements
	*/
	public void actionPerformed(ActionEvent e)
	{
		DiagramView view = context.getFocusView();
		if (view != null)
		{
			view.getDiagram().getSelectionManager().deleteSelected();
		} 
	}
}
