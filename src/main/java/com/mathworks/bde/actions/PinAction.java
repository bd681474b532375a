/*
 * Sets the pinned flag on each block among the focused diagram's action elements, using true or a
 * value fixed at construction; elements that are not blocks are skipped.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.ElementCollection;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.event.ActionEvent;
import java.util.Iterator;

public class PinAction extends BDEAbstractAction
{
    /**
     * The value written to each block; it defaults to true, so the one-argument constructor pins,
     * while passing false makes the action unpin.
     */
    private boolean pinBlock = true;


    public PinAction(BDEAppContext context)
    {
        super("Pin Selected Blocks", "split.gif", context);
    }


    public PinAction(BDEAppContext context, boolean pinBlock)
    {
        // The label stays "Pin Selected Blocks" even when pinBlock is false.
        super("Pin Selected Blocks", "split.gif", context);
        this.pinBlock = pinBlock;
    }


    public void actionPerformed(ActionEvent event)
    {
        Diagram diagram = this.context.getFocusDiagram();

        if (diagram != null)
        {
            ElementCollection elements = diagram.getActionElements();
            for (Iterator iter = elements.iterator(); iter.hasNext();)
            {
                DiagramElement element = (DiagramElement) iter.next();
                // The instanceof test guards the cast, so non-block elements in the collection are
                // left untouched.
                if (element instanceof Block)
                {
                    ((Block)element).setPinned(pinBlock);
                }
            }
        }

    }
}
