package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;

import java.awt.event.ActionEvent;

/**
 * Implements action to Clear selection
 *
 */
public class ClearSelectionAction extends BDEAbstractAction
{

	/**
	 * Constructor for a new ClearSelectionAction
	 * @param parent Application context
	 */
	public ClearSelectionAction(BDEAppContext parent)
	{
		super("Clear Selection", null, parent);
	}
	
	/**
	* Clears the selection graph
	*/
	public void actionPerformed(ActionEvent e)
	{
	  Diagram diagram = context.getFocusDiagram();
	  if (diagram != null)
		{
	    // Painting and selection notification are deferred around the clear, so painting and
	    // listeners see the selection only once it is fully cleared.
	    diagram.deferPainting();
	    diagram.getSelectionManager().deferNotification();
	    diagram.getSelectionManager().clear();
	    diagram.stopDeferringPainting();
	    diagram.getSelectionManager().stopDeferringNotification();
	  }
	}
}
