/*
 * Receives a block's changed property name with its old and new values.
 */
package com.mathworks.bde.elements.blocks;

public interface BlockPropertyChangedListener
{
    public void propertyChanged(Block block, String propName, Object oldValue, Object newValue);
}
