/*
 * Callback registered on a diagram view to receive its new scale.
 */
package com.mathworks.bde.components;

public interface ScaleChangedListener
{
    public void scaleChanged(double scale);

}
