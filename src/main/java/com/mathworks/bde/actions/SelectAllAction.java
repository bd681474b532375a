/*
 * Selects every element of the focused diagram when the menu shortcut key with A is pressed.
 * Painting is deferred around selectAll and then resumed, and nothing happens without a focused
 * diagram.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public final class SelectAllAction extends BDEAbstractAction
	{
	// Constructor
	public SelectAllAction(BDEAppContext ctx)
		{
        super("Select All", null, ctx);
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, MENU_SHORTCUT_KEY_MASK, false));
		}

	// Operation
    public void actionPerformed(ActionEvent e)
		{
		Diagram comp = context.getFocusDiagram();
		if (comp == null)
			return;
		comp.deferPainting();
		comp.getSelectionManager().selectAll();
		comp.stopDeferringPainting();
		}
	}
