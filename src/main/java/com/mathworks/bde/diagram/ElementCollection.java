/*
 * Wraps a caller-supplied collection of diagram elements without copying it, and adds diagram
 * queries on top of it: hit-testing by point, copying elements, filtering blocks into an array and
 * joining element bounds. Changes made through this wrapper reach the passed collection directly.
 */
package com.mathworks.bde.diagram;

import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Iterator;

public class ElementCollection {
	
	/**
	 * Static scratch rectangle that getElementsBounds reuses for each element's outer bounds,
	 * shared across all instances.
	 */
	private static Rectangle tempBounds = new Rectangle();

	private Collection<DiagramElement> elements;

    public ElementCollection(Collection aSelection) {
    	// Unchecked cast; the caller's collection is kept as is, so later changes by either side
    	// are seen by both.
    	elements = (Collection<DiagramElement>) aSelection;
    }
    
    public Collection<DiagramElement> getCollection() {
    	return elements;	
    }

    public boolean remove(DiagramElement element) {
		return elements.remove(element);
	}

	/**
	 * @see java.util.Collection#iterator()
	 */
	public Iterator iterator() {
		return elements.iterator();
	}

	/**
	 * @see java.util.Collection#size()
	 */
	public int size() {
		return elements.size();
	}

	/**
	 * @see java.util.Collection#contains(Object)
	 */
	public boolean contains(DiagramElement o) {
		return elements.contains(o);
	}

	/**
	 * @see java.util.Collection#clear()
	 */
	public void clear() {
		elements.clear();
	}

	/**
	 * @see java.util.Collection#add(Object)
	 */
	public void add(DiagramElement o) {
		elements.add(o);
	}

    public void copy(Collection copyCollection) {
	
		Iterator iterator = elements.iterator();
		while (iterator.hasNext()) {
		    DiagramElement element = (DiagramElement)iterator.next();
		    // Each element's copy is appended to the caller's collection, while the originals stay
		    // here.
		    copyCollection.add(element.copy());
		}
	}

    public DiagramElement elementAt(Point p) {
		Iterator iterator = elements.iterator();
		while (iterator.hasNext()) {
		    DiagramElement element = (DiagramElement)iterator.next();
		    // Returns the first selectable element hit, in the backing collection's iteration
		    // order, so with overlapping elements that order decides which one wins.
		    if (element.isSelectable() && element.hit(p)) {
				return element;
		    }
		}
		return null;
    }

    public DiagramElement elementAt(Point p, DiagramElement ignoreThis) {
		Iterator iterator = elements.iterator();
		while (iterator.hasNext())
		{
		    DiagramElement element = (DiagramElement)iterator.next();
		    // Reference comparison skips exactly that one instance, so an element lying under it
		    // can still be found.
		    if (     ignoreThis != element
		    		&& element.isSelectable() 
		    		&& element.hit(p)) 
		    {
		    	return element;
		    }
		}

		return null;
    }
    
    public DiagramElement[] toArray() {
		DiagramElement[] array = new DiagramElement[elements.size()];
		Iterator iterator = elements.iterator();
		int i=0;
		while (iterator.hasNext()) {
		    array[i++] = (DiagramElement)iterator.next();
		}
	
		return array;
    }
    

    /**
	 * 
	 * @return an array of the Blocks in the collection
	 */
	public Block[] toBlockArray() {
		// Sized for the worst case, where every element is a block; i counts the blocks found and
		// the trim below keeps only those, e.g. 5 elements with 2 blocks yield an array of length
		// 2.
		Block[] array = new Block[elements.size()];
		
		int i = 0;
		for (DiagramElement de : elements ) 
		{
			if ( de instanceof Block ) 
			{
				array[i++] = (Block)de;
			}
		}
		Block[] retArray = new Block[i];
		System.arraycopy(array, 0, retArray, 0, retArray.length);
		
		return retArray;
	}


    /**
     * Return the union of the outer bounds of the first element and of each
     * further visible element in this collection.
     */
    public Rectangle getElementsBounds() 
    {
    	Rectangle bounds = new Rectangle();
		if (elements.size() > 0) {
		    Iterator iterator = elements.iterator();
		    ((DiagramElement)iterator.next()).getOuterBounds(bounds);
		    while (iterator.hasNext()) {
		    	DiagramElement element = (DiagramElement)iterator.next();
		    	if (element.isVisible()) 
		    	{
		    		element.getOuterBounds(tempBounds);
		    		bounds.add(tempBounds);
		    	}
		    }
		}
	
		// With an empty collection this is a zero-size rectangle at the origin.
		return bounds;
    }

}
