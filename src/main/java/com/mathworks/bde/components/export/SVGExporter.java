/*
 * Exports a diagram view as an SVG document through ExporterUtil.exportToFileAsSVG, which streams
 * the painted view straight to the target file in UTF-8 without a temporary file. Caught
 * exceptions show an error dialog over parentFrame and yield false instead of propagating.
 */
package com.mathworks.bde.components.export;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.util.BDEUtil;

import java.awt.Rectangle;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.swing.JComponent;

import org.apache.batik.svggen.SVGGraphics2DIOException;

/**
 * This class exports the current view to a Scalable Vector Graphics file.
 */
public class SVGExporter extends Exporter {

    public static final String DESCRIPTION = "Scalable Vector Graphics";

    public SVGExporter(JComponent parentFrame) {
        super(parentFrame);
        // "svg" at index 0 is what adjustExtension appends to names lacking a listed extension, so
        // "plan" becomes "plan.svg".
        extensions = new String[2];
        extensions[0] = "svg";
        extensions[1] = "svgz";
        description = DESCRIPTION;
    }

    /**
     * Create an SVG file from the specified component
     */
    public boolean exportToFile(DiagramView view, String fileName, double scaleX, double scaleY, Rectangle clipBounds) {
        try {
            ExporterUtil.exportToFileAsSVG(view, fileName, scaleX, scaleY, clipBounds);
            return true;
        } 
        catch (UnsupportedEncodingException e) {
            BDEUtil.error(parentFrame, EXPORT_ERROR_TITLE, EXPORT_ERROR_MESSAGE);
            return false;
        } 
        catch (FileNotFoundException e) {
            BDEUtil.error(parentFrame, EXPORT_ERROR_TITLE, FILE_ERROR_MESSAGE);
            return false;
        } 
        catch (SVGGraphics2DIOException e) {
            BDEUtil.error(parentFrame, EXPORT_ERROR_TITLE, EXPORT_ERROR_MESSAGE);
            return false;
        } 
        catch (IOException e) {
            BDEUtil.error(parentFrame, EXPORT_ERROR_TITLE, EXPORT_ERROR_MESSAGE);
            return false;
        }
    }
}
