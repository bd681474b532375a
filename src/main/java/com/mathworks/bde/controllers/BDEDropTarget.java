/*
 * Single callback through which an implementer receives a BlockDroppedEvent to handle.
 */
package com.mathworks.bde.controllers;

public interface BDEDropTarget {
    public void handleDrop(BlockDroppedEvent e);
}
