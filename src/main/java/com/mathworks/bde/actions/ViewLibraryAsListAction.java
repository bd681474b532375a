/*
 * Turns the focus diagram's plain blocks into a list: each block that is not already a ListBlock
 * is wrapped in one, the originals are removed, and the wrappers are added back as rows sorted by
 * the original block's top edge. Rows are stacked from y = 0, each LIST_HEIGHT tall and as wide as
 * the focused view, with alternating backgrounds. The view is then resized to the new element
 * bounds.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.ListBlock;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

/**
 *  Action to show library as a list of blocks. 
 */
public class ViewLibraryAsListAction extends BDEAbstractAction
{
    private static final Color LIGHT_BLUE = new Color(240, 242, 249);
    private static final int LIST_HEIGHT = 20;
    
    public ViewLibraryAsListAction(BDEAppContext context)
    {
        super("View As List", null, context);
    }

    public void actionPerformed(ActionEvent event)
    {
        Diagram diagram = context.getFocusDiagram();
        if (diagram != null)
        {
            Iterator elementsIterator = diagram.getElements().iterator();
            DiagramView diagramView = context.getFocusView();
            diagram.deferPainting();
            showList(elementsIterator, diagram, diagramView);
            diagram.stopDeferringPainting();

            Rectangle diagramBounds = diagram.getElements().getElementsBounds();
            diagramView.setSize(diagramBounds.width, diagramBounds.height);
        }
    }

    private void showList(Iterator  elementsIterator, Diagram diagram, DiagramView diagramView)
    {
        // Ordered by blockY, so rows follow the base blocks from top to bottom.
        TreeSet listBlocks = new TreeSet(blockY);
        ArrayList actualBlocks = new ArrayList();
        ListBlock block = null;
        while (elementsIterator.hasNext()) 
        {
            Block diagramBlock = (Block) elementsIterator.next();
            if (!(diagramBlock instanceof ListBlock))
            {
                block = new ListBlock(diagramBlock, diagramView);
                listBlocks.add(block);
                actualBlocks.add(diagramBlock);
            } 
        }
        for (Iterator iterator = actualBlocks.iterator(); iterator.hasNext(); )
        {
            Block block2 = (Block) iterator.next();
            diagram.remove(block2);
        }
        // Example: base blocks at y 50, 10 and 30 give rows in order 10, 30, 50, placed at y 0, 20
        // and 40 with white, light blue and white backgrounds.
        int y = 0;
        boolean showBG = false;
        for (Iterator iterator = listBlocks.iterator(); iterator.hasNext();)
        {
            ListBlock block2 = (ListBlock) iterator.next();
            // Every row is placed at x = 2 and sized to the view's current width.
            block2.setBounds(2, y, diagramView.getWidth(), LIST_HEIGHT);
            block2.setListLocation(2, y);
            if (showBG) block2.setBackground(LIGHT_BLUE);
            else block2.setBackground(Color.white);
            showBG = !showBG;
            y += LIST_HEIGHT;
            diagram.add(block2);
        }
    }
    
    /**
     * Never returns 0, so blocks with equal y are all kept in the set, and a later-added one sorts
     * after an earlier one.
     */
    private Comparator blockY = new Comparator() {
        public int compare(Object b1, Object b2)
        {
            ListBlock block1 = (ListBlock) b1;
            ListBlock block2 = (ListBlock) b2;
            if (block1.getBaseBlock().getBounds().y < block2.getBaseBlock().getBounds().y) return -1;
        	else return 1;
        }
    };
}
