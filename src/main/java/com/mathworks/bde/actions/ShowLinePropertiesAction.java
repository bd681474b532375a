/*
 * Opens the standard property dialog for the single line the action was built with, owned by the
 * given frame. The superclass gets a null context, so diagram focus plays no part.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.LineDialogTabPanel;
import com.mathworks.bde.elements.lines.Line;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class ShowLinePropertiesAction extends BDEAbstractAction
	{
	private Line line;
	private JFrame frame;

	public ShowLinePropertiesAction(Line pLine, JFrame jf)
		{
		super("Properties...", null, null);
		line = pLine;
		frame = jf;
		}

    public void actionPerformed(ActionEvent e)
		{
		LineDialogTabPanel.buildStandardDialogPanel(line).showAsDialog(frame);
		}
	}
