package com.mathworks.bde.components.export;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.util.BDEUtil;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.dom.svg.SVGDOMImplementation;
import org.apache.batik.ext.awt.image.codec.imageio.ImageIOJPEGImageWriter;
import org.apache.batik.ext.awt.image.spi.ImageWriterRegistry;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.fop.svg.PDFTranscoder;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * This class aggregates common functionality used by the different image exporters.
 */
public class ExporterUtil {
    static {
        // The JPEG writer registered by default needs a codec that Java 7 and later lack; the
        // ImageIO one replaces it, once for every export.
        ImageWriterRegistry.getInstance().register(new ImageIOJPEGImageWriter());
    }

    /**
     * Paints the view into an SVG document and writes it to the specified file.
     * @param view
     * @param file
     * @param scaleX
     * @param scaleY
     * @param clipBounds
     * @throws MalformedURLException
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static void exportToFileAsSVG(DiagramView view, String file, double scaleX, double scaleY, 
            Rectangle clipBounds) throws MalformedURLException, FileNotFoundException, IOException {
        // Get a DOMImplementation
        DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();
       
        // Create an instance of org.w3c.dom.Document
        Document document = domImpl.createDocument(null, "svg", null);       
        
        // Set the SVG canvas size explicitly to the clip rectangle
        SVGGraphics2D generator = new SVGGraphics2D(document);
        // clipBounds is required here. The translate comes before the scale, so the offset is in
        // output units and is not multiplied by scaleX or scaleY. This puts the clip origin at
        // canvas (0,0), matching the canvas size set next.
        generator.translate(-clipBounds.x, -clipBounds.y);
        generator.setSVGCanvasSize(new Dimension(clipBounds.width, clipBounds.height));
        
        if (clipBounds != null) {
            // Set after the translate, so in canvas terms the clip covers (0,0) to (width,height).
            generator.setClip(clipBounds);
        }
        
        // Apply the requested scale transformation
        generator.scale(scaleX, scaleY);
        
        // Turn off the corner grip while painting
        boolean pushCornerState = view.isPaintCornerGrip();
        // The previous flag is restored after painting, so the on-screen view keeps its grip
        // setting.
        view.setPaintCornerGrip(false);
        view.paintComponent(generator);
        view.setPaintCornerGrip(pushCornerState);
        
        // Finally, stream out SVG using a 'UTF-8' encoding.   
        boolean useCSS = true; // we want to use CSS style attributes
        // FileOutputStream truncates an existing file at this path.
        Writer out = new OutputStreamWriter(new FileOutputStream(new File(file)), "UTF-8");
        try {
            generator.stream(out, useCSS);
            out.flush();
        } finally {
            out.close();
        }
    }

    public static void exportToFileAsJPEG(DiagramView view, String file, double scaleX, double scaleY, 
            Rectangle clipBounds) throws MalformedURLException, FileNotFoundException, TranscoderException, IOException {
        
        // Copy the clip bounds
        Rectangle bounds = new Rectangle(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
        // JPEG output is produced by writing a temporary SVG file and transcoding it, read back
        // through a file URL.
        String tempSVGFile = BDEUtil.getTempName() + ".svg";
        // Write the diagram to a temporary SVG file, then transcode it
        exportToFileAsSVG(view, tempSVGFile, scaleX, scaleY, bounds );
        
        JPEGTranscoder transcoder = new JPEGTranscoder();
        // Quality is on a 0 to 1 scale.
        transcoder.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(0.8));
        
        // Create the transcoder input.
        String urlS = new File(tempSVGFile).toURL().toString();
        TranscoderInput input = new TranscoderInput(urlS);
        
        // Create the transcoder output.
        OutputStream ostream = new FileOutputStream(file);
        TranscoderOutput output = new TranscoderOutput(ostream);
       
        // Save the image.
        transcoder.addTranscodingHint(JPEGTranscoder.KEY_XML_PARSER_CLASSNAME, "org.apache.xerces.parsers.SAXParser");
        transcoder.addTranscodingHint(JPEGTranscoder.KEY_XML_PARSER_VALIDATING, new Boolean(false));
        transcoder.addTranscodingHint(JPEGTranscoder.KEY_DOM_IMPLEMENTATION, SVGDOMImplementation.getDOMImplementation());
        // Millimetres per pixel is 25.4 mm per inch divided by dpi. At 96 dpi one pixel is about
        // 0.2646 mm.
        transcoder.addTranscodingHint(JPEGTranscoder.KEY_PIXEL_UNIT_TO_MILLIMETER, new Float((float)(25.4/getScreenResolution())));
        
        transcoder.addTranscodingHint(JPEGTranscoder.KEY_WIDTH, new Float(bounds.width));
        transcoder.addTranscodingHint(JPEGTranscoder.KEY_HEIGHT, new Float(bounds.height));
        // The area of interest starts at (0,0) because the SVG canvas was already shifted to the
        // clip origin.
        transcoder.addTranscodingHint(JPEGTranscoder.KEY_AOI, new Rectangle(0, 0, bounds.width, bounds.height));
        // The output file is closed and the temporary SVG file deleted whether or not the
        // transcoding succeeds.
        try {
            transcoder.transcode(input, output);
            ostream.flush();
        } finally {
            ostream.close();
            new File(tempSVGFile).delete();
        }
    }
    
    public static void exportToFileAsPDF(DiagramView view, String file, double scaleX, double scaleY,
            Rectangle clipBounds) throws MalformedURLException, FileNotFoundException, TranscoderException, IOException {
        // Copy the clip bounds
        Rectangle bounds = new Rectangle(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
        // PDF output also goes through a temporary SVG file that is then transcoded.
        String tempSVGFile = BDEUtil.getTempName() + ".svg";
        // Write the diagram to a temporary SVG file, then transcode it
        exportToFileAsSVG(view, tempSVGFile, scaleX, scaleY, bounds );
        
        PDFTranscoder transcoder = new PDFTranscoder();
        transcoder.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(0.8));
        
        int screenResolution = getScreenResolution();
        // The size stays in the SVG's pixels; the transcoder turns it into points through the
        // pixel-to-millimetre hint below.
        Rectangle pdfBounds = new Rectangle(0, 0, bounds.width, bounds.height);
        
        // Create the transcoder input.
        String urlS = new File(tempSVGFile).toURL().toString();
        TranscoderInput input = new TranscoderInput(urlS);
        
        // Create the transcoder output.
        OutputStream ostream = new FileOutputStream(file);
        TranscoderOutput output = new TranscoderOutput(ostream);
       
        // Save the image.
        transcoder.addTranscodingHint(JPEGTranscoder.KEY_XML_PARSER_CLASSNAME, "org.apache.xerces.parsers.SAXParser");
        transcoder.addTranscodingHint(JPEGTranscoder.KEY_XML_PARSER_VALIDATING, new Boolean(false));
        transcoder.addTranscodingHint(JPEGTranscoder.KEY_DOM_IMPLEMENTATION, SVGDOMImplementation.getDOMImplementation());
        transcoder.addTranscodingHint(JPEGTranscoder.KEY_PIXEL_UNIT_TO_MILLIMETER, new Float((float)(25.4/screenResolution)));
        transcoder.addTranscodingHint(JPEGTranscoder.KEY_WIDTH, new Float(pdfBounds.width));
        transcoder.addTranscodingHint(JPEGTranscoder.KEY_HEIGHT, new Float(pdfBounds.height));
        // Width, height and area of interest all use the pixel-sized rectangle.
        transcoder.addTranscodingHint(JPEGTranscoder.KEY_AOI, pdfBounds);
        // The output file is closed and the temporary SVG file deleted whether or not the
        // transcoding succeeds.
        try {
            transcoder.transcode(input, output);
            ostream.flush();
        } finally {
            ostream.close();
            new File(tempSVGFile).delete();
        }
    }
    
    /**
     * @return Returns the screen resolution in dots per inch.
     */
    public static int getScreenResolution() {
        return Toolkit.getDefaultToolkit().getScreenResolution();
    }
}
