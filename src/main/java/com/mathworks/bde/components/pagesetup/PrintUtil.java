package com.mathworks.bde.components.pagesetup;

import com.mathworks.bde.actions.BDEAppContext;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.jmi.Matlab;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.util.Enumeration;
import java.util.Vector;

/** Abstract PrintUtil. */
public abstract class PrintUtil
{
    protected BDEAppContext context;

    // This is the vertical offset measured from the top of the actual
    // print area, not the area below imageable area.
    protected double headerOffset, footerOffset, notesOffset, diagramOffset;
    protected Header header;
    protected Footer footer;
    protected DiagramNotes notes;
    protected double globalPrintScaleX;
    protected double globalPrintScaleY;
    protected PageFormat pageFormat;
    protected Graphics graphics;
    protected Diagram currentDiagram;
    /**
     * Must stay above correctionFactor: field initializers run in order, and screenResolution
     * would still be 0 there.
     */
    protected final int screenResolution = getScreenResolution();
    protected long rowsForCurrentDiagram, colsForCurrentDiagram,
                   totalNumberOfPagesForCurrentDiagram;
    protected double width, height;
    protected DiagramPrintPreferences printPreferences = null;
    /**
     * Converts screen pixels to 72-per-inch print units, e.g. 72 / 96 = 0.75 at 96 dpi.
     */
    protected final double correctionFactor = 72.0 / screenResolution;

    public PrintUtil(BDEAppContext context, DiagramPrintPreferences printPreferences) {
        header = null;
        footer = null;
        notes = null;

        this.context = context;
        this.printPreferences = printPreferences;
    }

    /**
     * Must run before getDiagramPagesToPrint; it sets width, height, the scales and the page grid
     * used there.
     */
    public void configure(PageFormat pageFormat, Graphics graphics)
    {
        header = new Header(new String(printPreferences.getHeader()));
        footer = new Footer(new String(printPreferences.getFooter()));
        notes = new DiagramNotes(new String(printPreferences.getNotes()), printPreferences);

        this.pageFormat = pageFormat;
        this.graphics = graphics;

        currentDiagram = context.getFocusView().getDiagram();
        // height below becomes the diagram band: imageable height minus header, footer, notes and
        // their spacings, e.g. 720 - 25 - 25 - 0 = 670.
        width = pageFormat.getImageableWidth();

        // NOTE: For now we do not allow annotations to be enabled/disabled.  They
        // are always printed.

        height =  pageFormat.getImageableHeight() -
                  header.getHeight(graphics, (float) width) - header.getSpacing() -
                  footer.getHeight(graphics, (float) width) - footer.getSpacing() -
                  notes.getHeight(graphics, (float) width) - notes.getSpacing(graphics, (float) width);

        // Leave room for the student version warning
        if (Matlab.isStudentVersion())
            height -= 15.0;

        Rectangle diagramSize = currentDiagram.getElementsBounds();

        // This is the number of pages of paper the actual output would take, as specified by the user.
        // The page crop marks would be placed at intervals of 1/height/width The pages on the screen
        // don't represent these pages, but the area in Java2D units that are actually printed , ie. not
        // the area in the imageable area, below header and notes and such
        if (printPreferences.isScaleInPercent())
        {
            // Percent mode fixes the scale and derives the grid, e.g. 960 px * 0.75 * 1.0 / 670 =
            // 1.07, which rounds up to 2 rows.
            globalPrintScaleX = printPreferences.getScalePercent() / 100.0;
            globalPrintScaleY = printPreferences.getScalePercent() / 100.0;

            rowsForCurrentDiagram = (long)Math.ceil(diagramSize.getHeight() * correctionFactor
                    * globalPrintScaleY / height);
            colsForCurrentDiagram =(long)Math.ceil(diagramSize.getWidth() * correctionFactor
                    * globalPrintScaleX / width);
        }
        else
        {
            // Page-count mode fixes the grid and derives the scale; the smaller axis scale is used
            // for both, keeping the aspect ratio. An empty diagram's zero size divides by zero
            // here.
            rowsForCurrentDiagram = printPreferences.getPagesHeight();
            colsForCurrentDiagram = printPreferences.getPagesWidth();

            globalPrintScaleX = (width * colsForCurrentDiagram)/
                        (diagramSize.getWidth() * correctionFactor);
            globalPrintScaleY = height * rowsForCurrentDiagram / (
                        diagramSize.getHeight() * correctionFactor);

            globalPrintScaleX = Math.min(globalPrintScaleX, globalPrintScaleY);
            globalPrintScaleY = globalPrintScaleX;
        }

        // Applies only to the focus diagram; other diagrams get their own grid in
        // createPagesforThisDiagram.
        totalNumberOfPagesForCurrentDiagram = rowsForCurrentDiagram * colsForCurrentDiagram;
    }

    public Vector getDiagramPagesToPrint()
    {
        Vector pagesToPrint = new Vector(10);
        // Pages are added in order: the focus view first, then ancestors, then descendants.
        createPagesforThisDiagram(context.getFocusView(), true, pagesToPrint);

        // Indexes into DiagramPrintPreferences.DIAGRAMS_TO_PRINT
        if (okToPrint(DiagramPrintPreferences.CURRENT_AND_PARENTS))
            createPagesForThisDiagram(getAllAncestors().elements(), pagesToPrint);

        if (okToPrint(DiagramPrintPreferences.CURRENT_AND_SUBDIAGRAMS))
            createPagesForThisDiagram(getAllDescendents().elements(), pagesToPrint);

        return pagesToPrint;
    }

    private boolean okToPrint(int printDiagramType)
    {
        // Entry 3 matches every type, so it enables both ancestors and descendants; otherwise only
        // the exact entry matches.
        return (printPreferences.getDiagramsToPrint().equals(DiagramPrintPreferences.DIAGRAMS_TO_PRINT[DiagramPrintPreferences.ALL_DIAGRAMS])
                || printPreferences.getDiagramsToPrint().equals(DiagramPrintPreferences.DIAGRAMS_TO_PRINT[printDiagramType]));
    }


    private void createPagesForThisDiagram(Enumeration diagramCollection, Vector pagesToPrint)
    {
        while (diagramCollection.hasMoreElements())
            createPagesforThisDiagram((DiagramView)diagramCollection.nextElement(), false, pagesToPrint);
    }


    /* This method will add diagram pages at intervals determined by printframe width/height. */
    public void createPagesforThisDiagram(DiagramView diagramView, boolean isCurrentDiagram, Vector pagesToPrint)
    {
        // Local copies, so the focus diagram's grid is not overwritten when other diagrams compute
        // their own.
        long currentRows = rowsForCurrentDiagram,
             currentCols = colsForCurrentDiagram,
             currentTotalNumberOfPages = totalNumberOfPagesForCurrentDiagram;
        Rectangle diagSize = diagramView.getDiagram().getElementsBounds();
        // Diagram bounds in print units at the global scale.
        Rectangle viewBounds = new Rectangle( (int)(diagSize.getX() * correctionFactor * globalPrintScaleX),
                                             (int)(diagSize.getY() * correctionFactor * globalPrintScaleY),
                                             (int)(diagSize.getWidth() * correctionFactor * globalPrintScaleX),
                                             (int)(diagSize.getHeight() * correctionFactor * globalPrintScaleY));

        /* We create a DiagramPage object for each viewport that we need to output, the current number varying based on the total number needed
        to cover the incremented pagesheet specified by the user. */

        // For some other diagram page that we are adding at the behest of the user, not always, it still must
        // be able to print the whole diagram.
        if (!isCurrentDiagram)
        {
            // Other diagrams ignore the user's page count and get enough pages to cover their
            // whole bounds at their view scale.
            currentCols = (long)Math.ceil(viewBounds.getWidth() / (width * diagramView.getScale()));
            currentRows = (long)Math.ceil(viewBounds.getHeight() / (height * diagramView.getScale()));
            currentTotalNumberOfPages = currentRows * currentCols;
        }
        // This is how much we need to translate the paper sheets, to be set as origin of the diagram
        int centerX = viewBounds.x + viewBounds.width/2;
        // The page grid is shifted so that its center meets the diagram's center, e.g. 2 columns
        // of 500 give 500; with a diagram center of 300 the shift is 200.
        int centerY = viewBounds.y + viewBounds.height/2;
        double centerPageSheetX = width * currentCols / 2.0;
        double centerPageSheetY = height * currentRows / 2.0;
        int translateOriginXBy = (int)centerPageSheetX - centerX;
        int translateOriginYBy = (int)centerPageSheetY - centerY;

        for (long pageCount = 0; pageCount < currentTotalNumberOfPages; pageCount++)
        {
            // Pages run row by row: column = pageCount % cols and row = pageCount / cols, e.g.
            // with 3 columns page 4 is column 1, row 1.
            double positionOfPrintableAreaOriginX =
                    (((pageCount % currentCols) * width) - translateOriginXBy);
            double positionOfPrintableAreaOriginY =
                    ((pageCount/ currentCols) * height) - translateOriginYBy;
            // Sheets that miss the diagram are skipped, so fewer than the total page count may be
            // added.
            if (viewBounds.intersects(new Rectangle((int)positionOfPrintableAreaOriginX, (int)positionOfPrintableAreaOriginY, (int)width, (int)height)))
            {
                DiagramPage diagramPage = new DiagramPage();
                // Set the same width and height, don't apply 'globalScale' to this, because we are getting the portion of diagram that is in that
                // 'paper sheet'
                diagramPage.setWidth(width);
                diagramPage.setHeight(height);

                // This method introduces translation that will be applied to the diagram, translation done so that the respective section of the
                // original diagram is placed on a particular mini viewport.
                diagramPage.setOriginTranslateX(positionOfPrintableAreaOriginX);
                diagramPage.setOriginTranslateY(positionOfPrintableAreaOriginY);

                // Set the header, diagram, footer, notes offsets
                headerOffset = header.getHeight(graphics, (float) width);
                diagramPage.setHeaderOffset(headerOffset);

                // Indexes into DiagramPrintPreferences.NOTES_LOC
                if (!printPreferences.getNotes().equals("") && isNotesLocation(DiagramPrintPreferences.NOTES_LOCATION_ABOVE))
                {
                    // With entry 0, notes sit right under the header and the diagram follows them.
                    notesOffset = headerOffset + header.getSpacing();
                    diagramOffset = notesOffset + notes.getHeight(graphics, (float)width) + notes.getSpacing(graphics, (float)width);
                }
                else if (!printPreferences.getNotes().equals("") && isNotesLocation(DiagramPrintPreferences.NOTES_LOCATION_BELOW))
                {
                    // With entry 1, notes follow the diagram band, in the room configure leaves
                    // for them; inside the band the diagram's painting would cover them.
                    diagramOffset = headerOffset + header.getSpacing();
                    notesOffset = diagramOffset + height + notes.getInterAnnotationSpacing();
                }
                else if (printPreferences.getNotes().equals("") || isNotesLocation(DiagramPrintPreferences.NOTES_LOCATION_DONT_INCLUDE))
                {
                    diagramOffset = headerOffset + header.getSpacing();
                }

                // The footer position counts the notes height and the full band height whatever
                // the notes location.
                footerOffset =  headerOffset + header.getSpacing() + notes.getHeight(graphics, (float)width) +
                                notes.getSpacing(graphics, (float)width) + height +
                                footer.getSpacing() + footer.getHeight(graphics, (float)width);

                diagramPage.setDiagramOffset(diagramOffset);
                diagramPage.setFooterOffset(footerOffset);
                diagramPage.setNotesOffset(notesOffset);

                diagramPage.setView(diagramView);

                diagramPage.setModelName(getModelName(diagramView.getDiagram()));
                diagramPage.setGlobalPrintScaleX(globalPrintScaleX);
                diagramPage.setGlobalPrintScaleY(globalPrintScaleY);

                pagesToPrint.add(diagramPage);
            }
        }
    }

    private boolean isNotesLocation(int matchType) {
        return printPreferences.getNotesLocation().equals(DiagramPrintPreferences.NOTES_LOC[matchType]);
    }

    public DiagramPrintPreferences getPrintPreferences() {
        return printPreferences;
    }

    abstract public Vector getAllAncestors();
    abstract public Vector getAllDescendents();

    /**
     * Returns an empty name unless a subclass overrides it.
     */
    public String getModelName(Diagram diagram) {
        return new String("");
    }

    public static int getScreenResolution() {
        // Throws HeadlessException in a headless environment, and since a field initializer calls
        // it, construction fails there.
        return Toolkit.getDefaultToolkit().getScreenResolution();
    }
}
