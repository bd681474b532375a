/*
 * Clears the focus diagram's selection, with painting deferred around the clear; nothing happens
 * when no diagram has focus.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 *  Action implementing deselection of all diagram elements. 
 */
public class UnselectAllAction extends BDEAbstractAction
{
    public UnselectAllAction(BDEAppContext context)
    {
        super("Clear Selection", null, context);
        // Bound to the menu shortcut modifier plus D.
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, BDEAbstractAction.MENU_SHORTCUT_KEY_MASK, false));
    }

    public void actionPerformed(ActionEvent event)
    {
        Diagram diagram = context.getFocusDiagram();
        if (diagram != null)
        {
            diagram.deferPainting();
            diagram.getSelectionManager().clear();
            diagram.stopDeferringPainting();
        }
    }
}
