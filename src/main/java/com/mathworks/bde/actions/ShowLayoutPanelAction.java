/*
 * Builds a new LayoutPanel for the app context on every invocation and shows it in a "Layout
 * Properties" dialog with a Close button, owned by the stored frame.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.LayoutPanel;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class ShowLayoutPanelAction extends BDEAbstractAction {
	private JFrame frame = null;

	public ShowLayoutPanelAction( JFrame frame, BDEAppContext ctx) {
		super("Layout Properties...", null, ctx);
		this.frame = frame;
	}

    public void actionPerformed(ActionEvent e) {
		LayoutPanel panel = new LayoutPanel(context, true);
		panel.showAsDialogWithCloseButton(frame, "Layout Properties");
	}
}
