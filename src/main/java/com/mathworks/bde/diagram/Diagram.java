package com.mathworks.bde.diagram;

import com.mathworks.bde.controllers.BDEDropTarget;
import com.mathworks.bde.controllers.BlockDroppedEvent;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.CompartmentBlock;
import com.mathworks.bde.elements.lines.Line;

import java.awt.Rectangle;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A collection of diagram elements.
 * <p/>
 * The diagram keeps a list of the elements in order they are drawn.
 *
 * @see ElementCollection
 */
public class Diagram implements BDEDropTarget {

    public static enum MoveType {X, Y, WIDTH, HEIGHT}

    /**
     * A copy-on-write list lets listeners add or remove themselves during a notification; each
     * loop walks a snapshot.
     */
    private final transient Collection diagramListeners = new CopyOnWriteArrayList();

    /**
     * Weak references: the diagram does not keep block listeners alive. Cleared entries are pruned
     * only in findReference.
     */
    private final transient Vector<WeakReference<BlockListener>> blockListeners = new Vector<WeakReference<BlockListener>>();

    /**
     * A scratch rectangle reused by remove() under the lock; repaint() copies it before deferring.
     */
    private final transient Rectangle r = new Rectangle();

    private final transient SelectionManager selection = new SelectionManager(this);

    //elementsList is the internal thread-safe list, elements wraps it
    protected List elementsList = new CopyOnWriteArrayList();
    /**
     * Both fields view the same list. Index 0 is where moveToFront puts elements, and add()
     * appends at the end.
     */
    protected ElementCollection elements = new ElementCollection(elementsList);

    //the name of this diagram
    private String name = "";
    //Status for this diagram
    private String status = null;

    private boolean deferPainting = false;
    private Rectangle deferedClip = null;
    /**
     * Also used as the default height.
     */
    public final static int DEFAULT_WIDTH = 100000;
    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_WIDTH;

    /**
     * Stored only for callers; it never changes width or height.
     */
    private int initWidth = 500;
    private int initHeight = 500;

    private boolean constrainBlocksDuringDrag = false;
    private boolean growDiagramToFitBlocks = false;
    private boolean ignorePinDuringDrag = false;
    private boolean ignoreSecondaryBlocksDuringBoundsChange = false;

    /**
     * Performs all diagram related constraint managing.
     */
    private DiagramManager diagramManager = new DiagramManager(this);

    public Diagram() {
    }

    /**
     * Clears the list directly: elements keep their diagram reference and listeners get no removal
     * notices.
     */
    public void cleanup() {
        diagramListeners.clear();
        elementsList.clear();
    }

    /**
     * The name of the diagram.
     *
     * @return The human-readable name
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DiagramManager getDiagramManager() {
        return diagramManager;
    }

    /**
     * Add a constraintChecker if you want rules for when blocks are being added, moved, dragged and resized.
     *
     * @param c the constraint checker class
     */
    public void addConstraintChecker(ConstraintChecker c) {
        diagramManager.addConstraintChecker(c);
    }

    public void handleDrop(BlockDroppedEvent e) {
        e.accept();
    }

    /**
     * Adds a single element to the end of the diagram
     */

    public void add(DiagramElement e) {
        localAdd(e);
    }

    /**
     * Adds an array of elements to the diagram
     */

    public void add(DiagramElement[] e) {
        // Repaints are merged into one rectangle for the batch. Deferral is a flag, not a counter,
        // so a nested batch ends it early.
        deferPainting();
        for (int i = 0; i < e.length; i++)
            if (e[i] != null)
                localAdd(e[i]);
        stopDeferringPainting();
    }

    /**
     * Adds a collection of elements to the diagram
     */

    public void add(ElementCollection e) {
        deferPainting();
        for (Iterator it = e.iterator(); it.hasNext();) {
            DiagramElement ie = (DiagramElement) it.next();
            if (ie != null)
                localAdd(ie);
        }
        stopDeferringPainting();
    }

    /**
     * Adds an element to the end of the diagram
     * if it was previously in a diagram it is removed
     * and then added to this diagram
     */

    private void localAdd(DiagramElement e) {
        // Duplicates are ignored. An element in another diagram is removed there first, so it
        // belongs to only one diagram at a time.
        synchronized (this) {
            if (!elements.contains(e)) {
                Diagram oldDiagram = e.getDiagram();
                if (oldDiagram != null)
                    oldDiagram.remove(e);
                // Appended at the end, which is after any CompartmentBlocks, unlike moveToBack.
                elementsList.add(e);
                e.setDiagram(this);
                growIfNecessary(e);
                e.repaint();
                notifyElementAdded(e);
            }
        }
    }

    /**
     * Removes a single element from the diagram
     */

    public void remove(DiagramElement e) {
        synchronized (this) {
            // Does nothing for an element not in the diagram. Bounds are read before cleanup so
            // the vacated area is repainted.
            if (elements.remove(e)) {
                e.getOuterBounds(r);
                if (e instanceof Line)
                    ((Line) e).cleanupAfterRemove();
                e.setDiagram(null);
                selection.remove(e);
                repaint(r);
                notifyElementRemoved(e);
            }
        }
    }

    /**
     * Removes an array of elements from the diagram
     */

    public void remove(DiagramElement[] e) {
        // Not deferred, so each element triggers its own repaint.
        for (int i = 0; i < e.length; i++)
            remove(e[i]);
    }

    /**
     * Creates a new diagram which contains copies
     * of the elements in this diagram
     * the elements in the new diagram are placed in the front of the diagram
     */

    public Diagram copy() {
        // Only elements are copied; listeners, size and flags stay at defaults.
        Diagram newDiagram = new Diagram();
        Iterator it = elements.iterator();
        DiagramElement[] copiedElements = new DiagramElement[elements.size()];
        int numberAdded = 0;
        while (it.hasNext()) {
            DiagramElement e = (DiagramElement) it.next();
            copiedElements[numberAdded++] = e.copy();
        }
        newDiagram.add(copiedElements);
        // The copies keep the original order in front of any compartments: [a,C,b] becomes
        // [a',b',C']. CompartmentBlocks are not moved.
        newDiagram.moveToFront(copiedElements);
        return newDiagram;
    }

    /**
     * Returns a reference to all of the elements in the diagram
     * <p/>
     * WARNING: this reference could become obsolete if elements of the diagram are
     * added, removed or moved.  Do NOT use this reference as anything but a
     * momentary reference
     */

    public ElementCollection getElements() {
        return elements;
    }

    /**
     * Returns the bounds encompassing all elements
     *
     * @return the rectangle containing all elements or (0,0,0,0) if none
     */

    public Rectangle getElementsBounds() {
        return elements.getElementsBounds();
    }

    /**
     * Returns the selection of the diagram, if something
     * is selected.  If nothing is selected, returns the entire
     * diagram.
     */

    public ElementCollection getActionElements() {
        // Returns the live selection collection itself when it is not empty.
        ElementCollection e = getSelectionManager().getSelection();
        if (e.size() == 0)
            e = getElements();
        return e;
    }

    public void clearElements() {
        // Removes without setDiagram(null), selection updates, repaint or listener notices.
        elements.clear();
    }

    /**
     * Move the element to the bottom of the diagram
     * if the element is new to the diagram it will
     * be added to the diagram first
     */

    public void moveToBack(DiagramElement e) {
        synchronized (this) {
	    // Compartments always stay behind other elements. A CompartmentBlock goes to the end;
	    // anything else goes just before the first compartment, e.g. [a,C1,C2] plus b gives
	    // [a,b,C1,C2].
	    elements.remove(e);
            if(e instanceof CompartmentBlock)
                elementsList.add(elements.size(),e);
	    else {	    
    	        int firstBlock = findLocationOfFirstCompartment();
    	        if(firstBlock == -1)
        	    elementsList.add(elements.size(),e);
    	        else
            	    elementsList.add(firstBlock,e);
	    }
            e.repaint();
        }
    }

    public void moveToBack(DiagramElement[] e) {
        deferPainting();
        for (int i = 0; i < e.length; i++)
            moveToBack(e[i]);
        stopDeferringPainting();
    }

    public void moveToBack(ElementCollection e) {
        deferPainting();
        for (Iterator it = e.iterator(); it.hasNext();) {
            DiagramElement ie = (DiagramElement) it.next();
            moveToBack(ie);
        }
        stopDeferringPainting();
    }

    /**
     * Move the element to the top of the diagram
     * if the element is new to the diagram it will
     * be added to the diagram first
     */

    public void moveToFront(DiagramElement e) {
        synchronized (this) {
            // CompartmentBlocks are never moved to the front.
            if(!(e instanceof CompartmentBlock)) {
                elements.remove(e);
                elementsList.add(0, e);
                e.repaint();
            }
        }
    }

    public void moveToFront(DiagramElement[] e) {
        deferPainting();
        // From the last to the first, so the elements keep their order among themselves.
        for (int i = e.length - 1; i >= 0; i--)
            if (e[i] != null)
                moveToFront(e[i]);
        stopDeferringPainting();
    }

    public void moveToFront(ElementCollection e) {
        deferPainting();
        for (Iterator it = e.iterator(); it.hasNext();) {
            DiagramElement ie = (DiagramElement) it.next();
            moveToFront(ie);
        }
        stopDeferringPainting();
    }


    /**
     * Returns whether fromBlock is in front of toBlock.  Precondition fromBlock
     * and toBlock are in the diagram.
     */
    public boolean isInFront(Block toBlock, Block fromBlock) {
        // The result is true when fromBlock has the lower
        // index, i.e. is nearer the front. A block not in the list has index -1 and counts as
        // frontmost.
        int toIndex = elementsList.indexOf(toBlock);
        int fromIndex = elementsList.indexOf(fromBlock);
        return (fromIndex < toIndex);
    }

    public void moveBlockInFront(Block inFrontOf, Block fromBlock) {
        synchronized (this) {
            // Removing first means the index of inFrontOf is taken after the shift. inFrontOf must
            // be present, or add(-1) throws after fromBlock was already removed. No repaint
            // happens here.
            elementsList.remove(fromBlock);
            int toIndex = elementsList.indexOf(inFrontOf);
            elementsList.add(toIndex, fromBlock);
        }
    }

    private int findLocationOfFirstCompartment() {
        for(int i=0;i<elementsList.size();i++) {
            if(elementsList.get(i) instanceof CompartmentBlock)
                return i;
        }
        // -1 means the diagram has no compartments.
        return -1;
    }

    public void addDiagramListener(DiagramListener l) {
        // The same listener is never registered twice.
        if (!diagramListeners.contains(l))
            diagramListeners.add(l);
    }

    public void removeDiagramListener(DiagramListener l) {
        diagramListeners.remove(l);
        l = null;
    }

    public void deferPainting() {
        deferPainting = true;
    }

    public void stopDeferringPainting() {
        // One merged repaint is posted for everything deferred, and only if something asked to
        // repaint.
        deferPainting = false;
        if (deferedClip != null) {
            postDiagramNeedsRepaint(deferedClip);
            deferedClip = null;
        }
    }

    public void repaint(Rectangle rect) {
        if (deferPainting) {
            // The first rectangle is copied, so callers such as remove() can reuse theirs.
            if (deferedClip == null)
                deferedClip = new Rectangle(rect);
            else
                deferedClip.add(rect);
        } else
            postDiagramNeedsRepaint(rect);
    }

    private void postDiagramNeedsRepaint(Rectangle rect) {
        for (Iterator i = diagramListeners.iterator(); i.hasNext();)
            ((DiagramListener) i.next()).repaintNeeded(rect);
    }

    public void setStatus(String s) {
        // Listeners are told on every call, even if the status is unchanged or null.
        status = s;
        postDiagramStatusChanged();
    }

    private void postDiagramStatusChanged() {
        for (Iterator i = diagramListeners.iterator(); i.hasNext();)
            ((DiagramListener) i.next()).statusChanged(status);
    }

    private void postDiagramSizeChanged() {
        for (Iterator i = diagramListeners.iterator(); i.hasNext();)
            ((DiagramListener) i.next()).diagramSizeChanged();
    }

    private void notifyElementAdded(DiagramElement e) {
        for (Iterator i = diagramListeners.iterator(); i.hasNext();)
            ((DiagramListener) i.next()).elementAdded(e);
    }

    private void notifyElementRemoved(DiagramElement e) {
        for (Iterator i = diagramListeners.iterator(); i.hasNext();)
            ((DiagramListener) i.next()).elementRemoved(e);
    }

    /**
     * Returns the current selection manager for this diagram
     */

    public SelectionManager getSelectionManager() {
        return selection;
    }

    public void addBlockListener(BlockListener l) {
        // Registering the same listener twice has no effect.
        WeakReference ref = findReference(l);
        if (ref == null)
            blockListeners.add(new WeakReference<BlockListener>(l));
    }

    public void removeBlockListener(BlockListener l) {
        WeakReference ref = findReference(l);
        // An unknown listener gives a null ref, and removing null leaves the vector unchanged.
        blockListeners.remove(ref);
        ref = null;
        l = null;
    }

    private WeakReference<BlockListener> findReference(BlockListener l) {
        // Cleared references are pruned first so the loop below compares against live listeners.
        removeNull();
        for (int i = 0; i < blockListeners.size(); i++) {
            if (blockListeners.elementAt(i).get().equals(l))
                return blockListeners.elementAt(i);
        }
        return null;
    }

    private void removeNull() {
        if (blockListeners != null) {
            Iterator ii = blockListeners.iterator();
            while (ii.hasNext()) {
                WeakReference wr = (WeakReference) ii.next();
                BlockListener b = (BlockListener) wr.get();
                if (b == null) {
                    //remove through the iterator while iterating
                    ii.remove();
                }
            }
        }
    }

    public void postBlockHidden(Block b) {
        // Listeners already collected are skipped but not removed here.
        for (WeakReference<BlockListener> wr : blockListeners) {
            BlockListener listener = wr.get();
            if (listener != null) {
                listener.blockHidden(b);
            }
        }
    }

    //Used when a block is pinned
    public void postBlockPinned(Block b) {
        for (WeakReference<BlockListener> wr : blockListeners) {
            BlockListener listener = wr.get();
            if (listener != null) {
                listener.blockPinned(b);
            }
        }
    }

    //Used when mouse hovers over a block
    public void postOverBlock(Block b) {
        for (WeakReference<BlockListener> wr : blockListeners) {
            BlockListener listener = wr.get();
            if (listener != null) {
                listener.overBlock(b);
            }
        }
    }

    //Used when the mouse is hovered over a block and exits
    public void postExitedBlock(Block b) {
        for (WeakReference<BlockListener> wr : blockListeners) {
            BlockListener listener = wr.get();
            if (listener != null) {
                listener.exitedBlock(b);
            }
        }
    }

    //Used when the name of a block changes
    public void postBlockNameChanged(Block b) {
        for (WeakReference<BlockListener> wr : blockListeners) {
            BlockListener listener = wr.get();
            if (listener != null) {
                listener.blockNameChanged(b);
            }
        }
    }

    //Used when a block is clicked
    public void postBlockSingleClick(Block b) {
        for (WeakReference<BlockListener> wr : blockListeners) {
            BlockListener listener = wr.get();
            if (listener != null) {
                listener.singleClickBlock(b);
            }
        }
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        setSize(width, height);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        setSize(width, height);
    }

    /**
     * Ensures the diagram never shrinks below its elements. Element bounds (100,50,400,300) with
     * setSize(300,1000) give 500x1000. Listeners are told even if nothing changed.
     */
    public void setSize(int width, int height){
        // the requested size is used unless an element lies outside it, in which case
        // the size is grown to fit all elements
        Rectangle r = elements.getElementsBounds();
        int newWidth = Math.max(width, r.x + r.width);
        int newHeight = Math.max(height, r.y + r.height);
        this.width = newWidth;
        this.height = newHeight;
        postDiagramSizeChanged();
    }

    public int getInitWidth() {
        return initWidth;
    }

    public int getInitHeight() {
        return initHeight;
    }

    public void setInitSize(int width, int height) {
        this.initWidth = width;
        this.initHeight = height;
    }

    /**
     * Only blocks, only when growing is on, and only ever enlarges. The diagram is grown to the
     * block's outer bounds.
     */
    public void growIfNecessary(DiagramElement e) {
        if (growDiagramToFitBlocks) {
            if (e instanceof Block) {
                Block b = (Block) e;
                Rectangle rect = b.getOuterBounds();
                if ((int) rect.getMaxX() > width) {
                    setWidth((int) rect.getMaxX());
                }
                if ((int) rect.getMaxY() > height) {
                    setHeight((int) rect.getMaxY());
                }
            }
        }
    }

    public boolean isGrowDiagramToFitBlocks() {
        return growDiagramToFitBlocks;
    }

    //do we grow the diagram automatically if blocks are added or moved?

    public void setGrowDiagramToFitBlocks(boolean growDiagramToFitBlocks) {
        this.growDiagramToFitBlocks = growDiagramToFitBlocks;
    }

    /**
     * This setter stores nothing and has no effect.
     */
    public void setConstrainBlocksToFit(boolean constrainBlocksToFit) {
        // not implemented
    }

    //should the blocks in the diagram always be restricted to the diagram, and resized as per 
    //other blocks in the diagram
    public boolean isConstrainBlocksDuringDrag() {
        return constrainBlocksDuringDrag;
    }

    public void setConstrainBlocksDuringDrag(boolean constrainBlocksDuringDrag) {
        this.constrainBlocksDuringDrag = constrainBlocksDuringDrag;
    }

    //are blocks pinned during drag.  Don't want blocks moved in the diagram or resized outside 
    //the diagram
    public boolean isIgnorePinDuringDrag() {
        return ignorePinDuringDrag;
    }

    public void setIgnorePinDuringDrag(boolean ignorePinDuringDrag) {
        this.ignorePinDuringDrag = ignorePinDuringDrag;
    }

    public boolean isIgnoreSecondaryBlocksDuringBoundsChange() {
        return ignoreSecondaryBlocksDuringBoundsChange;
    }

    /**
     * When set to true the bounds of secondary blocks (non selected) should be ignored when being moved. This stops the
     * secondary blocks interfering with where the selected blocks are.
     *
     * @param ignoreSecondaryBlocksDuringBoundsChange Ignore the size of the secondary blocks.
     */
    public void setIgnoreSecondaryBlocksDuringBoundsChange(boolean ignoreSecondaryBlocksDuringBoundsChange) {
        this.ignoreSecondaryBlocksDuringBoundsChange = ignoreSecondaryBlocksDuringBoundsChange;
    }

    /**
     * return the blocks that should be moved: the visible, unpinned blocks among the action elements.
     *
     * @return return the blocks that should be moving.
     */
    public Collection getMobileBlocks() {
        // A set, so the result has no order. With an empty selection it covers all visible,
        // unpinned blocks.
        Collection hs = new HashSet();
        //Iterate over the action elements
        Iterator it = getActionElements().iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof Block) {
                Block b = (Block) o;
                if (b.isVisible() && !b.isPinned()) {
                    hs.add(o);
                }
            }
        }
        return hs;
    }

    /**
     * return the visible blocks that are not in the blocksToExclude list.
     *
     * @param blocksToExclude the blocks that are not to be returned.
     * @return return the blocks that should not be moving. These are blocks that do not change in size or position.
     */
    public Collection getOtherBlocks(Collection blocksToExclude) {
        // Pinned blocks are included; only hidden and excluded blocks are left out.
        Collection hs = new HashSet();
        //Iterate over all elements
        Iterator it = getElements().iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if ((o instanceof Block) && !blocksToExclude.contains(o)) {
                Block b = (Block) o;
                if (b.isVisible()) {
                    hs.add(o);
                }
            }
        }
        return hs;
    }
}
