/*
 * Toggles block name text between shown and hidden. The menu label reads "Show" or "Hide" from the
 * given block's text position at construction. Without a context, only that block is toggled; with
 * one, that block's state decides the direction for every block among the focused diagram's action
 * elements. Showing makes the text visible and moves a block at NONE to BOTTOM; hiding only clears
 * visibility.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.BlockStyle;

import java.awt.event.ActionEvent;
import java.util.Iterator;

public class ShowBlockTextAction extends BDEAbstractAction {
    private Block block;
    /**
     * Held here, while the superclass receives null; a null value selects single-block mode.
     */
    private BDEAppContext context = null;

    public ShowBlockTextAction(String name, Block block) {
        super(name,null,null);
        this.block = block;
        configureName(block, name);
    }

    public ShowBlockTextAction(String name, Block block, BDEAppContext context) {
        super(name,null,null);
        this.block = block;
        this.context = context;
        configureName(block, name);
    }

    /**
     * The label is set only here, so it reflects the block's position at construction time.
     */
    private void configureName(Block block, String name) {
        //Configure the menu item; text position 5 means no text is shown
        if(block.getTextPosition() == BlockStyle.NONE) {
            setName("Show " + name);
        } else {
            setName("Hide " + name);
        }
    }

    public void actionPerformed(ActionEvent e) {
        if(context == null) {
            setBlockTextPosition(block);
        } else {
            Diagram diag = context.getFocusDiagram();
            if(diag == null) return;
            // Decided once from the given block, so mixed blocks all end up the same way: if it is
            // at NONE every block is shown, otherwise every block is hidden.
            boolean showAction = block.getTextPosition() == BlockStyle.NONE;

            Iterator iter = diag.getActionElements().iterator();
            while(iter.hasNext()){
                DiagramElement element = (DiagramElement)iter.next();
                if(element instanceof Block) {
                    setBlockTextPosition((Block)element, showAction);
                }
            }
        }
    }

    private void setBlockTextPosition(Block block) {
        setBlockTextPosition(block, block.getTextPosition() == BlockStyle.NONE);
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
        // NONE is replaced so shown text has a position; blocks at any other position keep theirs.
        if(block.getTextPosition() == BlockStyle.NONE) {
            block.setTextPosition(BlockStyle.BOTTOM);
        }
    }

    private void hideText(Block block) {
        // Only visibility changes; the text position keeps its value.
        block.setTextVisible(false);
    }

}
