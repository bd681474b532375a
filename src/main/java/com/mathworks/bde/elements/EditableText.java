package com.mathworks.bde.elements;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JTextField;

/**
 * Contract for an element whose text is edited in a JTextField: reading and writing the text, its
 * location, size and truncation flag, and the style swapped in and out around an edit.
 */
public interface EditableText
{
    public void setText( String s );
    public String getText();
    public void setupTextArea( JTextField text );

    public void setTruncateName( boolean truncateName );
    public boolean isTruncateName();

    public Point getTextLocation();

    public Dimension getTextDimension();

    public ElementStyle getStyle();

    public void configureStyleForEditing( ElementStyle es );
    public void cancelTextEditing( ElementStyle es );
    public void finished();
}
