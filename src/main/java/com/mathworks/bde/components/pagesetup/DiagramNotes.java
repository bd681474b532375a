package com.mathworks.bde.components.pagesetup;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;

/**
 * Notes printed with the diagram, wrapped to the given width and cut to at most maxLines lines.
 * When text is cut, the last line ends in "...".
 */
public class DiagramNotes extends Annotation{
    /**
     * Maximum Lines allowed for notes.
     */
    private int maxLines = 8;

    /**
     * Refference to DiagramPrintPreferences object.
     */
    protected DiagramPrintPreferences printPreferences;

    /**
     * Constructor.
     *
     * @param notes
     * @param printPreferences
     */
    public DiagramNotes(String notes, DiagramPrintPreferences printPreferences) {
        super(notes);
        this.printPreferences = printPreferences;
    }

    public double getHeight(Graphics g, float maxWidth) {
        /**
         * If don't include notes chosen, then short circuit the other calls.
         */
        if(dontIncludeNotes()){
           return 0;
        }
        Graphics2D g2D = (Graphics2D) g;
        LineBreakMeasurer lineBreakMeasurer = getLineBreakMeasurer(g2D, maxWidth, getNotesWithelipsisIfRequired(getAnnotation(), g2D, maxWidth));
        TextLayout layout = lineBreakMeasurer.nextLayout(maxWidth);
        // Every line is assumed to be as tall as the first one, with the ascent, descent and
        // leading that print advances by. The line count comes from the full text, while the
        // measured line comes from the possibly truncated text.
        return (layout.getAscent() + layout.getDescent() + layout.getLeading()) * getNumberOfLinesInNotes(getAnnotation(), g2D, maxWidth);
    }

    public float getSpacing(Graphics g, float maxWidth) {
        if(dontIncludeNotes()){
               return 0;
            }
        // Spacing grows by a quarter of the base spacing for each line after the first. With a
        // base of 16 and 3 lines: (3 - 1) * 0.25 * 16 + 16 = 24.
        return(float) ((getNumberOfLinesInNotes(getAnnotation(), (Graphics2D) g, maxWidth) -1) * (1.0 / 4.0)) * super.getSpacing() + super.getSpacing();
    }

    /**
     * No diagram notes if user chose not to include notes or if the notes are
     * empty.
     *
     * @return true if the notes are not printed.
     */
    private boolean dontIncludeNotes(){
        // Choosing "Don't include notes" as the location leaves the notes out. getAnnotation() must not be
        // null here.
        return (getAnnotation().equals("") || printPreferences.getNotesLocation().equals(DiagramPrintPreferences.NOTES_LOC[DiagramPrintPreferences.NOTES_LOCATION_DONT_INCLUDE]));

    }

    /**
     * This method does not check the notes option, so callers must skip it when the notes are
     * left out. Empty text draws nothing.
     */
    public void print(Graphics2D g2D, float x, float y, double maxWidth) {
        if(getAnnotation().equals("")){
            return;
        }

        LineBreakMeasurer lineBreakMeasurer = getLineBreakMeasurer(g2D, maxWidth, getNotesWithelipsisIfRequired(getAnnotation(), g2D, maxWidth));
        TextLayout layout;

        float verticalPos = y;
        float horizontalPos = x;
        for (layout = lineBreakMeasurer.nextLayout((float)maxWidth); layout != null; layout = lineBreakMeasurer.nextLayout((float)maxWidth)) {
            // The baseline moves down by the ascent before drawing and by the descent plus leading
            // after, so y is the top of the first line.
            verticalPos += layout.getAscent();
            layout.draw(g2D, horizontalPos, verticalPos);
            verticalPos += layout.getDescent() + layout.getLeading();
        }
    }

    private String getNotesWithelipsisIfRequired(final String analyzedNotes, Graphics2D g2, double maxWidth) {
        int currentLinesCount = 0;
        TextLayout layout = null;
        String annotationToUse = analyzedNotes;
        LineBreakMeasurer lineBreakMeasurer = getLineBreakMeasurer(g2, maxWidth, analyzedNotes);
        // Notes that wrap to fewer than maxLines lines are returned unchanged through the early
        // return.
        for (currentLinesCount = 0; currentLinesCount < maxLines; currentLinesCount++) {
            layout = lineBreakMeasurer.nextLayout((float) maxWidth);
            if (layout == null) {
                return analyzedNotes;
            }
            int formattingPosition = lineBreakMeasurer.getPosition();
            if(formattingPosition < getAnnotation().length() - 1) {
                //Not the last one
                if(currentLinesCount == maxLines - 1) {
                    // Text remains after the last allowed line: cut it there and end with an ellipsis.
                    int anchorPosition = lineBreakMeasurer.getPosition();
                    StringBuffer strBuffer = new StringBuffer(analyzedNotes);
                    // Replaces the three characters around the break with "..." and keeps text up
                    // to the break. A break at position 40 replaces characters 38 to 40 and keeps
                    // the first 41 characters.
                    strBuffer.replace(anchorPosition-2, anchorPosition + 1, "...");
                    annotationToUse = strBuffer.substring(0, anchorPosition + 1);
                }
            }
        }
        return annotationToUse;
    }

    /**
     * Counts wrapped lines, capped at maxLines, so height and spacing follow the truncated text.
     */
    private int getNumberOfLinesInNotes(final String analyzedNotes, Graphics2D g2, double maxWidth) {
        int currentLinesCount = 0;
        TextLayout layout = null;
        LineBreakMeasurer lineBreakMeasurer = getLineBreakMeasurer(g2, maxWidth, analyzedNotes);
        for (currentLinesCount = 0; currentLinesCount < maxLines; currentLinesCount++) {
            if ((layout = lineBreakMeasurer.nextLayout((float) maxWidth)) == null) {
                return currentLinesCount;
            }
        }
        //If the lines in the notes are equal to Max # of lines allowed.
        return maxLines;
    }
    /**
     * Returns the maxLines.
     *
     * @return Returns the maxLines.
     */
    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines){
        this.maxLines = maxLines;

    }

    public float getInterAnnotationSpacing(){
        return super.getSpacing();

    }
}
