/*
 * Shows or hides block name text on every block among the focused diagram's action elements, in a
 * direction fixed at construction. Painting is deferred during the loop and resumed after it.
 * Showing makes the text visible and moves blocks at NONE to BOTTOM; hiding only clears visibility
 * and keeps the position.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.BlockStyle;

import java.awt.event.ActionEvent;
import java.util.Iterator;

public class ShowTextAction extends BDEAbstractAction {
	/**
	 * true shows text and false hides it; the constructor always overwrites this default.
	 */
	private boolean showText = true;

	public ShowTextAction(BDEAppContext ctx, boolean show) {
        super("Show block name", "hide.gif", ctx);
        showText = show;
    }

	public void actionPerformed(ActionEvent e) {
		Diagram diag = context.getFocusDiagram();
        if(diag == null) return;

		diag.deferPainting();
		Iterator iter = diag.getActionElements().iterator();
		while(iter.hasNext()){
			// Action elements that are not blocks, such as lines, are skipped.
			Object element = iter.next();
			if(element instanceof Block) {
				setBlockTextPosition((Block)element, showText);
			}
		}
		diag.stopDeferringPainting();
	}

	private void setBlockTextPosition(Block block, boolean showAction){
		if(showAction) { // show
			showText(block);
		} else {
			hideText(block);
		}
	}

    private void showText(Block block) {
        block.setTextVisible(true);
        // text position 5 means no text is shown
        if(block.getTextPosition() == BlockStyle.NONE) {
            block.setTextPosition(BlockStyle.BOTTOM);
        }
    }

    private void hideText(Block block) {
        block.setTextVisible(false);
    }

}
