/*
 * Checks DiagramView's coordinate handling under zoom and pan. A pasted block must land under the
 * click, a repaint request must cover the block's area on screen, and an image-painted drag must
 * draw the block where it lies. View pixels are found as (diagram coordinate + offset) * scale.
 * Painting is checked by rendering paintComponent into a BufferedImage and counting pure red
 * pixels of a block whose background is set to red.
 */
package com.mathworks.bde.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.controllers.DragSet;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.util.BDEUtil;
import com.mathworks.mwswing.MJFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.RepaintManager;

import org.junit.Test;

public class DiagramViewTest
{
  /** At 200%, the background menu's Paste centres the copied block (with its text) under the click. */
  @Test
  public void pasteHereAtZoomLandsUnderClick() throws Exception
  {
    final MJFrame frame = ExampleDesktop.open();
    try {
      Rectangle pasted = Gui.onEdt(new Callable<Rectangle>() {
        public Rectangle call() {
          DiagramView view = ExampleDesktop.graphView(frame);
          Diagram diagram = view.getDiagram();
          // A copy of the element list taken before pasting lets the pasted block be told apart
          // afterwards as the one element not in this list.
          List<Object> before = new ArrayList<Object>(diagram.getElements().getCollection());
          diagram.getSelectionManager().add((Block) before.get(0));
          Gui.press(view, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
          // The zoom is set after copying, so the paste must convert the click from 200% view
          // pixels back to diagram coordinates.
          view.setScale(2.0);

          // the empty diagram point (200, 60), in view pixels
          int x = (200 + view.getXOffset()) * 2, y = (60 + view.getYOffset()) * 2;
          // A right-button press followed by a release at the same point opens the background
          // popup menu.
          view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0,
              InputEvent.BUTTON3_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON3));
          view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1,
              false, MouseEvent.BUTTON3));
          // The popup that opened is the first entry of the current menu selection path.
          JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
          for (Component item : menu.getComponents())
            if (item instanceof JMenuItem && "Paste".equals(((JMenuItem) item).getText()))
              ((JMenuItem) item).doClick(0);
          // Hiding the menu keeps it from lingering and taking the events of later tests.
          menu.setVisible(false);

          for (Object e : diagram.getElements().getCollection())
            if (!before.contains(e))
              return ((Block) e).getOuterBounds();
          return null;
        }
      });
      // A tolerance of 1 allows for integer rounding when the click is mapped back to the diagram;
      // the outer bounds include the block's text.
      assertEquals(200, pasted.getCenterX(), 1);
      assertEquals(60, pasted.getCenterY(), 1);
    } finally {
      frame.dispose();
    }
  }

  /** How many pixels of the area the view paints red. */
  private static int redPixels(DiagramView view, Rectangle area)
  {
    // The image reaches from 0,0 to the area's far corner, so image pixels line up with view
    // pixels and every pixel of the area exists.
    BufferedImage image = new BufferedImage(area.x + area.width, area.y + area.height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setClip(0, 0, image.getWidth(), image.getHeight());
    // The component is painted straight into the image, with no window or repaint queue involved.
    view.paintComponent(g);
    g.dispose();
    int red = 0;
    for (int x = area.x; x < area.x + area.width; x++)
      for (int y = area.y; y < area.y + area.height; y++)
        if (image.getRGB(x, y) == Color.red.getRGB())
          red++;
    return red;
  }

  /**
   * At 1% a block can be dragged; zoomed to 200% and panned, a block's repaint covers it on screen and a block
   * being dragged is drawn where it lies. Lightening white leaves it white.
   */
  @Test
  public void zoomedPannedViewRepaintsAndDragsInPlace() throws Exception
  {
    ExampleDesktop.withGraphView(view -> {
      Block sink = ExampleDesktop.block(view, "Sink");
      sink.setBackground(Color.red);
      view.getDiagram().getSelectionManager().add(sink);
      Rectangle b = sink.getBounds();
      Point cursor = new Point(b.x + 5, b.y + 5);
      // At 1% the drag is started and stopped at once; the test only needs this to run without
      // failing at such a small scale.
      view.setScale(0.01);
      view.setPaintUsingImages(true, new DragSet(view.getDiagram()), cursor);
      view.setPaintUsingImages(false, null, null);

      view.setScale(2.0);
      view.pan(100, 80);
      // For a block at diagram x 100 with an offset of 0, the left edge lands at (100 + 0) * 2 =
      // 200 view pixels, and its width doubles.
      Rectangle shown = new Rectangle((b.x + view.getXOffset()) * 2, (b.y + view.getYOffset()) * 2, b.width * 2, b.height * 2);

      // Clearing the view's dirty region first means that any region found afterwards comes only
      // from repaintNeeded.
      RepaintManager.currentManager(view).markCompletelyClean(view);
      // repaintNeeded takes diagram bounds, and the dirty region must still cover the zoomed and
      // panned rectangle on screen.
      view.repaintNeeded(b);
      assertTrue(RepaintManager.currentManager(view).getDirtyRegion(view).contains(shown));

      int red = redPixels(view, shown);
      // More than half of the rectangle must be red, which shows the block is painted at the place
      // the formula gives.
      assertTrue(red > shown.width * shown.height / 2);
      view.setPaintUsingImages(true, new DragSet(view.getDiagram()), cursor);
      // The drag position equals the cursor the drag set was made with, so the block should not
      // move; the red count may differ by at most a twentieth of the area.
      view.setX(cursor.x);
      view.setY(cursor.y);
      assertEquals(red, redPixels(view, shown), shown.width * shown.height / 20);
      view.setPaintUsingImages(false, null, null);

      assertEquals(Color.white, BDEUtil.lightenRGB(Color.white));
    });
  }
}
