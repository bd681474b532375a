/*
 * Asks the focused diagram, as a GraphDiagram, to select split blocks for one given block or for
 * each block among its action elements. A non-null block from the constructor takes priority;
 * otherwise each Block is passed to selectSplitBlocks in iteration order.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.GraphDiagram;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.event.ActionEvent;
import java.util.Iterator;

public class SelectSplitBlocksAction extends BDEAbstractAction {

    /**
     * Null means act on the diagram's action elements instead of a single block.
     */
    private Block block = null;

	public SelectSplitBlocksAction(BDEAppContext ctx, Block block) {
        super("Select Split Blocks", "playback_play.gif", ctx);
        this.block = block;
	}

	public void actionPerformed(ActionEvent e) {
        Diagram diag = context.getFocusDiagram();
        if(diag == null) return;
        // The focused diagram must be a GraphDiagram, or the cast throws ClassCastException.
        if(block != null) {
            ((GraphDiagram)diag).selectSplitBlocks(block);
        } else {
            Iterator iter = diag.getActionElements().iterator();
            while(iter.hasNext()){
                // Every action element must be a DiagramElement for this cast to succeed.
                DiagramElement element = (DiagramElement)iter.next();
                if(element instanceof Block) {
                    ((GraphDiagram)diag).selectSplitBlocks((Block)element);
                }
            }
        }
	}

}
