/*
 * Runs a timed animation on its own thread: it calls first on the Transient, then calls doStep
 * repeatedly, paced to the frame rate, with the elapsed share of the duration, and finally calls
 * last.
 */
package com.mathworks.bde.util;

/**
 * Animates an object using its Transient interface.
 * 
 */
public class Animator extends Thread {

    private double time;

    private long frameInterval;

    private Transient caller;
    
    public Animator(double duration, double framesPerSecond, Transient caller) {
        this.time = duration * 1000.0;
        // The cast truncates, so 30 frames per second gives 33 ms rather than 33.3.
        this.frameInterval = (long) (1000.0 / framesPerSecond);
        this.caller = caller;
    }

    public void animate() {
        this.start();
    }

    public void run() {
        long t0 = System.currentTimeMillis();
        long t1 = 0;
        caller.first();
        for (;;) {
            long t2 = System.currentTimeMillis();
            long dt = t2 - t0;
            if (dt > time)
                break;
            if (frameInterval > (t2 - t1)) {
                try {
                    synchronized (this) {
                        this.wait(frameInterval - (t2 - t1));
                    }
                } catch (InterruptedException e) {
                }
            }
            t1 = System.currentTimeMillis();
            long delta = (t1 - t0);
            if (delta <= time) {
                // The argument runs from 0 to 1; with a 2 s duration, 500 ms elapsed gives 0.25.
                caller.doStep((double)delta/time);
            }
        }
        caller.last();
    }
}
