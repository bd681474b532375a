package com.mathworks.bde.components.pagesetup;

import com.mathworks.bde.components.DiagramView;

/**
 * Holds the view and the layout values used when printing a diagram page.
 */

public class DiagramPage {
    /**
     * Reference to View associated.
     */
    private DiagramView view;

    /**
     * The print may have an separate header. The offset for the header to be
     * inserted is maintained in this property.
     */
    private double headerOffset;

    /**
     * The print may have an separate footer. The offset for the footer to be
     * inserted is maintained in this property.
     */
    private double footerOffset;

    /**
     * The print may have an separate notes. The offset for the notes to be
     * inserted is maintained in this property.
     */
    private double notesOffset;

    /**
     * The print may have an separate diagram. The offset for the diagram to be
     * inserted is maintained in this property.
     */
    private double DiagramOffset;

    /**
     * The top form which the diagram may be translated (if page offsets are
     * present).
     */
    private double OriginTranslateX;

    /**
     * The top form which the diagram may be translated (if page offsets are
     * present).
     */
    private double OriginTranslateY;

    /**
     * This scale will be used for printing in global perspective. It is
     * shared by all pages.
     */
    private static double globalPrintScaleX;

    /**
     * This scale will be used for printing in global perspective. It is
     * shared by all pages.
     */
    private static double globalPrintScaleY;

    /**
     * Height of the diagram.
     */
    private double height;

    /**
     * Width of the diagram.
     */
    private double width;

    /**
     * Name of the model.
     */
    private String modelName;

    /**
     * @return Returns the modelName.
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * @param string
     *            The modelName to set.
     */
    public void setModelName(String string) {
        modelName = string;
    }

    /**
     * @return Returns the height.
     */
    public double getHeight() {
        return height;
    }

    /**
     * @param height
     *            The height to set.
     */
    public void setHeight(double height) {
        // Stored without checks. Like every numeric field here, it reads 0.0 until set.
        this.height = height;
    }

    /**
     * @return Returns the width.
     */
    public double getWidth() {
        return width;
    }

    /**
     * @param width
     *            The width to set.
     */
    public void setWidth(double width) {
        // Stored without checks. It reads 0.0 until set.
        this.width = width;
    }

    /**
     * @return Returns the globalPrintScale.
     */
    public double getGlobalPrintScaleX() {
        return globalPrintScaleX;
    }

    /**
     * @param globalPrintScale
     *            The globalPrintScale to set.
     */
    public void setGlobalPrintScaleX(double globalPrintScale) {
        // Writes a static field, so setting it through any page changes the value that every
        // DiagramPage returns. It keeps that value until it is set again and reads 0.0 before the
        // first call.
        DiagramPage.globalPrintScaleX = globalPrintScale;
    }

    /**
     * @return Returns the globalPrintScale.
     */
    public double getGlobalPrintScaleY() {
        return globalPrintScaleY;
    }

    /**
     * @param globalPrintScale
     *            The globalPrintScale to set.
     */
    public void setGlobalPrintScaleY(double globalPrintScale) {
        // Static like the X scale: it is shared by all pages and reads 0.0 until it is first set.
        DiagramPage.globalPrintScaleY = globalPrintScale;
    }

    /**
     * @return Returns the diagramOffset.
     */
    public double getDiagramOffset() {
        return DiagramOffset;
    }

    /**
     * @param diagramOffset
     *            The diagramOffset to set.
     */
    public void setDiagramOffset(double diagramOffset) {
        DiagramOffset = diagramOffset;
    }

    /**
     * @return Returns the footerOffset.
     */
    public double getFooterOffset() {
        return footerOffset;
    }

    /**
     * @param footerOffset
     *            The footerOffset to set.
     */
    public void setFooterOffset(double footerOffset) {
        this.footerOffset = footerOffset;
    }

    /**
     * @return Returns the headerOffset.
     */
    public double getHeaderOffset() {
        return headerOffset;
    }

    /**
     * @param headerOffset
     *            The headerOffset to set.
     */
    public void setHeaderOffset(double headerOffset) {
        this.headerOffset = headerOffset;
    }

    /**
     * @return Returns the notesOffset.
     */
    public double getNotesOffset() {
        return notesOffset;
    }

    /**
     * @param notesOffset
     *            The notesOffset to set.
     */
    public void setNotesOffset(double notesOffset) {
        this.notesOffset = notesOffset;
    }

    /**
     * @return Returns the originTranslate.
     */
    public double getOriginTranslateX() {
        return OriginTranslateX;
    }

    /**
     * @param originTranslate
     *            The originTranslate to set.
     */
    public void setOriginTranslateX(double originTranslate) {
        // Stored as given. An unset translation reads 0.0.
        OriginTranslateX = originTranslate;
    }

    /**
     * @return Returns the originTranslate.
     */
    public double getOriginTranslateY() {
        return OriginTranslateY;
    }

    /**
     * @param originTranslate
     *            The originTranslate to set.
     */
    public void setOriginTranslateY(double originTranslate) {
        // Stored as given. An unset translation reads 0.0.
        OriginTranslateY = originTranslate;
    }


    /**
     * @return Returns the view.
     */
    public DiagramView getView() {
        return view;
    }

    /**
     * @param view
     *            The view to set.
     */
    public void setView(DiagramView view) {
        // No validation is done, and the view stays null until this is called.
        this.view = view;
    }
}
