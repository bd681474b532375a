/*
 * Opens one property dialog for all selected blocks of the focused view's diagram. actionPerformed
 * filters the selection to Block elements and copies them into an array in selection order. It
 * then passes the array to BlockDialogTabPanel, with the view's enclosing MJFrame as owner.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.BlockDialogTabPanel;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJFrame;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

public class ShowMultiBlockPropertiesAction extends BDEAbstractAction
	{
	public ShowMultiBlockPropertiesAction(BDEAppContext ctx)
		{
		super("Block Properties...", "print.gif", ctx);
		}

    public void actionPerformed(ActionEvent e)
		{
		DiagramView view = context.getFocusView();
		if (view == null)
			return;
		// Each selection entry must be a DiagramElement for the cast below; entries that are not
		// blocks are dropped.
		Iterator elements = view.getDiagram().getSelectionManager().getSelection().iterator();

		Vector blockVector = new Vector();
		while (elements.hasNext())
			{
			DiagramElement element = (DiagramElement)elements.next();
			if (element instanceof Block)
				blockVector.addElement(element);
			}
		// With no blocks selected, an empty array still reaches buildStandardDialogPanel.
		Block[] blockArray = new Block[blockVector.size()];
		for (int i=0; i< blockVector.size(); i++)
			blockArray[i] = (Block)blockVector.elementAt(i);

		// The view's root pane parent must be an MJFrame for this cast.
		BlockDialogTabPanel.buildStandardDialogPanel(blockArray).showAsDialog((MJFrame)view.getRootPane().getParent());
		}
	}
