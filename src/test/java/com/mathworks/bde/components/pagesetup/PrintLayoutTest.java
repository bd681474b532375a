/*
 * Checks how the print layout splits the example diagram into pages and where it places header,
 * notes, diagram band and footer on a letter page. open() builds the example desktop before each
 * test and close() disposes its window afterwards. Each case sets DiagramPrintPreferences, and
 * pages() runs a CurrentViewPrintUtil over them to get the pages. The diagram's bounds are then
 * scaled into points with scaled() and compared against the page origins. The numbers 468 and 648
 * are the page's imageable width and height in points, as the assertions use them.
 */
package com.mathworks.bde.components.pagesetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.actions.BDEAppContext;
import com.mathworks.mwswing.MJFrame;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import example.BDEExample;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PrintLayoutTest
{
  /**
   * Set by open() and disposed by close(), so every test starts from a fresh desktop.
   */
  private MJFrame frame;
  /**
   * Context of the graph view inside frame; it is taken after frame exists because the view is
   * looked up from it.
   */
  private BDEAppContext ctx;

  /** The example host's main window, not shown, and the context of its graph diagram's view. */
  @Before
  public void open() throws Exception
  {
    frame = Gui.onEdt(() -> BDEExample.createDesktop().getMainFrame());
    ctx = ExampleDesktop.graphView(frame).getAppContext();
  }

  @After
  public void close()
  {
    frame.dispose();
  }

  /**
   * Percent mode derives the page grid from the scale, fit mode the scale from the grid; either
   * way the grid is centred on the diagram and sheets that miss it are left out.
   */
  @Test
  public void pagesCoverTheDiagramInPercentAndFitModes() throws Exception
  {
    DiagramPrintPreferences prefs = new DiagramPrintPreferences();
    Rectangle bounds = ctx.getFocusDiagram().getElementsBounds();
    // Points per screen pixel: 72 points per inch divided by the screen's pixels per inch turns
    // the diagram's pixel bounds into printed points.
    double toPoints = 72.0 / PrintUtil.getScreenResolution();

    // Just over one page wide: two sheets side by side, one row.
    prefs.setScalePercent((long) Math.ceil(100 * 1.2 * 468 / (bounds.width * toPoints)));
    // The percent is the smallest whole value that makes the printed width 1.2 × 468 points, so
    // the diagram is too wide for one sheet and needs exactly two columns.
    Vector pages = pages(ctx, prefs);
    assertEquals(2, pages.size());
    DiagramPage first = (DiagramPage) pages.get(0), second = (DiagramPage) pages.get(1);
    assertEquals(468, first.getWidth(), 0);
    // The second sheet starts exactly one page width to the right of the first, in the same row.
    assertEquals(first.getOriginTranslateX() + 468, second.getOriginTranslateX(), 0);
    assertEquals(first.getOriginTranslateY(), second.getOriginTranslateY(), 0);
    Rectangle2D printed = scaled(bounds, toPoints * prefs.getScalePercent() / 100.0);
    // With two sheets centred on the diagram, the diagram's centre falls on the seam between them,
    // 468 points right of the first origin; a 2-point tolerance absorbs rounding.
    assertEquals(printed.getCenterX(), first.getOriginTranslateX() + 468, 2);
    assertEquals(printed.getCenterY(), first.getOriginTranslateY() + first.getHeight() / 2, 2);

    // Fit to 3 wide by 1 tall: the diagram fills the grid's limiting side, all three sheets hold part of it.
    prefs.setScaleInPercent(false);
    prefs.setPagesWidth(3);
    prefs.setPagesHeight(1);
    pages = pages(ctx, prefs);
    assertEquals(3, pages.size());
    first = (DiagramPage) pages.get(0);
    printed = scaled(bounds, toPoints * first.getGlobalPrintScaleX());
    // The fit scale makes the limiting ratio exactly 1. For example, a printed width of 1404 = 3 ×
    // 468 gives a width ratio of 1 while the height ratio stays below 1.
    assertEquals(1, Math.max(printed.getWidth() / (3 * 468), printed.getHeight() / first.getHeight()), 0.02);

    // Fit to 1 wide by 3 tall: the width limits, so only the middle sheet meets the diagram.
    prefs.setPagesWidth(1);
    prefs.setPagesHeight(3);
    pages = pages(ctx, prefs);
    // Three rows are laid out, but the sheets above and below miss the diagram and are dropped,
    // leaving one page.
    assertEquals(1, pages.size());
    first = (DiagramPage) pages.get(0);
    printed = scaled(bounds, toPoints * first.getGlobalPrintScaleX());
    // Width is the limiting side, so the printed width equals one page width.
    assertEquals(468, printed.getWidth(), 2);
    assertEquals(printed.getCenterY(), first.getOriginTranslateY() + first.getHeight() / 2, 2);
  }

  /**
   * Header, notes (above or below), diagram band and footer stack without overlapping, the footer
   * ending just above the room kept for the edition notice.
   */
  @Test
  public void annotationsStackAroundTheDiagramBand() throws Exception
  {
    DiagramPrintPreferences prefs = new DiagramPrintPreferences();
    prefs.setHeader("Header");
    prefs.setFooter("Footer");
    prefs.setNotes("Notes on the diagram");
    Graphics2D g = PageSetupTest.blank().createGraphics();
    g.setFont(com.mathworks.bde.elements.blocks.BlockStyle.defaultFont);
    double line = g.getFontMetrics().getHeight();
    // loc indexes NOTES_LOC, and the same index is compared with the NOTES_LOCATION constants
    // below.
    for (int loc = 0; loc < 3; loc++) {
      prefs.setNotesLocation(DiagramPrintPreferences.NOTES_LOC[loc]);
      DiagramPage p = (DiagramPage) pages(ctx, prefs).get(0);
      // Measured with the same font and the 468-point width as the layout, so its height matches
      // the space the page reserves.
      double notes = new DiagramNotes(prefs.getNotes(), prefs).getHeight(g, 468);
      double bandEnd = p.getDiagramOffset() + p.getHeight();
      String where = prefs.getNotesLocation();
      // The footer ends 15 points above the 648-point bottom, which leaves room for the edition
      // notice.
      assertEquals(where, 648 - 15, p.getFooterOffset(), 0.01);
      assertEquals(where, line, p.getHeaderOffset(), 0.01);
      // The band must start at or below the header and end at least one line above the footer.
      assertTrue(where, p.getDiagramOffset() >= p.getHeaderOffset() && bandEnd <= p.getFooterOffset() - line);
      if (loc == DiagramPrintPreferences.NOTES_LOCATION_ABOVE)
        assertTrue(where, p.getNotesOffset() >= p.getHeaderOffset() && p.getNotesOffset() + notes <= p.getDiagramOffset());
      if (loc == DiagramPrintPreferences.NOTES_LOCATION_BELOW)
        assertTrue(where, p.getNotesOffset() >= bandEnd && p.getNotesOffset() + notes <= p.getFooterOffset() - line);
    }
  }

  /**
   * Lays out the pages for letter paper with the blocks' default font, the font whose height the
   * annotation checks use as one line.
   */
  static Vector pages(BDEAppContext ctx, DiagramPrintPreferences prefs)
  {
    PrintUtil util = new CurrentViewPrintUtil(ctx, prefs);
    Graphics2D g = PageSetupTest.blank().createGraphics();
    g.setFont(com.mathworks.bde.elements.blocks.BlockStyle.defaultFont);
    util.configure(PageSetupTest.LETTER, g);
    return util.getDiagramPagesToPrint();
  }

  static Rectangle2D scaled(Rectangle r, double s)
  {
    // Scales origin and size alike, so the centre of the result is the original centre times s.
    return new Rectangle2D.Double(r.x * s, r.y * s, r.width * s, r.height * s);
  }
}
