package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.components.pagesetup.Annotation;
import com.mathworks.bde.components.pagesetup.DiagramNotes;
import com.mathworks.bde.components.pagesetup.DiagramPage;
import com.mathworks.bde.components.pagesetup.DiagramPrintPreferences;
import com.mathworks.bde.components.pagesetup.Footer;
import com.mathworks.bde.components.pagesetup.Header;
import com.mathworks.bde.components.pagesetup.PrintUtil;
import com.mathworks.bde.elements.blocks.BlockStyle;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.widgets.text.print.PrintSettings;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;

/**
 * PrintAction is the action responsible for printing the active diagram. The
 * user is also prompted to select the desired print service. Header and footer
 * information is added (if selected), along with optional diagram notes (if
 * provided).
 */
public class PrintAction extends MJAbstractAction implements Printable
{

     /** A <code>Font</code> that represents default font of the output text */
     private static Font defaultFont = BlockStyle.defaultFont;

     /** A <code>long</code> that represent the total number of pages to be printed */
     protected static long totalNumberOfPages;

     /** A <code>vector</code> of <code>DiagramPage</code> with actual paginated page layout */
     protected static Vector pages = null;

     /** The instance of the <code>PrintUtil</code> class used for the current print task */
     protected static PrintUtil printUtil = null;

     /** A <code>JFrame</code> to act as a default owner of any message boxes that my be shown. */
     private static JFrame parentFrame = null;

     /**
      * A <code>boolean</code> that provides information as to whether the printing was
      * successful.
      */
     protected static boolean wasPrintSuccessful = false;

     /** A <code>BDEAppContext</code> that represents the active application instance. */
     private BDEAppContext context;

     /**
      * A constructor responsible for creating a <code>PrintAction</code> which
      * takes a specified <code>PrintUtil</code> and <code>BDEAppContext</code>
      * as arguments.
      *
      * @param context the active application instance reference.
      * @param printUtil an instance of the <code>PrintUtil</code> class.
      */
     public PrintAction(BDEAppContext context, PrintUtil printUtil)
     {
          super("Print");
          this.context = context;
          // printUtil is static, so constructing another PrintAction replaces the util used by
          // every print job, including printOnePage.
          this.printUtil = printUtil;
     }

     /**
      * Executes this action with respect to a <code>DiagramView</code>, by
      * calling the print method implemented in this <code>PrintAction</code>.
      *
      * @param event the event triggered by clicking the "Print" menu item in the File menu.
      */
     public void actionPerformed(ActionEvent event)
     {
          DiagramView view = this.context.getFocusView();
          // Clearing the cached pages makes the first page callback of this job paginate again
          // instead of reusing an earlier job's pages.
          pages = null;
          if (view!=null)
               print(view.getDiagram().getName(), this);
     }

     /**
      * A method that is responsible for creating a <code>DocFlavor</code> (flavor
      * of the localized print job), <code>PrintRequestAttributeSet</code> (list
      * of attributes for the print request) and <code>HashDocAttributeSet</code>
      * (list of attributes for the document), and specifying the <code>PrintJob</code>,
      * <code>Doc</code>, <code>PrinterService</code>, <code>PrinterServiceUI</code>.
      *
      * @param jobName the name of the current job to be printed.
      * @param printable an interface to be implemented by this <code>PrintAction</code>.
      */
     public static void print(String jobName, Printable printable)
     {
          // This flavor passes a Printable by object reference inside the JVM, so only services
          // able to print Java Printables are offered.
          DocFlavor flavor = new DocFlavor("application/x-java-jvm-local-objectref",
                                          "java.awt.print.Printable");

          PrintRequestAttributeSet prs = new HashPrintRequestAttributeSet();
          // A null locale means the job name uses the default locale.
          prs.add(new JobName(jobName, null));
          HashDocAttributeSet aset = new HashDocAttributeSet();

          PrintService dprinter = PrintServiceLookup.lookupDefaultPrintService();
          PrintService matching[] = PrintServiceLookup.lookupPrintServices(flavor, null);

          if (matching != null)
          {
               if (matching.length > 0)
               {
                    // The dialog has no owner and returns null on cancel. In that case nothing is
                    // printed and no message is shown.
                    PrintService service = ServiceUI.printDialog(null,
                                                                 100, 100,
                                                                 matching,
                                                                 dprinter,
                                                                 flavor,
                                                                 prs);

                    PrintSettings settings = PrintSettings.getInstance();
                    if (service != null) {
                        // The last printer and attributes are remembered only when the user
                        // confirms a service.
                        settings.setLastSelectedPrinter(service);
                        settings.setLastPrintRequestAttributes(prs);

                        DocPrintJob pj = service.createPrintJob();
                         Doc mydoc = new SimpleDoc(printable, flavor, aset);

                         try
                         {
                              pj.print(mydoc, prs);
                              // Set only after the job has been handed to the service without an
                              // exception.
                              wasPrintSuccessful = true;
                         }
                         catch (Exception pe)
                         {
                              // If setParentFrame was never called, a hidden frame is created once
                              // to own the error dialog.
                              if(parentFrame == null)
                              {
                                  parentFrame = new JFrame();
                              }
                              MJOptionPane.showMessageDialog(parentFrame, "There was an error printing this document.", "Printing Error", JOptionPane.ERROR_MESSAGE);

                         }
                    }

               } else {
                   MJOptionPane.showMessageDialog(parentFrame,
                           "There are no properly configured printers on this system.",
                           "Printing Error", JOptionPane.ERROR_MESSAGE);
               }


          } else {
            MJOptionPane.showMessageDialog(parentFrame,
                   "There are no properly configured printers on this system.",
                   "Printing Error", JOptionPane.ERROR_MESSAGE);
          }

     }

     /**
      * A method called by the <code>Printjob</code> in order to print
      * the current page of the <code>PrintAction</code>.
      *
      * @param gr the <code>Graphics</code> context in which to perform the drawing.
      * @param pf the size and orientation of the area in <code>gr</code> to print on.
      * @param page the zero based index of the page to written in <code>gr</code>.
      *
      * @return integer flag value given the status of printing the given page. A page
      * that does not exist gives the returned value of 1, and if the page exists and is rendered
      * the returned value is 0.
      */
     public int print(Graphics gr, PageFormat pf, int page)
     {
          gr.setFont(defaultFont);

          DiagramView view = this.context.getFocusView();

          if (view == null)
          {
               return NO_SUCH_PAGE;
          }
          else
          {
               // The print system may call print several times for the same page. Pagination runs
               // once per job, using the format and graphics of the first call.
               if (pages==null)
               {
                    pages = getPagesToPrint(printUtil, pf, gr);
                    totalNumberOfPages = pages.toArray().length;
               }

               return printOnePage(page, pf, gr);
          }
     }

     /**
      * This method actually draw the contents of this action in a cleared and configured
      * graphics context.
      *
      * @param page the zero based index of the page to written in <code>gr</code>.
      * @param pf the size and orientation of the area in <code>gr</code> to print on.
      * @param g the <code>Graphics</code> context in which to perform the drawing.
      *
      * @return <code>0</code> if this page exists, otheriwse <code>PageFormat.NO_SUCH_PAGE</code>
      * if the requested page does not exist.
      */
     public static int printOnePage(int page, PageFormat pf, Graphics g)
     {

          // Page indexes are zero-based. With 3 pages, indexes 0 to 2 print and index 3 ends the
          // job.
          if (page>=totalNumberOfPages)
          {
               return Printable.NO_SUCH_PAGE;
          }
          else
          {
               // Fresh annotations are built on every call because makeReplacements overwrites
               // their text. Reusing them would lose the "#" placeholders for later pages.
               Header header = new Header(printUtil.getPrintPreferences().getHeader());
               Footer footer = new Footer(printUtil.getPrintPreferences().getFooter());
               DiagramNotes notes = new DiagramNotes(printUtil.getPrintPreferences().getNotes(),
                                                     printUtil.getPrintPreferences());

               DiagramPage dPage = (DiagramPage)pages.elementAt(page);
               double xOffset = dPage.getOriginTranslateX();
               double yOffset = dPage.getOriginTranslateY();

               Graphics2D g2d = (Graphics2D) g;

               RepaintManager repaintManager = RepaintManager.currentManager(dPage.getView());
               // Double buffering is off while the view paints into the printer graphics and is
               // switched back on just before returning.
               repaintManager.setDoubleBufferingEnabled(false);

               if (Matlab.isStudentVersion())
               {
                    // Drawn before any translation, so it is placed relative to the imageable area
                    // of the page.
                    printStudentVersionInformation((Graphics2D)g, pf);
               }

               // Shifting by minus this page's origin and then by the imageable origin puts this
               // page's slice of the diagram at the top-left of the printable area.
               g2d.translate(-xOffset, -yOffset);
               g2d.translate(pf.getImageableX(), pf.getImageableY());

               // Print page header annotation
               if (!header.getAnnotation().equals(""))
               {
                    header = (Header)makeReplacements(header, page, dPage);
                    header.print(g2d, (float)xOffset, (float)(yOffset + dPage.getHeaderOffset()), dPage.getWidth());
               }

               // Print diagram notes annotation
               if (!printUtil.getPrintPreferences().getNotes().equals("") &&
                   !printUtil.getPrintPreferences().getNotesLocation().equals(DiagramPrintPreferences.NOTES_LOC[DiagramPrintPreferences.NOTES_LOCATION_DONT_INCLUDE]))
               {

                    notes = (DiagramNotes)makeReplacements(notes, page, dPage);
                    // With the first-page-only preference, the notes appear only when page is 0.
                    if (printUtil.getPrintPreferences().isDiagramNotesOnFirstPageOnly())
                    {
                         if (page==0)
                         {
                              notes.print(g2d, (float)xOffset, (float)(yOffset + dPage.getNotesOffset()), dPage.getWidth());
                         }
                    }
                    else
                    {
                         notes.print(g2d, (float)xOffset, (float)(yOffset + dPage.getNotesOffset()), dPage.getWidth());
                    }

               }

               // Print page footer annotation
               if (!footer.getAnnotation().equals(""))
               {
                    footer = (Footer)makeReplacements(footer, page, dPage);
                    footer.print(g2d, (float)xOffset, (float)(yOffset + dPage.getFooterOffset()), dPage.getWidth());
               }

               // Print the diagram
               g2d.translate(0.0, dPage.getDiagramOffset());

               // Converts screen pixels to printer points at 72 per inch. At 96 dpi the scale is
               // 0.75, so 96 pixels print as one inch.
               double scale = (double) 72 / PrintUtil.getScreenResolution();
               // The clip limits drawing to this page's slice, so the oversized gray fill only
               // covers that area.
               g2d.setClip((int) xOffset, (int) yOffset, (int) dPage.getWidth(), (int) dPage.getHeight());

               g2d.setColor(Color.lightGray);
               g2d.fillRect(0,0,10000,10000);

               // Scale from the view's zoom to the global print scale
               double scaleX = dPage.getGlobalPrintScaleX()/dPage.getView().getScale();
               // The view paints at its own zoom, so dividing by it leaves the global print scale.
               // A view scale of 2 and a global scale of 0.5 give 0.25, which is 0.1875 after the
               // 0.75 dpi factor.
               double scaleY = dPage.getGlobalPrintScaleY()/dPage.getView().getScale();

               g2d.scale(scaleX*scale, scaleY*scale);

               // The corner grip is hidden only while painting, then restored to its previous
               // state so it stays out of the printout.
               boolean paintCornerGrip = dPage.getView().isPaintCornerGrip();

               dPage.getView().setPaintCornerGrip(false);
               dPage.getView().paint(g2d);
               dPage.getView().setPaintCornerGrip(paintCornerGrip);

               // The scale is undone first so the frame is drawn in the same page coordinates as
               // the clip.
               g2d.scale(1/(scaleX*scale), 1/(scaleY*scale));

               if (printUtil.getPrintPreferences().isPrintFrameEnabled())
               {
                    g2d.drawRect((int) xOffset, (int) yOffset, (int) dPage.getWidth(), (int) dPage.getHeight());
               }

               g2d.scale(scaleX*scale, scaleY*scale);
               g2d.scale(1/(scaleX*scale), 1/(scaleY*scale));

               g2d.translate(0, -(header.getHeight(g, (float) dPage.getWidth()) + notes.getHeight(g, (float) dPage.getWidth())));
               g2d.translate(xOffset, yOffset);
               g2d.translate(-pf.getImageableX(), -pf.getImageableY());

               repaintManager.setDoubleBufferingEnabled(true);

               return Printable.PAGE_EXISTS;
          }
     }

     /**
      * Method that draws a string saying : Student Version of SimBiology in the
      * bottom right corner of the printed page.
      */
     static void printStudentVersionInformation(Graphics2D g2d, PageFormat pf)
     {
          FontRenderContext frc = g2d.getFontRenderContext();

          AttributedString as = new AttributedString("Student Version of SimBiology");
          as.addAttribute(TextAttribute.FONT, g2d.getFont().deriveFont(Font.BOLD).deriveFont(Font.ITALIC));
          AttributedCharacterIterator aci = as.getIterator();

          LineBreakMeasurer measurer = new LineBreakMeasurer(aci, frc);
          // Only the first line that fits the imageable width is drawn.
          TextLayout layout = measurer.nextLayout((float)pf.getImageableWidth());

          // The text is right-aligned on the imageable area. Its baseline is raised by the descent
          // so descenders stay inside the printable bottom edge.
          double textWidth = pf.getImageableWidth() - layout.getVisibleAdvance();
          double y = pf.getImageableY() + pf.getImageableHeight() - layout.getDescent();

          layout.draw(g2d, (float) (pf.getImageableX() + textWidth), (float) y);
     }

     /**
      * This method replaces and total number of pages information that is provided
      * in the # symbol and replaces it with the total pages to be printed calculated
      * by the current printing job.
      *
      * @param input an <code>Annotation</code> representing the annotation of either
      * a Header, Footer or Diagram Notes.
      * @param page the zero based index of the page to written in <code>gr</code>.
      *
      * @return the newly created <code>Annotation</code> replaced by the "#"
      * symbol specifying the current page number and total pages.
      */
     private static Annotation makeReplacements(Annotation input, int page, DiagramPage dPage)
     {
          // The order matters. "of #" becomes the total first, and then any remaining "#" becomes
          // the page number. On page 3 of 5, "Page # of #" becomes "Page # of 5" and then "Page 3
          // of 5".
          String newString = input.getAnnotation().replaceAll("of #", "of " + new Long(totalNumberOfPages).toString());
          newString = newString.replaceAll("#", new Integer(page+1).toString());
          // The "$" is escaped because replaceAll treats its pattern as a regular expression,
          // where "$" marks the end of input; the name is quoted so its "$" and "\" stay literal.
          newString = newString.replaceAll("\\$Model", Matcher.quoteReplacement(dPage.getModelName()));
          // The given annotation is changed in place and the same object is returned.
          input.setAnnotation(newString);

          return input;
     }

     /**
      * Create a set of <code>DiagramPage</code> objects used for printing
      * and configure the <code>PrintUtil</code>.
      *
      * @param printUtil the configurable <code>PrintUtil</code> object.
      * @param pf the desired page layout to be printed.
      * @param g the <code>Graphics</code> context in which to perform the drawing.
      *
      * @return Vector vector of <code>DiagramPage</code> objects to be printed.
      */
     public Vector getPagesToPrint(PrintUtil printUtil, PageFormat pf, Graphics g)
     {
          // The util is configured with this job's page format and graphics before the pages are
          // requested.
          printUtil.configure(pf, g);
          return printUtil.getDiagramPagesToPrint();
     }

     /**
      * Set the parent <code>JFrame</code> reference. This frame will act as the default
      * parent for message boxes displayed during printing.
      *
      * @param owner a <code>JFrame</code> that represent the parent frame of the
      * active diagram view.
      */
     public static void setParentFrame(JFrame owner)
     {
         // If this is never set, a hidden frame is created the first time a printing error needs a
         // dialog owner.
         parentFrame = owner;
     }
}
