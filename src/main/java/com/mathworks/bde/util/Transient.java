package com.mathworks.bde.util;

/**
 * Interface for classes that are animated by Animator.
 * 
 */
public interface Transient {

    public void first();

    /**
     * needle is the elapsed fraction of the duration, from 0 to 1.
     */
    public void doStep(double needle);

    public void last();

}
