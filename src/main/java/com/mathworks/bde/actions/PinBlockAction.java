package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.ElementCollection;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJAbstractAction;

import java.awt.event.ActionEvent;
import java.util.Iterator;

public class PinBlockAction extends MJAbstractAction {

    /** A <code>Block</code> */
    private Block block = null;

    /** A <code>BDEAppContext</code> that represents the active application context. */
    private BDEAppContext context = null;

    /**
     * A constructor responsible for creating a <code>PinBlockAction</code> which
     * takes a specified <code>BDEAppContext</code> and <code>Block</code> as arguments.
     *
     * @param context the active application instance reference.
     * @param block the block on which to execute this action.
     */
    public PinBlockAction(BDEAppContext context, Block block)
    {
        super("Pin Block");
        this.block = block;
        this.context = context;

        // The label reflects the block's pin state at construction and is not updated afterwards.
        if (block.isPinned())
        {
            this.setName("Unpin Block");
        }
    }

    /**
     * Executes this action with respect to a <code>Block</code>, and pins or unpins a
     * block depending on the pin status of the specified <code>Block</code>.
     *
     * @param event the event triggered by clicking the "Pin Block" menu item.
     */
    public void actionPerformed(ActionEvent event)
    {
        Diagram diagram = this.context.getFocusDiagram();

        if (diagram != null)
        {
            // The new state is the inverse of the clicked block's state. Every block among the
            // action elements receives that state, so a mixed selection becomes uniform rather
            // than each block being toggled.
            boolean pinned = !block.isPinned();
            ElementCollection col = diagram.getActionElements();
            for (Iterator iter = col.iterator(); iter.hasNext();)
            {
                DiagramElement element = (DiagramElement) iter.next();
                if (element instanceof Block)
                {
                    // This local shadows the field, so the field only decides which state is
                    // applied.
                    Block block = (Block) element;
                    block.setPinned(pinned);
                }
            }

        }
    }
}
