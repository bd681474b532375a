/*
 * Shows diagram status text in a status bar. The constructor subscribes to the diagram, and
 * statusChanged is the only listener callback that does anything.
 */
package com.mathworks.bde.components;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.DiagramListener;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.mwswing.MJStatusBar;

import java.awt.Rectangle;

import javax.swing.SwingUtilities;

public class StatusBar extends MJStatusBar implements DiagramListener
{
    private String status;

    private MyRunnable myRunnable = new MyRunnable();

    public StatusBar(Diagram diagram)
    {
        super();
        diagram.addDiagramListener(this);
    }

    public void statusChanged(String status)
    {
        // The text is kept in a field so the shared MyRunnable can read it later; calls made off
        // the event thread queue that runnable, which shows whatever status is latest when it
        // runs.
        this.status = status + " "; //$NON-NLS-1$
        if (SwingUtilities.isEventDispatchThread())
        {
            setText(this.status);
        }
        else
        {
            SwingUtilities.invokeLater(myRunnable);
        }
    }

    public void elementAdded(DiagramElement element)
    {
        /*
         * do nothing
         */
    }

    public void elementRemoved(DiagramElement element)
    {
        /*
         * do nothing
         */
    }

    public void repaintNeeded(Rectangle repaintArea)
    {
        /*
         * do nothing
         */
    }

    public void diagramSizeChanged()
    {
        /*
         * do nothing
         */
    }

    class MyRunnable implements Runnable
    {
        public void run()
        {
            StatusBar.this.setText(StatusBar.this.status);
        }
    }

}
