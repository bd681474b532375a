/*
 * Tracks which diagram elements are selected and keeps each element's selected flag in step with
 * its membership in a private set. Every change notifies ChangeListeners with a null event, unless
 * notification is deferred; in that case one pending notification is sent when deferral ends. Bulk
 * operations such as selectAll and selectEnclosed defer notification, so listeners hear about them
 * once. getSelection hands out copies, so callers can iterate while the selection changes.
 */
package com.mathworks.bde.diagram;

import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.BlockContainer;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.ChangeListener;

public class SelectionManager 
{
	private final transient ElementCollection selection;
	private final transient Diagram diagram;
	private final transient Collection changeListeners;
	private boolean notificationDeferred;
	private boolean notificationPending;
	/**
	 * Set by rememberInitialSelection, which must run before selectEnclosed, because
	 * selectEnclosed iterates this set.
	 */
	private Collection initialSelection;
	
	public SelectionManager(Diagram diag) 
	{
		
		selection = new ElementCollection( new HashSet() );
		diagram = diag;
		changeListeners = new Vector();
		notificationDeferred = false;


	}

    public void rememberInitialSelection() {
		initialSelection = new HashSet(selection.getCollection());
    }

	public ElementCollection getSelection() 
	{
		// A fresh copy on each call, so callers may iterate it while this manager changes the live
		// set.
		return new ElementCollection( new HashSet(selection.getCollection()) );
	}

	
	/** Remove the selected elements from the diagram.
     */
    public void deleteSelected() {
		diagram.remove(
				DiagramElement.getElementsAsArray(getSelection().getCollection())
		);
    }

    public void selectEnclosed(Rectangle selectionArea) {
		deferNotification();
		clear();
		Iterator iterator = diagram.getElements().iterator();
		while (iterator.hasNext()) {
		    DiagramElement element = (DiagramElement)iterator.next();
				if (element.intersects(selectionArea) && element.isSelectable()) 
				{   
				    if (element instanceof Block) 
				    {
						if (element instanceof BlockContainer) 
						{
						    // A container block is added only when the area does not lie wholly
						    // inside it, so a selection box drawn inside a container does not
						    // select the container itself.
						    if (!((Block)element).getBounds().contains(selectionArea))
						    {
								add(element);
						    }	    
						}
					    else 
					    {
							add(element);
					    }
				    }
				    else
				    {
				    	add(element);
				    }
				}
		}
	
		// Elements that were selected when rememberInitialSelection ran are added back, so the new
		// area extends that selection instead of replacing it.
		Iterator iterator2 = initialSelection.iterator();
		while (iterator2.hasNext()) {
		    DiagramElement element = (DiagramElement)iterator2.next();
		    add(element);
		}
		stopDeferringNotification();
    }


	/**
     * Select all elements
     */
    public void selectAll() {
		deferNotification();
		clear();
		for (Iterator iterator = diagram.getElements().iterator(); iterator.hasNext();) {
		    DiagramElement element = (DiagramElement)iterator.next();
		    if (element.isSelectable()) {
				add(element);
		    }
		}
		stopDeferringNotification();
    }


    public void clear() {
		if (selection.size() > 0) {
		    // must save iterator before clearing selection Collection
		    Iterator iterator = getSelection().iterator();
	
			selection.clear();
			while (iterator.hasNext()) {
			    ((DiagramElement) iterator.next()).setSelected(false);
			}
		    // Fires only when something was selected, so clearing an empty selection notifies no
		    // one.
		    notifyChangeListeners();
		}
    }
    
    
    
    public void add(DiagramElement o) {
    	if (o != null) {
		    selection.add(o);
		    o.setSelected(true);
		    notifyChangeListeners();
    	}
    }
    
    public void add(DiagramElement [] newSelection) 
    {
    	// Painting is deferred around the loop, and listeners are notified once for the whole
    	// batch rather than once per element.
    	diagram.deferPainting();
    	for(int i = 0; i < newSelection.length; i++)
		{
		    selection.add(newSelection[i]);
		    newSelection[i].setSelected(true);
		} 
		diagram.stopDeferringPainting();
		notifyChangeListeners();
	    
    }
    
    public void add(ElementCollection additional) 
    {
    	diagram.deferPainting();
    	Iterator iterator = additional.iterator();
    	while(iterator.hasNext())
		{
		    DiagramElement element = (DiagramElement)iterator.next();
		    selection.add(element);
		    element.setSelected(true);
		} 
		diagram.stopDeferringPainting();
		notifyChangeListeners();
    }

    
    public void remove(DiagramElement o) {
		selection.remove(o);
		o.setSelected(false);
		notifyChangeListeners();
    }

    public void addChangeListener(ChangeListener listener) {
		// Duplicates are ignored, so each listener is notified once per change.
		if (! changeListeners.contains(listener)) {
		    changeListeners.add(listener);
		}
    }
    
    public void removeChangeListener(ChangeListener listener) {
    		changeListeners.remove(listener);
    }

    private void notifyChangeListeners() {
		if (! notificationDeferred) {
		    Iterator iterator = changeListeners.iterator();
		    while (iterator.hasNext()) {
				((ChangeListener)iterator.next()).stateChanged(null);
		    }
		    // Sending clears the pending flag; while deferred, changes only set it, so many
		    // changes collapse into one notification.
		    notificationPending = false;
		} else {
		    notificationPending = true;
		}
    }

    public void deferNotification() {
		notificationDeferred = true;
    }

    public void stopDeferringNotification() {
		// Deferral is a single flag rather than a count, so one call ends it even after several
		// deferNotification calls.
		notificationDeferred = false;
		if (notificationPending) {
		    notifyChangeListeners();
		}
    }

}
