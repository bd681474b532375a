package com.mathworks.bde.components;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComponent;

/**
 * PaintEmergency is an alternative to Swing's repaint manager. Call
 * announceEmergency with the time to stay in the emergency state. At repaint
 * time a component calls isEmergencyState and skips its own painting while it
 * returns true; the collected areas are repainted once the emergency ends.
 */
public class PaintEmergency implements Runnable
{

    /**
     * Creating the instance at class load starts the thread that ends emergencies.
     */
    private static PaintEmergency paintEmergency = new PaintEmergency();

    private static volatile boolean emergencyState = false;

    private static Thread myThread;

    private static long timeToCancelEmergency = 0;

    private static Hashtable componentsToPaint = new Hashtable();

    private PaintEmergency()
    {
        myThread = new Thread(this);
        myThread.start();
    }

    /**
     * While the emergency lasts, area is merged into the component's pending rectangle and true is
     * returned, so the caller skips painting. The first area object is stored itself and later
     * grown, so callers should not reuse it.
     */
    public static boolean isEmergencyState(JComponent component, Rectangle area)
    {
        if (emergencyState)
        {
            Rectangle r = (Rectangle)componentsToPaint.get(component);
            if (null != r)
                r.add(area);
            else
                r = area;
            componentsToPaint.put(component, r);
        }
        return emergencyState;
    }

    private void notifyComponents()
    {
        Enumeration enumeration = componentsToPaint.keys();
        while (enumeration.hasMoreElements())
        {
            JComponent comp = (JComponent)enumeration.nextElement();
            Rectangle r = (Rectangle)componentsToPaint.get(comp);
            // Removing the entry before repainting means each collected area is repainted once.
            componentsToPaint.remove(comp);
            comp.repaint(r);
        }
    }

    public static void announceEmergency(long blackoutInterval)
    {
        // The emergency lasts twice the given interval: 100 ms keeps it for 200 ms. A later
        // announcement only extends the deadline, never shortens it.
        long newTimeToCancel = System.currentTimeMillis() + 2 * blackoutInterval;
        if (emergencyState)
        {
            if (newTimeToCancel > timeToCancelEmergency)
            {
                timeToCancelEmergency = newTimeToCancel;
                synchronized (myThread)//Notify subject to longer EmergencyState
                {
                    myThread.notify();
                }
            }
            return;
        }
        timeToCancelEmergency = newTimeToCancel;
        emergencyState = true;
        synchronized (myThread) //Notify subject to longer EmergencyState
        {
            myThread.notify();
        }
    }

    public void run()
    {
        while (true)
        {
            // Past the deadline: leave the emergency, flush pending repaints, then sleep until the
            // next announcement.
            if (timeToCancelEmergency < System.currentTimeMillis())
            {
                emergencyState = false;
                notifyComponents();
                try
                {
                    synchronized (myThread) // Wait
                    {
                        // An emergency announced since the state was cleared above has already
                        // sent its notify, so the worker must not wait for it.
                        if (!emergencyState)
                            myThread.wait();
                    }
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            if (emergencyState) //Subject to longer EmergencyState
            {
                try
                {
                    synchronized (myThread)
                    {
                        // The remaining time is recomputed on each wake, because announceEmergency
                        // may have pushed the deadline later.
                        long timeToWait =
                            timeToCancelEmergency - System.currentTimeMillis();
                        if (timeToWait > 0)
                            myThread.wait(timeToWait);
                    }

                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
