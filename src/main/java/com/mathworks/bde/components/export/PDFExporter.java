/*
 * Exports a diagram view as a PDF document through ExporterUtil.exportToFileAsPDF, which writes a
 * temporary SVG file and transcodes it. Every caught exception becomes an error dialog over
 * parentFrame and a false return, so a true result means the transcoding finished.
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
 * This class exports the current view to a PDF file.
 */
public class PDFExporter extends Exporter {

    public static final String DESCRIPTION = "Portable Document Format";

    public PDFExporter(JComponent parentFrame) {
        super(parentFrame);
        // With one extension, "pdf" is also the preferred one, and the filter text reads "Portable
        // Document Format (pdf)".
        extensions = new String[1];
        extensions[0] = "pdf";
        description = DESCRIPTION;
    }

    /**
     * Create a PDF file from the specified component
     */
    public boolean exportToFile(DiagramView view, String fileName, double scaleX, double scaleY, Rectangle clipBounds) {
        try {
            ExporterUtil.exportToFileAsPDF(view, fileName, scaleX, scaleY, clipBounds);
            return true;
        } catch (MalformedURLException e) {
            BDEUtil.error(parentFrame, EXPORT_ERROR_TITLE, EXPORT_ERROR_MESSAGE);
            return false;
        } catch (FileNotFoundException e) {
            BDEUtil.error(parentFrame, EXPORT_ERROR_TITLE, FILE_ERROR_MESSAGE);
            return false;
        } catch (TranscoderException e) {
            BDEUtil.error(parentFrame, EXPORT_ERROR_TITLE, EXPORT_ERROR_MESSAGE);
            return false;
        } catch (IOException e) {
            BDEUtil.error(parentFrame, EXPORT_ERROR_TITLE, EXPORT_ERROR_MESSAGE);
            return false;
        }
    }
}
