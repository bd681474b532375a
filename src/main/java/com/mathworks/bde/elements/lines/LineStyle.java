package com.mathworks.bde.elements.lines;

import com.mathworks.bde.elements.ElementStyle;

/**
 * Style contains settings for a line.
 */
public class LineStyle extends ElementStyle {

    /**
     * Text constants
     */
    public enum TextLocation { NONE, TOP, BOTTOM }

    /**
     * Text settings.
     */
    private TextLocation textLocation = TextLocation.TOP;
    private boolean textEditable = false;

    /**
     * Default constructor.
     */
    public LineStyle() {

    }

    /**
     * Copy constructor. Copies the text location of another style.
     * @param source the style to copy settings from.
     */
    public LineStyle( LineStyle source) {
        // Copies only the text location; textEditable keeps its default false, and ElementStyle
        // settings are not copied here.
        setTextLocation( source.getTextLocation());
    }

    /**
     *
     * @return the text location.
     */
    public TextLocation getTextLocation() {
        return textLocation;
    }

    public void setTextLocation( TextLocation textLocation) {
        this.textLocation = textLocation;
    }

    /**
     *
     * @return true if the text of the line is editable.
     */
    public boolean isTextEditable() {
        return textEditable;
    }

    /**
     * Set the text of the line to editable.
     * @param textEditable true if editable.
     */
    public void setTextEditable( boolean textEditable) {
        this.textEditable = textEditable;
    }
}
