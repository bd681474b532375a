package com.mathworks.bde.elements.blocks;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Vector;

/**
 * Manages the listeners that are listening for property changed events.
 * When any property of a block is changed listerners are generally notified.
 */
public class BlockPropertyChangedManager
{
    /**
     * Listeners are held through weak references, so registering here never keeps a listener
     * alive. The vector is created on the first add.
     */
    private static Vector<WeakReference<BlockPropertyChangedListener>> listeners = null;


    /**
     * Adds a property changed listener.
     *
     * @param l listener to add
     */
    public static void addEventListener(BlockPropertyChangedListener l)
    {
        if (listeners == null)
        {
            listeners = new Vector<WeakReference<BlockPropertyChangedListener>>();
        }
        // A listener that equals one already registered is not added again.
        if (findReference(l) == null)
        {
            listeners.addElement(new WeakReference<BlockPropertyChangedListener>(l));
        }
    }


    /**
     * Removes a property changed listener.
     *
     * @param l listener to remove
     */
    public static void removeEventListener(BlockPropertyChangedListener l)
    {
        if (listeners == null)
        {
            return;
        }
        WeakReference ref = findReference(l);
        // When the listener is not registered, ref is null and nothing is removed.
        listeners.removeElement(ref);
    }


    /**
     * Posts a property changed event to all the listeners.
     *
     * @param b        that changed
     * @param property that changed.
     * @param o1       old value.
     * @param o2       new value.
     */
    public static void postPropertyChangedEvent(Block b, String property,
                                                Object o1, Object o2)
    {
        // Nothing is posted when old and new values are equal. A null on either side always posts.
        if (listeners != null &&
                (o1 == null || o2 == null || !o1.equals(o2)))
        {
            // Dead references are pruned first. get() is still checked because a listener can be
            // collected after pruning. The listeners are called from a copy, so one that adds or
            // removes a listener does not make the loop skip the next.
            removeNull();
            Vector<WeakReference<BlockPropertyChangedListener>> current =
                    new Vector<WeakReference<BlockPropertyChangedListener>>(listeners);
            for (int i = 0; i < current.size(); i++)
            {
                BlockPropertyChangedListener l =
                        current.elementAt(i).get();
                if (l != null)
                {
                    l.propertyChanged(b, property, o1, o2);
                }
            }
        }
    }


    /**
     * Finds the weak reference in the vector list
     * that matches the given listener.
     *
     * @param l listener to find
     * @return reference to weak listern of this listener.
     */
    private static WeakReference<BlockPropertyChangedListener>
    findReference(BlockPropertyChangedListener l)
    {
        // Cleared references are dropped before the scan; one cleared since then is skipped.
        removeNull();
        for (int i = 0; i < listeners.size(); i++)
        {
            BlockPropertyChangedListener other = listeners.elementAt(i).get();
            if (other != null && other.equals(l))
            {
                return listeners.elementAt(i);
            }
        }
        return null;
    }


    /**
     * Removes all null weak references
     */
    private static void removeNull()
    {
        if (listeners != null)
        {
            // Removal goes through the iterator so the vector is not changed under it.
            Iterator it = listeners.iterator();
            while (it.hasNext())
            {
                WeakReference ref = (WeakReference) it.next();
                BlockPropertyChangedListener l =
                        (BlockPropertyChangedListener) ref.get();
                if (l == null)
                {
                    it.remove();
                }
            }
        }
    }
}
