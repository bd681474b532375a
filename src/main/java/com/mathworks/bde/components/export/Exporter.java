package com.mathworks.bde.components.export;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.util.BDEUtil;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JComponent;

/**
 * Base class for one export file format. Subclasses must set extensions and description in their
 * constructor, because several methods here index extensions without a null check.
 */
abstract public class Exporter {
    
    protected JComponent parentFrame;
    
    public static String EXPORT_ERROR_MESSAGE = "There was an error exporting this diagram.";
    public static String FILE_ERROR_MESSAGE = "The specified file could not be created.\n The path may not exist or may be write protected.";
    public static String EXPORT_ERROR_TITLE = "Export Error";
    protected String[] extensions;
    protected String description;
    /**
     * Index into extensions of the extension that adjustExtension appends. 0 selects the first
     * listed entry, e.g. "jpg" for JPEGExporter.
     */
    protected static int PREFERRED_EXTENSION = 0;
    
    /**
     * Constructor
     */
    public Exporter(JComponent parentFrame) {
        this.parentFrame = parentFrame;
        
    }
    
    /**
     * @return Returns the extensions.
     */
    public String[] getExtensions() {
        return extensions;
    }
    
    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * Returns formatted description for use in file filters (i.e., Description (ext1,ext2))
     */
    public String toString() {
        return getDescriptionWithExtensions();
    }
    
    /**
     * Returns formatted description for use in file filters (i.e., Description (ext1,ext2))
     */
    public String getDescriptionWithExtensions() {
        // Extensions should always be present
        // Add the first extension (so we don't need to pre-pend all others with commas)
        String listOfExtensions = description + " (" + extensions[0];
        // Starts at 1 because the first extension is already in the string. Example: "Joint
        // Photographic Experts Group" with {"jpg","jpeg"} gives "Joint Photographic Experts Group
        // (jpg,jpeg)".
        for (int temp = 1; temp < extensions.length; temp++) {
            listOfExtensions += "," + extensions[temp];
        }
        listOfExtensions += ")";
        return listOfExtensions;
    }

    /**
     * Returns the preferred extension
     */
    public String getPreferredExtension() {
        return extensions[PREFERRED_EXTENSION];
    }
    
    /**
     * Writes the diagram as an image to a file of the specified type
     * @param view
     * @param file
     * @param scaleX
     * @param scaleY
     * @param clipBounds
     * @return true if export was successful, false otherwise
     */
    abstract public boolean exportToFile(DiagramView view, String file, double scaleX, double scaleY, Rectangle clipBounds);

    /**
     * Returns a temp file name.
     */
    public static String getTempFileName() {
        return BDEUtil.getTempName();
    }
    
    /**
     * @return Returns the screen resolution in dots per inch.
     */
    public int getScreenResolution() {
        return Toolkit.getDefaultToolkit().getScreenResolution();
    }

    /**
     * Return true if the specified file has a valid extension.
     * @param file whose extension we will check
     */
    public boolean fileHasValidExtension(File file) {
        boolean hasValidExtension = false;
        // A null file or null extension list reports false.
        if (file != null && getExtensions() != null) {
            String fileName = file.getName();
            String extension = "";
            // Find last occurrence of '.' in the filename
            int extensionIndex = fileName.lastIndexOf('.');
            // If it is not the first or last character of the fileName
            if (extensionIndex > 0 && extensionIndex < fileName.length()-1) {
                // Names like ".svg" or "chart." leave the extension empty, so they never match.
                extension = fileName.substring(extensionIndex+1);
            }
            // Check if the proposed extension is among those we can write to
            for (int loop = 0; loop < getExtensions().length; loop++) {
                // The comparison is case-sensitive, so "JPG" does not match "jpg".
                if (getExtensions()[loop].equals(extension)) {
                    hasValidExtension = true;
                }
            }
        }
        return hasValidExtension;
    }

    /**
     * Validate and adjust extension if necessary
     * @param file whose extension we will check and adjust
     * @return File with adjusted extension.
     */
    public File adjustExtension(File file) {
        // A null file is returned as null. A file whose extension is already valid is returned
        // unchanged.
        File filePlusExt = file;
        if (file != null) {
            String filePath = file.getParent();
            String fileName = file.getName();
            String extension = "";
            // getParent is null for a bare name, so the rebuilt name then has no directory prefix.
            filePath = (filePath == null)? "" : filePath + File.separator;
            // Find last occurrence of '.' in the filename
            int extensionIndex = fileName.lastIndexOf('.');
            // If it is not the first or last character of the fileName
            if (extensionIndex > 0 && extensionIndex < fileName.length()-1) {
                // An existing extension is dropped before the check, so an unsupported one is
                // replaced rather than kept. For a PDF exporter, "out/chart.png" becomes
                // "out/chart.pdf".
                fileName = filePath + fileName.substring(0, extensionIndex);
                extension = file.getName().substring(extensionIndex+1);
            }
            else {
                fileName = filePath + fileName;
            }
            // Check if the proposed extension is among those we can write to
            boolean extensionFound = false;
            if (getExtensions() != null) {
                for (int loop=0; loop<getExtensions().length; loop++) {
                    if (getExtensions()[loop].equals(extension)) {
                        extensionFound = true;
                    }
                }
            }
            if (!extensionFound) {
                // A name without an extension gets one appended, e.g. "chart" becomes "chart.pdf".
                fileName += ("." + getPreferredExtension());
                filePlusExt = new File(fileName);
            }
        }
        return filePlusExt;
    }
}
