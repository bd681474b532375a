/*
 * Keeps listeners through weak references, so being registered does not keep a listener reachable.
 * Entries whose listener was collected are pruned before each lookup and before an iterator is
 * returned. Adding skips a listener already present under equals().
 */
package com.mathworks.bde.diagram;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerManager<E> {

    // need to create a weak list of listeners
    public CopyOnWriteArrayList<WeakReference<E>> listeners = new CopyOnWriteArrayList<WeakReference<E>>();

    public ListenerManager() {
    }

    public void addListener(final E listener) {
        // The listener must not be null, since findReference calls equals on it.
        if (findReference(listener) == null) {
            listeners.add(new WeakReference<E>(listener));
        }
    }

    public void removeListener(E listener) {
        WeakReference<E> reference = findReference(listener);
        // If the listener was never added, reference is null and nothing is removed.
        listeners.remove(reference);
        reference = null;
        listener = null;
    }

    public Iterator<WeakReference<E>> iterator() {
        // A listener can still be collected after pruning, so callers must check get() for null.
        this.removeNull();
        return listeners.iterator();
    }
    
    public void clear() {
        listeners.clear();
    }


    // -----------------------------------------------------------------
    // private methods
    // -----------------------------------------------------------------

    private WeakReference<E> findReference(final E obj) {
        this.removeNull();
        final Iterator<WeakReference<E>> it = listeners.iterator();
        WeakReference<E> next;
        while (it.hasNext()) {
            next = it.next();
            if (obj.equals(next.get())) {
                return next;
            }
        }
        return null;
    }

    private void removeNull() {
        E obj;
        if (listeners != null) {
            // Walking backwards keeps removal by index from shifting entries not yet visited.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                obj = listeners.get(i).get();
                if (obj == null) {
                    listeners.remove(i); 
                }
            }
        }
    }
}
