/*
 * Splits one given block, or each block among the focused diagram's action elements, by calling
 * GraphDiagram.split. With a null block, the blocks are first copied into a Vector and then split
 * one at a time in iteration order.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.GraphDiagram;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

public class SplitBlockAction extends BDEAbstractAction {

    /**
     * Null means split every block among the action elements.
     */
    private Block block = null;

	public SplitBlockAction(BDEAppContext ctx, Block block) {
        super("Split Block", "playback_play.gif", ctx);
        this.block = block;
	}

	public void actionPerformed(ActionEvent e) {
        Diagram diag = context.getFocusDiagram();
        if(diag == null) return;
        // The focused diagram must be a GraphDiagram, or the cast throws ClassCastException.
        if(block != null) {
            ((GraphDiagram)diag).split(block);
        } else {
            Iterator iter = diag.getActionElements().iterator();
            // Splitting waits until the iteration over getActionElements has finished, so no split
            // call runs while the iterator is in use.
            Vector v = new Vector();
            while(iter.hasNext()){
                DiagramElement element = (DiagramElement)iter.next();
                if(element instanceof Block) {
                    v.addElement(element);
                }
            }
            for(int i=0; i < v.size(); i++){
                ((GraphDiagram)diag).split((Block)v.elementAt(i));
            }
        }
	}

}
