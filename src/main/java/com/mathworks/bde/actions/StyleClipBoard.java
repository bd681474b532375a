/*
 * Keeps one block style on a class-wide clipboard and hands out four actions that fill it or apply
 * it. Copy actions store a new BlockStyle built from either a given block or the first block among
 * the focus diagram's action elements. Apply actions pass the stored style to one given block or
 * to every block among those elements. The field is static, so every StyleClipBoard instance and
 * every action it creates read and write the same style, and an apply has a stored style to use
 * only after some copy has run, which hasStyle() reports.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.BlockStyle;

import java.awt.event.ActionEvent;
import java.util.Iterator;

public class StyleClipBoard
{
    /**
     * Static, so shared across all instances; it stays null until a copy action runs and is
     * replaced, never cleared, by each later copy.
     */
    protected static BlockStyle STYLE_CLIPBOARD = null;
    protected BDEAppContext context = null;
    
    public StyleClipBoard(BDEAppContext context)
    {
        this.context = context;
    }
    
    public BDEAbstractAction getCopyBlockStyleAction()
    {
        return new CopyBlockStyleAction(context);
    }
    /**
     * Binds the action to this block when it is created, whereas the no-argument overload looks up
     * the focus diagram each time it fires.
     */
    public BDEAbstractAction getCopyBlockStyleAction(Block block)
    {
        return new CopyStyleAction(context, block);
    }

    public BDEAbstractAction getApplyBlockStyleAction()
    {
        return new ApplyBlockStyleAction(context);
    }
    public BDEAbstractAction getApplyBlockStyleAction(Block block)
    {
        return new ApplyBlockStyleActionToBlock(context, block);
    }
    public static boolean hasStyle()
    {
        return STYLE_CLIPBOARD != null;
    }
    
    // Nested classes: ------------------------------------------------------------
    
    /** Internal action class for Copy Style of a single block.
     */
    class CopyStyleAction extends BDEAbstractAction
    {
        private Block block = null;
        
        public CopyStyleAction(BDEAppContext context, Block block)
        {
            super ("Copy Block Style", "open.gif", context);
            this.block = block;
        }
        
        public void actionPerformed(ActionEvent e) 
        {
            // Builds a new BlockStyle from the block's style rather than storing the block's own
            // style object.
            STYLE_CLIPBOARD = new BlockStyle(block.getStyle());
        }
    }
    
    class CopyBlockStyleAction extends BDEAbstractAction
    {
        public CopyBlockStyleAction(BDEAppContext context)
        {
            super("Copy Block Style", "open.gif", context);
        }
    
        public void actionPerformed(ActionEvent e)
        {
            Diagram diagram = context.getFocusDiagram();
            if (diagram != null)
            {
                // Only the first Block in iteration order is copied; other element kinds are
                // skipped, and if no block is found the clipboard keeps its previous style.
                Iterator selectedIt = diagram.getActionElements().iterator();
                    
                // get the first found block style
                for (; selectedIt.hasNext();)
                {
                    DiagramElement elem = (DiagramElement) selectedIt.next();
                    if (elem instanceof Block)
                    {
                        STYLE_CLIPBOARD = new BlockStyle(((Block) elem).getStyle());
                        return;
                    } 
                }
            }
        }
    }
    
    class ApplyBlockStyleAction extends BDEAbstractAction
    {
        public ApplyBlockStyleAction(BDEAppContext context)
        {
            super("Apply Block Style", "open.gif", context);
        }

        public void actionPerformed(ActionEvent e)
        {
            Diagram diagram = context.getFocusDiagram();
            if (diagram != null)
            {
                // Every block is restyled between deferPainting and stopDeferringPainting, so the
                // two calls must stay paired around the loop.
                diagram.deferPainting();
                Iterator it = diagram.getActionElements().iterator();
                while (it.hasNext())
                {
                    DiagramElement elem = (DiagramElement) it.next();
                    // Non-block elements are skipped, and every block receives the same clipboard
                    // style object.
                    if (elem instanceof Block) ((Block) elem).applyBlockStyle(STYLE_CLIPBOARD);
                }
                diagram.stopDeferringPainting();
            }
        }
    }
    
    class ApplyBlockStyleActionToBlock extends BDEAbstractAction
    {
        private Block block = null;
        
        public ApplyBlockStyleActionToBlock(BDEAppContext context, Block block)
        {
            super("Apply Block Style", "open.gif", context);
            this.block = block;
        }
        
        public void actionPerformed(ActionEvent e)
        {
            block.applyBlockStyle(STYLE_CLIPBOARD);
        }
    }
}
