/*
 * Runs an automatic layout of the diagram that has focus and exposes the tuning parameters of the
 * FadeLayout held by the application context. actionPerformed records the focus diagram, posts a
 * status message, and hands the diagram, that FadeLayout and this action to a new DiagramLayout.
 * Each parameter getter and setter reads or writes the FadeLayout the context returns at the time
 * of the call, so tuning made here affects later layouts that use that object. Listeners are held
 * through weak references; cleared entries are purged whenever one is added or removed, and the
 * two post methods notify the live ones of progress and completion.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.graphLayout.FadeLayout;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.KeyStroke;

/**
 * The action that causes a diagram to become laid out.
 */
public class LayoutAction extends BDEAbstractAction
{
    /**
     * Weak references let a listener that nothing else references be garbage-collected, after
     * which it silently stops receiving events; transient keeps the list out of serialized state.
     */
    private final transient Vector<WeakReference<LayoutListener>> listeners =
        new Vector<WeakReference<LayoutListener>>();

    /**
     * Captures the focus diagram at the last invocation; getDiagram does not read it and asks the
     * context afresh instead.
     */
    private Diagram diagram;

    public LayoutAction(String name, BDEAppContext context)
    {
        super(name, null, context);
    }

    public LayoutAction(BDEAppContext context)
    {
        super("Layout All Elements or Only the Selected Elements", "view_layout.gif", context);

        // Bound to L plus the platform's menu shortcut modifier; false makes it fire on key press
        // rather than release.
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, MENU_SHORTCUT_KEY_MASK, false));
    }

    public void actionPerformed(ActionEvent event)
    {
        diagram = context.getFocusDiagram();
        // With no focused diagram nothing happens and no listener is notified.
        if (diagram != null)
        {
            diagram.setStatus("Laying out diagram");
            DiagramLayout layout = new DiagramLayout();
            // The FadeLayout passed here is the same object the setters below configure, so their
            // values apply to this run.
            layout.layoutDiagram(diagram, context.getFadeLayout(), this);
        }
    }

    public Diagram getDiagram()
    {
        return context.getFocusDiagram();
    }

    public FadeLayout getFadeLayout()
    {
        return context.getFadeLayout();
    }

    /**
     * Each accessor from here on forwards to context.getFadeLayout() at call time; this action
     * stores none of the values itself.
     */
    public int getNSteps()
    {
        return context.getFadeLayout().getNSteps();
    }

    public void setNSteps(int nSteps)
    {
        context.getFadeLayout().setNSteps(nSteps);
    }

    public double getSpringConstant()
    {
        return context.getFadeLayout().getSpringConstant();
    }

    public void setSpringConstant(double springConstant)
    {
        context.getFadeLayout().setSpringConstant(springConstant);
    }

    public double getMaximumStepSize()
    {
        return context.getFadeLayout().getMaximumStepSize();
    }

    public void setMaximumStepSize(double maximumStepSize)
    {
        context.getFadeLayout().setMaximumStepSize(maximumStepSize);
    }

    /**
     * Maximum distance corresponds to the FadeLayout's DMax property.
     */
    public double getMaximumDistance()
    {
        return context.getFadeLayout().getDMax();
    }

    public void setMaximumDistance(double maximumDistance)
    {
        context.getFadeLayout().setDMax(maximumDistance);
    }

    public double getEdgeLength()
    {
        return context.getFadeLayout().getEdgeLength();
    }

    public void setEdgeLength(double edgeLength)
    {
        context.getFadeLayout().setEdgeLength(edgeLength);
    }

    public int getMoveInterval()
    {
        return context.getFadeLayout().getMoveInterval();
    }

    public void setMoveInterval(int moveInterval)
    {
        context.getFadeLayout().setMoveInterval(moveInterval);
    }

    public int getStatusInterval()
    {
        return context.getFadeLayout().getStatusInterval();
    }

    public void setStatusInterval(int statusInterval)
    {
        context.getFadeLayout().setStatusInterval(statusInterval);
    }

    public double getTimeout()
    {
        return context.getFadeLayout().getTimeout();
    }

    public void setTimeout(double timeout)
    {
        context.getFadeLayout().setTimeout(timeout);
    }

    public void addListener(LayoutListener listener)
    {
        // Duplicates are detected with equals, so adding the same listener twice registers it
        // once; the lookup also purges cleared references.
        if (findReference(listener) == null)
        {
            listeners.add(new WeakReference(listener));
        }
    }

    public void removeListener(LayoutListener listener)
    {
        WeakReference<LayoutListener> ref = findReference(listener);
        if (ref != null)
        {
            listeners.remove(ref);
        }
    }

    public void postLayoutCompleted()
    {
        // Cleared references are skipped here but stay in the list until the next add or remove
        // purges them.
        for (int i = 0; i < listeners.size(); i++)
        {
            LayoutListener listener = listeners.elementAt(i).get();
            if (listener != null)
            {
                listener.layoutComplete();
            }
        }
    }

    public void postLayoutPercentageEvent(double percent)
    {
        for (int i = 0; i < listeners.size(); i++)
        {
            LayoutListener listener = listeners.elementAt(i).get();
            if (listener != null)
            {
                // The percentage is passed through unchanged; its range depends on the caller.
                listener.layoutPerecentageEvent(percent);
            }
        }
    }

    /**
     * Returns the first stored reference whose listener equals the argument, or null when none
     * does.
     */
    private WeakReference<LayoutListener> findReference(LayoutListener listener)
    {
        // Purging first means the loop compares only against references that were still live.
        removeNull();
        for (int i = 0; i < listeners.size(); i++)
        {
            if (listeners.elementAt(i).get().equals(listener))
            {
                return listeners.elementAt(i);
            }
        }
        return null;
    }

    private void removeNull()
    {
        if (listeners != null)
        {
        	LayoutListener listener;

            // Iterator.remove deletes entries mid-traversal without causing a
            // ConcurrentModificationException.
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
            {
                listener = ((WeakReference<LayoutListener>)iterator.next()).get();
                if (listener == null)
                {
                    iterator.remove();
                }
            }
        }
    }
}
