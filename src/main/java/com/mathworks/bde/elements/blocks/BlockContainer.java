package com.mathworks.bde.elements.blocks;

/**
 * A block container contains other elements.
 */
public interface BlockContainer
{
}
