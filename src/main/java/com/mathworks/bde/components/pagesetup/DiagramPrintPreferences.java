/*
 * Holds the page setup choices for printing diagrams: which diagrams to print, frame printing,
 * scaling either by percent or by a pages-high by pages-wide grid, the header, footer and notes
 * text with the notes position, and the organization, author, date format and page number format
 * used when inserting annotations. Options chosen from the public arrays are stored as the array
 * strings themselves, not as indices, so readers compare them with equals against entries such as
 * NOTES_LOC[NOTES_LOCATION_DONT_INCLUDE]. The constructor fills every field through reset and
 * resetAnnotationPreferences, and the setters store values unchecked.
 */
package com.mathworks.bde.components.pagesetup;

public class DiagramPrintPreferences
{
    // Page Layout Panel.
    public static final String[] DIAGRAMS_TO_PRINT = 
        {"Current diagram", "Current diagram and parent diagrams",
         "Current diagrams and subdiagrams", "All diagrams in model session"
         };
    private String diagramsToPrint;                        // selected option from 'diagramsToPrint' 
    private boolean printFrame;                            // frame printing enabled/disabled
    private boolean isScaleInPercent;    // scale 'diagram size' in percent or 'page size' in pages high by pages width
    private long scalePercent;                             // percent of normal diagram size
    private long pagesHeight;                              // number of pages high
    private long pagesWidth;                               // number of pages wide
    
    /**
     * Notes position labels; notesLocation stores one of these strings, and PageAnnotationTab
     * fills its combo box with them directly.
     */
    public static final String[] NOTES_LOC = 
        {"Include notes above the diagram", "Include notes below the diagram",
        "Don't include notes" };
    
    /**
     * Indices into NOTES_LOC. They must follow the array order, since reset and PageAnnotationTab
     * pick the "Don't include notes" entry through NOTES_LOCATION_DONT_INCLUDE.
     */
    public static final int NOTES_LOCATION_ABOVE = 0;
    public static final int NOTES_LOCATION_BELOW = 1;
    public static final int NOTES_LOCATION_DONT_INCLUDE = 2;
    
    
    // Page Annotation tab
    private String header;          // page header text
    private String footer;          // page footer text
    private String notes;           // diagram notes
    private String notesLocation;   // diagram notes location
    private boolean diagramNotesOnFirstPageOnly; //put diagram notes on first page only
    
    // Page Annotation Customization Dialog
    private String companyName;     //  organization name
    private String authorName;      //  author name
    /**
     * Date patterns that PageAnnotationTab fills in: lowercase mm is the month, dd the day, and
     * yyyy and yy the four- and two-digit year; uppercase HH, MM and SS are hour, minute and
     * second, and the seconds are followed by AM or PM.
     */
    public static final String[] DATE_FORMATS = 
        {"mm-dd-yyyy", "mm/dd/yyyy", 
         "mm-dd-yy", "mm/dd/yy",  "dd/mm", "dd-mm", 
         "dd-mm-yyyy", "dd/mm/yyyy", 
         "dd-mm-yy", "dd/mm/yy",  "yy/mm/dd", "yyyy/mm/dd", 
         "dd-mm-yyyy:HH:MM:SS", "mm-dd-yyyy:HH:MM:SS",
         };
                                       
    private String dateformat;                // date format in annotation e.g. dd-mm-yyyy 
    /**
     * Page number patterns; PageAnnotationTab inserts the chosen one verbatim, so the # characters
     * stay in the text.
     */
    public static final String[] PAGE_NUMBER_FORMATS = 
        {"Page No. #", "No. #", "#", "Page No. # of #" };
             
    private String pageFormat;      // page number format
    //indices into DIAGRAMS_TO_PRINT
    public static final int CURRENT_DIAGRAM = 0;
    public static final int CURRENT_AND_PARENTS = 1;
    public static final int CURRENT_AND_SUBDIAGRAMS = 2;
    public static final int ALL_DIAGRAMS = 3;

    /**
     * Both resets are needed because reset leaves the organization, author, date and page formats
     * untouched.
     */
    public DiagramPrintPreferences()
    {
        reset();
        resetAnnotationPreferences();
    }

    /**
     * Restores the layout and annotation text defaults: current diagram only, frame on, 100
     * percent scale with a 1 by 1 page grid, and empty header, footer and notes. Notes are not
     * included, and if included later they go on the first page only; the customization fields
     * keep their values.
     */
    public void reset()
    {
        diagramsToPrint = DIAGRAMS_TO_PRINT[CURRENT_DIAGRAM];
        printFrame = true;
        isScaleInPercent = true;
        scalePercent = 100;
        pagesHeight = 1;
        pagesWidth = 1;
        header = "";
        footer = "";
        notes = "";
        notesLocation = NOTES_LOC[NOTES_LOCATION_DONT_INCLUDE];
        diagramNotesOnFirstPageOnly = true;
    }
    
    /**
     * Restores the customization defaults, taking the first entry of each format array.
     */
    public void resetAnnotationPreferences(){
        companyName = "My Organization";
        authorName = "My Name";
        dateformat = DATE_FORMATS[0];
        pageFormat = PAGE_NUMBER_FORMATS[0];
    }

    public boolean isDiagramNotesOnFirstPageOnly() {
        return diagramNotesOnFirstPageOnly;
    }

    public void setDiagramNotesOnFirstPageOnly(boolean diagramNotesOnFirstPageOnly) {
        this.diagramNotesOnFirstPageOnly = diagramNotesOnFirstPageOnly;
    }

   

    public String getDiagramsToPrint()
    {
        return diagramsToPrint;
    }

    /**
     * Accepts any string; it is not checked against DIAGRAMS_TO_PRINT.
     */
    public void setDiagramsToPrint(String diagramsToPrint)
    {
        this.diagramsToPrint = diagramsToPrint;
    }
    public String getFooter()
    {
        return footer;
    }

    public void setFooter(String footer)
    {
        this.footer = footer;
    }
    public String getHeader()
    {
        return header;
    }

    public void setHeader(String header)
    {
        this.header = header;
    }
    
    public boolean isScaleInPercent()
    {
        return isScaleInPercent;
    }

    public void setScaleInPercent(boolean isScaleInPercent)
    {
        this.isScaleInPercent = isScaleInPercent;
    }

    public String getNotes()
    {
        return notes;
    }

    public void setNotes(String notes)
    {
        this.notes = notes;
    }

    public String getNotesLocation()
    {
        return notesLocation;
    }

    /**
     * Stored as given, without matching against NOTES_LOC.
     */
    public void setNotesLocation(String notesLocation)
    {
        this.notesLocation = notesLocation;
    }

    public long getPagesHeight()
    {
        return pagesHeight;
    }

    public long getPagesWidth()
    {
        return pagesWidth;
    }

    public boolean isPrintFrameEnabled()
    {
        return printFrame;
    }

    public void setPrintFrame(boolean printFrame)
    {
        this.printFrame = printFrame;
    }

    public long getScalePercent()
    {
        return scalePercent;
    }

    public String getAuthorName()
    {
        return authorName;
    }

    public void setAuthorName(String authorName)
    {
        this.authorName = authorName;
    }
    public String getCompanyName()
    {
        return companyName;
    }

    public void setCompanyName(String companyName)
    {
        this.companyName = companyName;
    }


    public String getDateformat()
    {
        return dateformat;
    }

    public void setDateformat(String dateformat)
    {
        this.dateformat = dateformat;        
    }
    public String getPageFormat()
    {
        return pageFormat;
    }

    public void setPageFormat(String pageFormat)
    {
        this.pageFormat = pageFormat;
    }

    /**
     * The page grid and scale setters store values unchecked, so zero or negative numbers pass
     * through unchanged.
     */
    public void setPagesHeight(long pagesHeight)
    {
        this.pagesHeight = pagesHeight;
    }

    public void setPagesWidth(long pagesWidth)
    {
        this.pagesWidth = pagesWidth;
    }

    public void setScalePercent(long scalePercent)
    {
        this.scalePercent = scalePercent;
    }
}
