/*
 * Turns list rows back into full blocks: each ListBlock in the focus diagram is replaced by its
 * base block. The view is then resized to the bounds of the resulting elements. Elements that are
 * not ListBlocks stay as they are.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.ListBlock;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

/**
 *  Action to show full blocks. 
 */
public class ViewLibraryAsBlocksAction extends BDEAbstractAction
{
    public ViewLibraryAsBlocksAction(BDEAppContext context)
    {
        super("View As Blocks", null, context);
    }

    public void actionPerformed(ActionEvent event)
    {
        Diagram diagram = context.getFocusDiagram();
        if (diagram != null)
        {
            Iterator elementsIterator = diagram.getElements().iterator();
            diagram.deferPainting();
            showBlocks(elementsIterator, diagram);
            diagram.stopDeferringPainting();
            // Bounds are read after the swap and after painting resumes, so the view size matches
            // the restored blocks.
            Rectangle diagramBounds = diagram.getElements().getElementsBounds();
            context.getFocusView().setSize(diagramBounds.width, diagramBounds.height);
        }
    }

    /**
     * Collects the list rows and their base blocks in one pass, then removes and adds in separate
     * passes after the scan, so the diagram is not changed while its element iterator is still in
     * use; the cast expects every element to be a Block.
     */
    private void showBlocks(Iterator  elementsIterator, Diagram diagram)
    {
        ArrayList actualBlocks = new ArrayList();
        ArrayList listBlocks = new ArrayList();
        ListBlock block = null;
        while (elementsIterator.hasNext()) 
        {
            Block diagramBlock = (Block) elementsIterator.next();
            if (diagramBlock instanceof ListBlock)
            {
                block = (ListBlock) diagramBlock;
                actualBlocks.add(block.getBaseBlock());
                listBlocks.add(block);
            } 
        }
        for (Iterator iterator = listBlocks.iterator(); iterator.hasNext();)
        {
            Block block2 = (Block) iterator.next();
            diagram.remove(block2);
        }
        for (Iterator iterator = actualBlocks.iterator(); iterator.hasNext();)
        {
            Block block3 = (Block) iterator.next();
            // Base blocks are added in the order their list rows were met.
            diagram.add(block3);
        }
    }
}
