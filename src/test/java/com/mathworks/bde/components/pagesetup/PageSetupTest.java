/*
 * Tests the page setup dialog and the Printable behind its OK button by opening real dialogs,
 * editing named fields on the event thread and rendering pages into white letter-sized images.
 * Dialogs opened with invokeLater are awaited through showing, which polls the window list, so the
 * test thread stays free while they are open. Pages are checked by pixels. ink looks for dark
 * pixels in a box, and same compares rows against a header or footer painted alone in the same
 * font and at the margins of LETTER.
 */
package com.mathworks.bde.components.pagesetup;

import static com.mathworks.bde.ExampleDesktop.named;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.actions.BaseBDEAppContext;
import com.mathworks.bde.actions.ShowPageSetupAction;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.elements.blocks.BlockStyle;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJSpinner;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.mwswing.MJTextField;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PageSetupTest
{
  static final PageFormat LETTER = new PageFormat(); // 612 x 792, imageable 72, 72, 468 x 648

  /**
   * Page setup from the desktop: the options and annotation tabs set up a two-page print; Print
   * finds no printer and says so; the Printable then paints both pages with header, footer
   * (page numbers filled in), notes below the diagram on the first page only, the frame and the
   * edition notice.
   */
  @Test
  public void pageSetupPrintsPagesWithHeaderFooterAndNotes() throws Exception
  {
    MJFrame frame = ExampleDesktop.open();
    Window setup = null;
    try {
      final DiagramView graphView = ExampleDesktop.graphView(frame);
      // The action is started with invokeLater so the test thread stays free to wait for the
      // dialog with showing, whether or not the call returns while the dialog is open.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() { new ShowPageSetupAction(graphView.getAppContext()).actionPerformed(null); }
      });
      // setup is kept so finally can dispose it even when a later step fails.
      final Window dialog = setup = showing("Diagram Print Setup");
      final MJButton print = Gui.onEdt(new Callable<MJButton>() {
        public MJButton call() {
          // Reset runs first, because settings kept from an earlier dialog would otherwise carry
          // into this one.
          named(dialog, MJButton.class, "PageSetup_Reset_Button").doClick();
          // $Model stands for the model name. The name is empty for this diagram, so the header
          // prints as "Diagram", matching the check below.
          named(dialog, MJTextField.class, "PageAnnotationTab_Header_TextField").setText("Diagram $Model");
          // Each # is filled in on print: the first with the page number, the second with the page
          // count, for example "Page 2 of 2".
          named(dialog, MJTextField.class, "PageAnnotationTab_Footer_TextField").setText("Page # of #");
          named(dialog, MJTextArea.class, "PageAnnotationTab_Notes_TextArea").setText("Notes");
          named(dialog, MJComboBox.class, "PageAnnotationTab_Notes_Location_ComboBox").setSelectedIndex(
              DiagramPrintPreferences.NOTES_LOCATION_BELOW);
          named(dialog, MJRadioButton.class, "DiagramOptionsTab_Fit_To_RadioButton").doClick();
          // Fitting to 2 pages wide yields exactly two pages, so page index 2 must report
          // NO_SUCH_PAGE.
          named(dialog, MJSpinner.class, "DiagramOptionsTab_PageWidth_Spinner").setValue(Long.valueOf(2));
          return named(dialog, MJButton.class, "PageSetup_OK_Button");
        }
      });
      // OK is clicked later on the event thread because it opens an error dialog, which showing
      // then waits for.
      SwingUtilities.invokeLater(new Runnable() { public void run() { print.doClick(); } });
      final Window error = showing("Printing Error");
      String message = (String) Gui.findAll(error, JOptionPane.class).get(0).getMessage();
      assertTrue(message, message.contains("no properly configured printers"));
      Gui.onEdt(new Callable<Void>() { public Void call() { error.dispose(); return null; } });
      // Dismissing the printer error leaves the setup dialog open.
      assertTrue(setup.isShowing());

      // The OK button's action is itself the Printable, so pages can be rendered into images
      // without any printer.
      Printable printable = (Printable) print.getAction();
      BufferedImage[] pages = { page(printable, 0), page(printable, 1) };
      assertEquals(Printable.NO_SUCH_PAGE, printable.print(blank().createGraphics(), LETTER, 2));
      // The footer line ends 15 points above the imageable bottom: 72 + 648 = 720, so 705.
      int footerBottom = 72 + 648 - 15;
      for (int i = 0; i < 2; i++) {
        BufferedImage p = pages[i];
        // The frame's left edge gives the diagram band.
        int top = 72, bottom;
        while (!ink(p, 72, 73, top, top + 1)) top++;
        for (bottom = top; ink(p, 72, 73, bottom + 1, bottom + 2); bottom++);
        // Rows above the band must match a header printed alone with its line bottom at 72 plus
        // the font height.
        assertTrue(same(p, annotation(new Header("Diagram"), 72 + fontHeight()), 0, top - 1));
        // The footer's rows, from one font height above its bottom through the bottom row, must
        // match the footer printed alone.
        assertTrue(same(p, annotation(new Footer("Page " + (i + 1) + " of 2"), footerBottom), footerBottom - fontHeight(), footerBottom + 1));
        // Notes sit between the band and the footer, and on the first page only.
        assertEquals(i == 0, ink(p, 72, 540, bottom + 1, footerBottom - fontHeight()));
        // The edition notice is inked at the right, below the footer line and above the imageable
        // bottom.
        assertTrue(ink(p, 400, 540, footerBottom + 2, 72 + 648));
      }
      // A header and notes of the model name alone, which is empty here, print as nothing.
      DiagramPrintPreferences prefs = Gui.findAll(dialog, PageSetupPanel.class).get(0).getDiagramPrintPreferences();
      prefs.setHeader("$Model");
      prefs.setNotes("$Model");
      // Nothing is inked from the page top down to the header line's bottom.
      assertFalse(ink(page(printable, 0), 0, 612, 0, 72 + fontHeight()));
    } finally {
      // setup stays null if showing failed before the dialog appeared.
      if (setup != null)
        setup.dispose();
      frame.dispose();
    }
  }

  /** Close keeps the tabs' values for the next dialog; Reset brings back the defaults in both tabs. */
  @Test
  public void closeKeepsSettingsAndResetRestoresDefaults() throws Exception
  {
    Gui.onEdt(new Callable<Void>() {
      public Void call() {
        // A context with all nulls is enough for a panel that is never tied to a diagram.
        BaseBDEAppContext ctx = new BaseBDEAppContext(null, null, null);
        PageSetupPanel first = new PageSetupPanel(ctx);
        named(first, MJTextField.class, "PageAnnotationTab_Header_TextField").setText("Title");
        named(first, MJComboBox.class, "PageAnnotationTab_Notes_Location_ComboBox").setSelectedIndex(0);
        named(first, MJRadioButton.class, "DiagramOptionsTab_Fit_To_RadioButton").doClick();
        named(first, MJSpinner.class, "DiagramOptionsTab_PageHeight_Spinner").setValue(Long.valueOf(3));
        named(first, MJCheckBox.class, "DiagramOptionsTab_PrintFrame_CheckBox").setSelected(false);
        named(first, MJButton.class, "PageSetup_Cancel_Button").doClick();

        // A second panel on the same context shows what the first one held when it was closed.
        PageSetupPanel next = new PageSetupPanel(ctx);
        MJSpinner pagesTall = named(next, MJSpinner.class, "DiagramOptionsTab_PageHeight_Spinner");
        MJSpinner percent = named(next, MJSpinner.class, "DiagramOptionsTab_Scale_Spinner");
        MJCheckBox firstPageOnly = named(next, MJCheckBox.class, "PageAnnotationTab_ShowNotes_CheckBox");
        assertEquals("Title", named(next, MJTextField.class, "PageAnnotationTab_Header_TextField").getText());
        assertTrue(named(next, MJRadioButton.class, "DiagramOptionsTab_Fit_To_RadioButton").isSelected());
        assertEquals(Long.valueOf(3), pagesTall.getValue());
        // Fit mode enables the page-count spinners and the first-page-only notes box and disables
        // the percent spinner; Reset reverses all three.
        assertTrue(pagesTall.isEnabled() && !percent.isEnabled() && firstPageOnly.isEnabled());
        assertFalse(named(next, MJCheckBox.class, "DiagramOptionsTab_PrintFrame_CheckBox").isSelected());

        named(next, MJButton.class, "PageSetup_Reset_Button").doClick();
        assertEquals("", named(next, MJTextField.class, "PageAnnotationTab_Header_TextField").getText());
        assertTrue(named(next, MJRadioButton.class, "DiagramOptionsTab_Adjust_To_Radio_Button").isSelected());
        assertEquals(Long.valueOf(100), percent.getValue());
        assertEquals(Long.valueOf(1), pagesTall.getValue());
        assertTrue(!pagesTall.isEnabled() && percent.isEnabled() && !firstPageOnly.isEnabled());
        assertTrue(named(next, MJCheckBox.class, "DiagramOptionsTab_PrintFrame_CheckBox").isSelected());

        // Reloading fit mode while "Adjust" is selected selects "Fit", which saving keeps.
        next.getDiagramPrintPreferences().setScaleInPercent(false);
        next.loadPrintPreferenceObject();
        assertTrue(named(next, MJRadioButton.class, "DiagramOptionsTab_Fit_To_RadioButton").isSelected());
        next.savePrintPreferencesInObject();
        assertFalse(next.getDiagramPrintPreferences().isScaleInPercent());
        // A final Reset leaves the kept settings at their defaults after the test.
        named(next, MJButton.class, "PageSetup_Reset_Button").doClick();
        return null;
      }
    });
  }

  /**
   * The annotation buttons insert at the caret of the last clicked field: the author and page
   * format chosen in the Edit dialog, and the date in its format.
   */
  @Test
  public void annotationButtonsInsertAtTheCaret() throws Exception
  {
    // The owner frame is only a parent for the dialog and is never shown.
    final MJFrame owner = new MJFrame("");
    SwingUtilities.invokeLater(new Runnable() {
      public void run() { new PageSetupPanel(new BaseBDEAppContext(null, null, null)).showAsDialog(owner); }
    });
    final Window tab = showing("Diagram Print Setup");
    SwingUtilities.invokeLater(new Runnable() {
      public void run() { named(tab, MJButton.class, "PageAnnotationTab_Edit_Button").doClick(); }
    });
    final Window edit = showing("Customize Page Annotation");
    try {
      Calendar now = Calendar.getInstance();
      String[] texts = Gui.onEdt(new Callable<String[]>() {
        public String[] call() {
          named(edit, MJTextField.class, "CustomizePageAnnotation_AuthorName_TextField").setText("Ann Lee");
          named(edit, MJComboBox.class, "CustomizePageAnnotation_DateFormat_ComboBox").setSelectedItem("dd-mm-yyyy:HH:MM:SS");
          named(edit, MJComboBox.class, "CustomizePageAnnotation_PageFormat_ComboBox").setSelectedItem("Page No. # of #");
          named(edit, MJButton.class, "CustomizePageAnnotation_OK_Button").doClick();
          MJTextField header = named(tab, MJTextField.class, "PageAnnotationTab_Header_TextField");
          header.setText("Report");
          // With the caret at 0, the author and page-format texts are inserted before "Report", in
          // click order, each followed by a space.
          header.setCaretPosition(0);
          named(tab, MJButton.class, "PageAnnotationTab_Author_Button").doClick();
          named(tab, MJButton.class, "PageAnnotationTab_Page_Button").doClick();
          MJTextField footer = named(tab, MJTextField.class, "PageAnnotationTab_Footer_TextField");
          // A click on the footer makes it the field that the next annotation button inserts into.
          footer.dispatchEvent(new MouseEvent(footer, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false));
          named(tab, MJButton.class, "PageAnnotationTab_Date_Button").doClick();
          return new String[] { header.getText(), footer.getText() };
        }
      });
      // The Edit dialog's OK has closed and released it.
      assertFalse(edit.isDisplayable());
      assertEquals("Ann Lee Page No. # of # Report", texts[0]);
      // The chosen format prints day, month and year from today, a colon-separated time, AM or PM,
      // then a trailing space.
      assertTrue(texts[1], texts[1].matches(String.format("%02d-%02d-%d:\\d\\d:\\d\\d:\\d\\d [AP]M ",
          now.get(Calendar.DATE), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR))));
    } finally {
      edit.dispose();
      tab.dispose();
      owner.dispose();
    }
  }

  /**
   * Flushes and checks the window list up to 200 times, 10 ms apart. Only a showing Dialog with
   * exactly this title counts.
   */
  static Window showing(String title) throws Exception
  {
    for (int i = 0; i < 200; i++) {
      Gui.flush();
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle()))
          return w;
      Thread.sleep(10);
    }
    // An AssertionError makes a dialog that never appears fail the test.
    throw new AssertionError("no dialog " + title);
  }

  static BufferedImage blank()
  {
    // One pixel per point of a letter page. The fill is needed because a new RGB image starts
    // black.
    BufferedImage image = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 612, 792);
    return image;
  }

  /**
   * Prints the page on the event thread into a blank page in black ink, and fails unless the page
   * exists.
   */
  static BufferedImage page(final Printable printable, final int index) throws Exception
  {
    return Gui.onEdt(new Callable<BufferedImage>() {
      public BufferedImage call() throws Exception {
        BufferedImage image = blank();
        Graphics2D g = image.createGraphics();
        g.setColor(Color.black);
        assertEquals(Printable.PAGE_EXISTS, printable.print(g, LETTER, index));
        return image;
      }
    });
  }

  /** A header or footer printed alone across the imageable width with its line's bottom at y. */
  static BufferedImage annotation(HeaderAndFooter a, float y)
  {
    BufferedImage image = blank();
    Graphics2D g = image.createGraphics();
    g.setColor(Color.black);
    g.setFont(BlockStyle.defaultFont);
    // Prints across the imageable band of LETTER: left edge 72, width 468.
    a.print(g, 72, y, 468);
    return image;
  }

  static int fontHeight()
  {
    // Measured with the same default block font that annotation prints with.
    return blank().createGraphics().getFontMetrics(BlockStyle.defaultFont).getHeight();
  }

  static boolean ink(BufferedImage image, int x0, int x1, int y0, int y1)
  {
    // Searches the half-open box x0 to x1 by y0 to y1. A low byte under 128 counts as ink, so
    // black text counts and white paper does not.
    for (int y = y0; y < y1; y++)
      for (int x = x0; x < x1; x++)
        if ((image.getRGB(x, y) & 0xff) < 128)
          return true;
    return false;
  }

  /** Whether rows y0 to y1 (exclusive) of the two images match. */
  static boolean same(BufferedImage a, BufferedImage b, int y0, int y1)
  {
    // Compares every column over the full width; both images come from blank, so they have the
    // same size.
    for (int y = y0; y < y1; y++)
      for (int x = 0; x < a.getWidth(); x++)
        if (a.getRGB(x, y) != b.getRGB(x, y))
          return false;
    return true;
  }
}
