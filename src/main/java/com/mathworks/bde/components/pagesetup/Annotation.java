package com.mathworks.bde.components.pagesetup;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

/**
 * Common code for different annotations.
 */
public abstract class Annotation {

    /**
     * The annotation text.
     */
    private String annotation;

    /**
     * Gap that getSpacing reports for a non-empty annotation; the constructor sets it to 16 and
     * setSpacing replaces it.
     */
    private int interAnnotationSpacing;

    /**
     * Constructor.
     *
     * @param annotation The annotation text.
     */
    public Annotation(String annotation) {
        this.annotation = annotation;
        this.interAnnotationSpacing = 16;
    }

    /**
     * Sets the annotation.
     *
     * @param annotation The annotation to set
     */
    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    /**
     * Returns the annotation.
     *
     * @return Returns the annotation.
     */
    public String getAnnotation() {
        return annotation;
    }

    /**
     * Spacing for annotation.
     *
     * @return 0 for an empty annotation, otherwise the inter-annotation spacing.
     */
    public float getSpacing() {

        // A null annotation throws NullPointerException here, while an empty string takes no space
        // at all.
        if (annotation.equals("")) {
            return 0;
        }
        return interAnnotationSpacing;
    }

    public void setSpacing(int interAnnotationSpacing) {
        this.interAnnotationSpacing = interAnnotationSpacing;
    }

    /**
     * Returns the height of the annotation.
     *
     * @param g        The graphic object that will be used to print the annotation.
     * @param maxWidth Specifies the maximum width of a line of the annotation.
     *                 text that will show up on the print.
     * @return The height.
     * @see Annotation#print
     */
    public abstract double getHeight(Graphics g, float maxWidth);

    /**
     * Prints the annotation at location (x, y) using the graphics object.
     *
     * @param g        The graphic context.
     * @param x        The starting point of the annotation.
     * @param y        The starting point of the annotation.
     * @param maxWidth Specifies the maximum width of a line of the annotation
     * @see Annotation#getHeight
     */
    public abstract void print(Graphics2D g, float x, float y, double maxWidth);

    /**
     * Styles the text with the context's current font, so the line breaks match what drawing with
     * g2 produces. maxWidth is not used here; callers pass it to nextLayout. Empty text must not
     * be passed, because AttributedString rejects adding an attribute to zero-length text.
     */
    protected LineBreakMeasurer getLineBreakMeasurer(Graphics2D g2, double maxWidth, String annotationText) {
        AttributedString attributedString = new AttributedString(annotationText);
        attributedString.addAttribute(TextAttribute.FONT, g2.getFont());
        AttributedCharacterIterator attributedCharacterIterator = attributedString.getIterator();
        return new LineBreakMeasurer(attributedCharacterIterator, g2.getFontRenderContext());
    }
}
