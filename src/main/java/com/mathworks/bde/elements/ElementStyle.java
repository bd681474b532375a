package com.mathworks.bde.elements;

/**
 * Empty style type that EditableText returns and accepts.
 */
public class ElementStyle
{
}
