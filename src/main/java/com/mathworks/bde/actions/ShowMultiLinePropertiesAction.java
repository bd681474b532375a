/*
 * Opens one property dialog for all selected lines of the focused view's diagram. actionPerformed
 * filters the selection to Line elements and copies them into an array in selection order. It then
 * passes the array to LineDialogTabPanel, with the view's enclosing MJFrame as owner.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.components.LineDialogTabPanel;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.lines.Line;
import com.mathworks.mwswing.MJFrame;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

public class ShowMultiLinePropertiesAction extends BDEAbstractAction
	{
	public ShowMultiLinePropertiesAction(BDEAppContext ctx)
		{
		super("Line Properties...", "print.gif", ctx);
		}

    public void actionPerformed(ActionEvent e)
		{
		DiagramView view = context.getFocusView();
		if (view == null)
			return;
		// Each selection entry must be a DiagramElement for the cast below; entries that are not
		// lines are dropped.
		Iterator elements = view.getDiagram().getSelectionManager().getSelection().iterator();

		Vector lineVector = new Vector();
		while (elements.hasNext())
			{
			DiagramElement element = (DiagramElement)elements.next();
			if (element instanceof Line)
				lineVector.addElement(element);
			}
        // With no lines selected, an empty array still reaches buildStandardDialogPanel.
        Line[] lineArray = new Line[lineVector.size()];
		for (int i=0; i< lineVector.size(); i++)
			lineArray[i] = (Line)lineVector.elementAt(i);

		// The view's root pane parent must be an MJFrame for this cast.
		LineDialogTabPanel.buildStandardDialogPanel(lineArray).showAsDialog((MJFrame)view.getRootPane().getParent());
		}
	}
