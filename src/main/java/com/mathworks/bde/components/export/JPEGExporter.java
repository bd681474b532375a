/*
 * Exports a diagram view as a JPEG image by handing its arguments to
 * ExporterUtil.exportToFileAsJPEG, which paints the view into a temporary SVG file and transcodes
 * that into the target. Errors never reach the caller: each caught exception shows an error dialog
 * over parentFrame and the method returns false.
 */
package com.mathworks.bde.components.export;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.util.BDEUtil;

import java.awt.Rectangle;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.swing.JComponent;

import org.apache.batik.transcoder.TranscoderException;

/**
 * This class exports the current view to a JPEG file.
 */
public class JPEGExporter extends Exporter {

    public static final String DESCRIPTION = "Joint Photographic Experts Group";

    public JPEGExporter(JComponent parentFrame) {
        super(parentFrame);
        // Index 0 holds the preferred extension, so adjustExtension turns "plan.png" into
        // "plan.jpg" while "plan.jpeg" is kept as is.
        extensions = new String[2];
        extensions[0] = "jpg";
        extensions[1] = "jpeg";
        description = DESCRIPTION;
    }

    /**
     * Create a JPEG file from the specified component
     */
    public boolean exportToFile(DiagramView view, String fileName, double scaleX, double scaleY, Rectangle clipBounds) {
        try {
            ExporterUtil.exportToFileAsJPEG(view, fileName, scaleX, scaleY, clipBounds);
            return true;
        } 
        catch (MalformedURLException e) {
            BDEUtil.error(parentFrame, EXPORT_ERROR_TITLE, EXPORT_ERROR_MESSAGE);
            return false;
        } 
        catch (FileNotFoundException e) {
            BDEUtil.error(parentFrame, EXPORT_ERROR_TITLE, FILE_ERROR_MESSAGE);
            return false;
        } 
        catch (TranscoderException e) {
            BDEUtil.error(parentFrame, EXPORT_ERROR_TITLE, EXPORT_ERROR_MESSAGE);
            return false;
        } 
        catch (IOException e) {
            BDEUtil.error(parentFrame, EXPORT_ERROR_TITLE, EXPORT_ERROR_MESSAGE);
            return false;
        }
    }
}
