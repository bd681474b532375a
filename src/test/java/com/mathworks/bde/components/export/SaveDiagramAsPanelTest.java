/*
 * Exports the example diagram to SVG, JPEG and PDF through SaveDiagramAsPanel with its width and
 * height fields doubled. Each file is then read back with a standard parser or renderer to check
 * its size and content. export drives the panel on the event thread and writes into the rule's
 * temporary folder, which JUnit removes after the test. The expected size is twice the diagram's
 * element bounds. The images are checked by sampling each block's top edge, and the SVG by finding
 * each block name among its text elements.
 */
package com.mathworks.bde.components.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJTextField;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import example.BDEExample;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SaveDiagramAsPanelTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private DiagramView view;

  /** Exported at twice the default size, the SVG, the JPEG and the PDF page are twice as big and show every block. */
  @Test
  public void exportsAtTheAskedSize() throws Exception
  {
    // The desktop is built on the event thread, and the view field is set there for export and the
    // other helpers to use.
    MJFrame frame = Gui.onEdt(new Callable<MJFrame>() {
      public MJFrame call() {
        MJFrame f = BDEExample.createDesktop().getMainFrame();
        view = ExampleDesktop.graphView(f);
        return f;
      }
    });
    try {
      // The index selects the file type in the panel's combo, in the order SVG, JPEG, PDF.
      File svg = export(0, "d.svg"), jpeg = export(1, "d.jpg"), pdf = export(2, "d.pdf");
      Rectangle bounds = view.getDiagram().getElementsBounds();
      int w = 2 * bounds.width, h = 2 * bounds.height;

      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Turning off the external DTD load lets the SVG be parsed without fetching any DTD it
      // declares.
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      Element root = factory.newDocumentBuilder().parse(svg).getDocumentElement();
      assertEquals(w, Double.parseDouble(root.getAttribute("width")), 0);
      assertEquals(h, Double.parseDouble(root.getAttribute("height")), 0);
      NodeList texts = root.getElementsByTagName("text");
      List<String> shown = new ArrayList<String>();
      for (int i = 0; i < texts.getLength(); i++)
        shown.add(texts.item(i).getTextContent().trim());
      for (Block b : blocks())
        assertTrue(b.getName(), shown.contains(b.getName()));

      BufferedImage image = ImageIO.read(jpeg);
      assertEquals(w, image.getWidth());
      assertEquals(h, image.getHeight());
      assertBlocksShown(image, 2, bounds);

      PDDocument doc = Loader.loadPDF(pdf);
      try {
        // Rendering at 72 dpi gives one pixel per PDF point, so the page's width over the
        // diagram's width is the drawing scale.
        BufferedImage page = new PDFRenderer(doc).renderImageWithDPI(0, 72);
        assertBlocksShown(page, page.getWidth() / (double) bounds.width, bounds);
        double dpi = ExporterUtil.getScreenResolution();
        // The media box is in points: w pixels at the screen's dpi are w * 72 / dpi points, so 600
        // pixels at 96 dpi is 450 points.
        assertEquals(w * 72 / dpi, doc.getPage(0).getMediaBox().getWidth(), 1);
        assertEquals(h * 72 / dpi, doc.getPage(0).getMediaBox().getHeight(), 1);
      } finally {
        doc.close();
      }
    } finally {
      frame.dispose();
    }
  }

  /** Saves as the panel's OK does, with the panel's width and height doubled. */
  private File export(final int type, String name) throws Exception
  {
    final File file = new File(folder.getRoot(), name);
    Gui.onEdt(new Callable<Void>() {
      public Void call() {
        SaveDiagramAsPanel panel = new SaveDiagramAsPanel(view.getAppContext());
        // A fresh non-modal dialog with no owner gives saveDiagram a dialog of its own without the
        // panel ever being shown.
        panel.dialog = new MJDialog(null, "", false);
        panel.fileType.setSelectedIndex(type);
        panel.fileName.setText(file.getPath());
        for (MJTextField f : Gui.findAll(panel, MJTextField.class))
          if (f.getName().endsWith("Width_TextField") || f.getName().endsWith("Height_TextField"))
            f.setText(String.valueOf(2 * Double.parseDouble(f.getText())));
        panel.saveDiagram();
        return null;
      }
    });
    return file;
  }

  private List<Block> blocks()
  {
    List<Block> blocks = new ArrayList<Block>();
    // Only Block elements are kept; other diagram elements are skipped.
    for (Object e : view.getDiagram().getElements().getCollection())
      if (e instanceof Block)
        blocks.add((Block) e);
    return blocks;
  }

  /** The middle of each block's top edge, scaled into the image, shows its dark outline. */
  private void assertBlocksShown(BufferedImage image, double scale, Rectangle bounds)
  {
    for (Block b : blocks()) {
      Rectangle r = b.getBounds();
      // The point is the middle of the block's top edge, relative to the bounds' origin and
      // scaled. A block at x 100 and width 80, with bounds.x 40 and scale 2, gives (100 + 40 - 40)
      // * 2 = 200.
      int x = (int) ((r.x + r.width / 2 - bounds.x) * scale), y = (int) ((r.y - bounds.y) * scale);
      int darkest = 255;
      // Five rows around the edge are searched for the darkest low byte, to absorb rounding in the
      // scaled position.
      for (int dy = -2; dy <= 2; dy++)
        darkest = Math.min(darkest, image.getRGB(x, y + dy) & 0xff);
      assertTrue(b.getName(), darkest < 100);
    }
  }
}
