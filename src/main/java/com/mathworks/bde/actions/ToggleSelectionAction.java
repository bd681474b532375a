/*
 * Inverts the focus diagram's selection: the previous selection is dropped and every selectable
 * element that was not selected becomes selected.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.DiagramElement;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.KeyStroke;

public class ToggleSelectionAction extends BDEAbstractAction
{
    public ToggleSelectionAction(BDEAppContext context)
    {
        super("Invert Selection", null, context);
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, BDEAbstractAction.MENU_SHORTCUT_KEY_MASK, false));
    }

    public void actionPerformed(ActionEvent event)
    {
        Diagram diagram = context.getFocusDiagram();
        if (diagram != null)
        {
            // Copying into a new ArrayList makes removeAll work on this list rather than on the
            // collection the diagram returned; for example, elements A, B and C with A selected
            // leave B and C here.
            Collection elements = new ArrayList(diagram.getElements().getCollection());
            elements.removeAll(diagram.getSelectionManager().getSelection().getCollection());
            // Notifications are held while the selection is cleared and rebuilt, then released
            // once after the loop.
            diagram.getSelectionManager().deferNotification();
            diagram.getSelectionManager().clear();
            for (Iterator elementsIt = elements.iterator(); elementsIt.hasNext();)
            {
                DiagramElement elem = (DiagramElement) elementsIt.next();
                // Elements that report themselves unselectable stay out of the new selection.
                if (elem.isSelectable()) diagram.getSelectionManager().add(elem);
            }
            diagram.getSelectionManager().stopDeferringNotification();
        }
    }
}
