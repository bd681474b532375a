/*
 * Opens the diagram appearance dialog for the view the action was built with. The dialog is owned
 * by the view's root pane parent, which must be an MJFrame for the cast.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramAppearancePanel;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.mwswing.MJFrame;

import java.awt.event.ActionEvent;

public class ShowDiagramPropertiesAction extends BDEAbstractAction
	{
	DiagramView view;

	public ShowDiagramPropertiesAction(DiagramView view)
		{
		super("Properties...", null, null);
		this.view = view;
		}

    public void actionPerformed(ActionEvent e)
		{
		MJFrame frame = (MJFrame)view.getRootPane().getParent();
        new DiagramAppearancePanel (view).showAsDialog(frame);
		}
	}
