package com.mathworks.bde.actions;

import com.mathworks.bde.elements.DiagramElement;

import java.awt.event.ActionEvent;

/**
 * Implements action to delete a given Element
 */
public class DeleteElementAction extends BDEAbstractAction
{

	private DiagramElement myElement = null;

	/**
	 * Constructor for a new DiagramElement specific new DeleteElementAction
	 * @param e DiagramElement that is subject to deletion
	 */
	public DeleteElementAction(DiagramElement e)
	{
		// There is no context here; the action acts only on its own element and never reads
		// context.
		super ("Delete", null, null);
		myElement = e;
	}
	
	
	/**
	 * performs delete item from diagram
	 */
	public void actionPerformed(ActionEvent e)
	{
		
		// The element must belong to a diagram when this runs, because getDiagram is not checked
		// for null.
		myElement.getDiagram().remove(myElement);
		
	}
}
