/*
 * Adds block-level editing to a diagram: splitting a block into copies that each take over some of
 * its lines, joining such copies back with a short animation, and hiding or showing blocks. Copies
 * of one block are tied together by a shared SharedBlockStyle and are found again by matching
 * getIdentifier values. Each new copy is selected, added to the diagram and moved to the front.
 * Joining first moves lines onto the kept block and then removes the other block. Hide and show go
 * through the diagram manager, which also handles descendants or ancestors.
 */
package com.mathworks.bde.diagram;

import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.BlockStyle;
import com.mathworks.bde.elements.blocks.SharedBlockStyle;
import com.mathworks.bde.elements.lines.Line;
import com.mathworks.bde.util.Animator;
import com.mathworks.bde.util.Transient;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Diagram of blocks and the lines that connect them, with support for
 * splitting, joining, hiding and showing blocks.
 */
public class GraphDiagram extends Diagram
{
    /**
     * Clone block, add the clone to the diagram.
     * @param blockSrc block to be cloned
     */
    public void clone(Block blockSrc) {
    	SelectionManager sm = getSelectionManager();
		Block blockDest = (Block)blockSrc.copy();
		// Once the style is shared, later style edits on either block show on both.
		shareBlockStyle(blockSrc, blockDest);
	
		sm.add(blockDest);
		add(blockDest);
		moveToFront(blockDest);
    }

    /** Public counterpart to splitBlock.
     */
    public void split(Block rightClickElement) {
		if (rightClickElement != null) {
		    splitBlock(rightClickElement);
		} else {
		    splitSelected();
		}
    }

    public void splitSelected() {
	    ElementCollection selection = getSelectionManager().getSelection();
	    // getSelection returns a separate copy of the selection, so blocks that splitBlock adds to
	    // the selection do not enter this loop.
	    Iterator iterator = new Vector((selection.getCollection())).iterator();
	    while(iterator.hasNext()) {
            DiagramElement element = (DiagramElement)iterator.next();
            if (element instanceof Block) {
        		splitBlock((Block)element);
            }
	    }
    }

    public void splitBlock(Block blockSrc) {
	
		SelectionManager sm = getSelectionManager();
		//iterate through a copy of the collection because it gets modified
		Iterator lineIterator = new Vector(blockSrc.getLines()).iterator();
		//skip first line
		if (lineIterator.hasNext()) {
		    // The first line stays on the source block, and each further line gets its own copy,
		    // e.g. a block with 3 lines to other blocks ends as the source with 1 line plus 2
		    // copies with 1 line each.
		    lineIterator.next();
		}
		//iterate through lines and transfer them to cloned block
		while (lineIterator.hasNext()) {
		    Line line = (Line) lineIterator.next();
		    Block blockDest = (Block)blockSrc.copy();
		    shareBlockStyle(blockSrc,blockDest);
		    // Reconnecting detaches the line from the source, which then no longer lists it.
		    // If both ends are on the source, only the end is moved to the copy.
		    if (line.getEndConnection().equals(blockSrc)) {
			line.setEndConnection(blockDest);
		    } else {
			line.setStartConnection(blockDest);
		    }
		    sm.add(blockDest);
		    add(blockDest);
		    moveToFront(blockDest);
		}
    }

    /**
     * Cause both blocks to share the same (synchronized) style.
     */
    public static void shareBlockStyle(Block block1, Block block2) {

		BlockStyle style1 = block1.getStyle();
		SharedBlockStyle style2;
		// If the source already shares a style, the new block joins that group; otherwise the
		// source's style is wrapped in a new shared style, and both blocks register with it.
		if (style1 instanceof SharedBlockStyle) {
		    style2 = (SharedBlockStyle)style1;
		} else {
		    //this is the first time a SharedBlockStyle is in effect
		    style2 = new SharedBlockStyle(style1);
		    block1.setStyle(style2);
		    style2.addBlock(block1);
		}
		block2.setStyle(style2);
		style2.addBlock(block2);
    }


    protected void unshareBlockStyle(Block block) {
		BlockStyle style = block.getStyle();
		if (style instanceof SharedBlockStyle) {
		    // Replaces the shared style with a plain copy of it, so the block keeps its look but
		    // stops following the group.
		    block.setStyle(new BlockStyle(style));
		}
    }    

    public void selectSplitBlocks(Block block) {
		// Copies of one block keep the same identifier, which is how split copies are recognized.
		String blockDisplayName = block.getIdentifier();
    	Iterator iterator = getElements().iterator();	
		Vector v = new Vector();
		while (iterator.hasNext()) {
            DiagramElement element = (DiagramElement)iterator.next();
            if (element instanceof Block) {
           		Block b = (Block) element;     
				if (blockDisplayName.equals(b.getIdentifier())) {   
					v.addElement(b);  
				}
		    }	
		}    
		// Matches are selected only when there are at least two, that is, when the block really
		// has copies; the block itself is among the matches.
		if (v.size() > 1) {
		    for (int i = 0; i < v.size(); i++) {
		    	getSelectionManager().add((Block)v.elementAt(i));
		    }
    	}
	}
    
    /* 
     * Return a list of blocks that are displayed with name 'block'. If 'block' 
     * does not have multiple displays this list will be empty.
     */ 
    public Collection getSplitBlockList(Block block) {
    	Vector v = new Vector();
    	// A block that is not in this diagram gets an empty list; membership and the
    	// self-exclusion below both use equals.
    	if (isBlockInCollection(block)) {
			String blockDisplayName = block.getIdentifier();
			Iterator iterator = this.getElements().iterator();	
			while (iterator.hasNext()) {
				DiagramElement element = (DiagramElement)iterator.next();
				if (element instanceof Block) { 
					Block b = (Block)element;     
					if (blockDisplayName.equals(b.getIdentifier())) {   
						if (!block.equals(b)) {
							v.add(b);
						}
					}
				}	
			}
		}  
		return v;
    }
	
    private boolean isBlockInCollection(Block block) {
    	Iterator iterator = this.getElements().iterator();
    	while (iterator.hasNext()) {
			Object element = iterator.next();
			if (element.equals(block)) {
				return true;
			}
    	}
    	return false;
    }
    
	//* Public counterpart to combineBlocks.
    public void join(Block blockContainer, Block blockRemove) {
		// done is true, so combineBlocksForAnimationDone runs once this single merge finishes.
		combineBlocksWithAnimation(blockContainer, blockRemove, true);
    }
    
    public boolean join(Block blockContained) {
    	Iterator iterator = getSplitBlockList(blockContained).iterator();
    	boolean bJoined = false;
    	while(iterator.hasNext()) {
    		Block block = (Block)iterator.next();
    		// Each copy is animated into blockContained, and only the last merge passes done as
    		// true, so the completion hook runs once, e.g. with three copies the flags are false,
    		// false, true.
    		combineBlocksWithAnimation(blockContained, block, iterator.hasNext()?false:true);
    		bJoined = true;
    	}
    	// The style is unshared right away, while combineBlocks itself is queued with invokeLater
    	// from each animation's last step.
    	unshareBlockStyle(blockContained);
    	// False when the block had no copies to merge.
    	return bJoined;
    }
	    
    public void combineBlocksWithAnimation(final Block blockContainer,
			   final Block blockRemove, final boolean done) {
		
		Transient t = new Transient() {
			private double dx;
			private double dy;
			private Rectangle bounds;
	
			public void first() {
			    Point from = blockContainer.getCenterPoint();
			    Point to = blockRemove.getCenterPoint();
			    // Offset from the kept block's center to the removed block's center, taken once at
			    // the start.
			    dx = to.x - from.x;
			    dy = to.y - from.y;
			    bounds = blockContainer.getBounds();
			}
	
			public void last() {
			    SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// The structural merge is queued on the Swing event thread rather than done
					// inside the animation callback.
					combineBlocks(blockContainer, blockRemove, done);
				    }
				}
			    );
			}
			
			public void doStep(double t) {
			    // As t approaches 1 the offset shrinks to 0, moving the block onto the kept
			    // block's top-left corner, e.g. dx=40 and t=0.5 give x = bounds.x + 20.
			    double scale = 1-t;
			    blockRemove.setLocation(bounds.x + (int)(scale*dx),
					       bounds.y + (int)(scale*dy));
			}
		};
	
		Animator animator = new Animator(0.3,30,t);
		animator.animate();
    }
    
    private void combineBlocks(Block block1, Block block2, boolean animationDone) {
		
		// Lines are iterated over a copy because detach changes block2's line list.
		Vector v = new Vector(block2.getLines());
		Iterator iterator = v.iterator();
		while (iterator.hasNext()) {
		    Line line = (Line) iterator.next();
		    // Both ends are checked separately, so a line with both ends on block2 moves entirely
		    // to block1.
		    if (line.getStartConnection().equals(block2)) {
			line.setStartConnection(block1);
		    }
		    if (line.getEndConnection().equals(block2)) {
			line.setEndConnection(block1);
		    }
		    block2.detach(line);
		}
		remove(block2);
	
		if (animationDone) {
		    combineBlocksForAnimationDone();
		}
	}
	
	/**
	 * Hook for subclasses, run after the last merge of a join; empty here.
	 */
	protected void combineBlocksForAnimationDone() {
		// do nothing
	}

	/**
     * Hide the given block, or the selected blocks if it is null.
     */
    public void hide(Block rightClickElement) {
		if (rightClickElement != null) {
		    hideBlock(rightClickElement);
		} else {
		    hideSelected();
		}
    }

    public void hideBlock(Block block) {
	    	
	    	SelectionManager sm = getSelectionManager();
	    	
			// The diagram manager also hides the block's descendants; the block is then dropped
			// from the selection.
			getDiagramManager().setBlocksAndDescendentsVisible(new Block[]{block}, false);
			sm.remove(block);
    }

    public void hideBlock(Block [] blocks) {
		getDiagramManager().setBlocksAndDescendentsVisible(blocks, false);
    }

    public void hideSelected() {
		SelectionManager sm = getSelectionManager();
		ElementCollection selection = sm.getSelection();
		// Only blocks in the selection are hidden; other selected elements such as lines are
		// merely deselected by clear.
		getDiagramManager().setBlocksAndDescendentsVisible(selection.toBlockArray(), false);
		sm.clear();
    }
    
    public void show(Block block) {
		// Showing also makes ancestors visible, whereas showAll below sets every element visible
		// directly, without the manager.
		getDiagramManager().setBlocksAndAncestorsVisible(new Block[]{block});
    }
    
    public void show(Block [] blocks) {
		getDiagramManager().setBlocksAndAncestorsVisible(blocks);
    }
    
    public void showAll() {
		Iterator iterator = getElements().iterator();
		while(iterator.hasNext()) {
			DiagramElement element = (DiagramElement)iterator.next();
			if (!element.isVisible()) {
				element.setVisible(true);
			}
		}
    }
    
    /**
     * Only blocks are reported; hidden lines and other hidden elements are left out.
     */
    public Collection getHiddenBlocks() {
    	Vector v = new Vector();
    	Iterator iterator = getElements().iterator();
    	while(iterator.hasNext()) {
			DiagramElement element = (DiagramElement)iterator.next();
			if (element instanceof Block) {
				Block block = (Block)element;
				if (!block.isVisible()) {
					v.add(block);
				}
			}
    	}
    	return v;
    }
}
