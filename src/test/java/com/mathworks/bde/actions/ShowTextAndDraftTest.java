/*
 * Checks block name visibility and draft rendering by painting the view into an image and counting
 * distinct colours. colours paints the view on the EDT into a 400x300 RGB image and collects the
 * RGB values in a half-open rectangle. nameShown reads a strip under Source, and lineShades reads
 * a box along the Source–Sink line. The first test hides and shows names with ShowTextAction and
 * ShowBlockTextAction. The second toggles draft mode with Ctrl+D.
 */
package com.mathworks.bde.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.BlockStyle;
import com.mathworks.mwswing.MJFrame;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;

import org.junit.Test;

public class ShowTextAndDraftTest
{
  /** The colours the view paints in the area, as the set of their RGB values. */
  private static Set<Integer> colours(DiagramView view, int x0, int y0, int x1, int y1) throws Exception
  {
    return Gui.onEdt(() -> {
      // Only the top-left 400x300 of the view is painted, so every area passed in must lie inside
      // it or getRGB throws.
      BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      view.paint(g);
      g.dispose();
      Set<Integer> found = new HashSet<Integer>();
      for (int x = x0; x < x1; x++)
        for (int y = y0; y < y1; y++)
          found.add(image.getRGB(x, y));
      return found;
    });
  }

  /** Whether anything but the background is painted in the strip under the Source block, where its name stands. */
  private static boolean nameShown(DiagramView view) throws Exception
  {
    // More than one colour in x 60–139, y 102–117 means something besides the background is
    // painted there.
    return colours(view, 60, 102, 140, 118).size() > 1;
  }

  /** The shades along the line from Source to Sink: the background and the line's colour, more where antialiased. */
  private static int lineShades(DiagramView view) throws Exception
  {
    // An antialiased line adds in-between shades, so more than two colours means antialiasing and
    // exactly two means draft.
    return colours(view, 150, 100, 250, 150).size();
  }

  /**
   * ShowTextAction hides or shows the names of the action elements; ShowBlockTextAction toggles one block's
   * name, or, with a context, sets all selected blocks alike; the view paints the names accordingly.
   */
  @Test
  public void showAndHideBlockText() throws Exception
  {
    MJFrame frame = ExampleDesktop.open();
    try {
      DiagramView view = ExampleDesktop.graphView(frame);
      BDEAppContext apps = view.getAppContext();
      Block source = ExampleDesktop.block(view, "Source"), sink = ExampleDesktop.block(view, "Sink");
      assertTrue(nameShown(view));

      // While the name is visible, the point (100, 108) in its strip counts as the text location.
      assertTrue(source.isTextLocation(new Point(100, 108)));
      ExampleDesktop.edt(() -> new ShowTextAction(apps, false).actionPerformed(null));
      for (Object e : view.getDiagram().getElements().getCollection())
        if (e instanceof Block)
          assertFalse(((Block) e).isTextVisible());
      assertFalse(nameShown(view));
      assertFalse(source.isTextLocation(new Point(100, 108)));   // a hidden name is not edited

      ShowBlockTextAction toggle = new ShowBlockTextAction("Text", source);
      // With the name hidden, the action built from "Text" is labelled "Show Text".
      assertEquals("Show Text", toggle.getValue(Action.NAME));
      ExampleDesktop.edt(() -> toggle.actionPerformed(null));
      // Showing the name through this toggle places it at BOTTOM.
      assertEquals(BlockStyle.BOTTOM, source.getTextPosition());
      assertTrue(nameShown(view));

      ExampleDesktop.edt(() -> {
        view.getDiagram().getSelectionManager().add(source);
        view.getDiagram().getSelectionManager().add(sink);
        // Built with the app context, the action applies to every selected block, so Source and
        // Sink both end up with visible names.
        new ShowBlockTextAction("Text", sink, apps).actionPerformed(null);
      });
      assertTrue(source.isTextVisible());
      assertTrue(sink.isTextVisible());

      ExampleDesktop.edt(() -> {
        // Source's position is set to RIGHT before hiding, so the show below demonstrates that a
        // hidden name keeps its position.
        source.setTextPosition(BlockStyle.RIGHT);
        new ShowTextAction(apps, false).actionPerformed(null);
      });
      assertFalse(source.isTextVisible());
      ExampleDesktop.edt(() -> new ShowTextAction(apps, true).actionPerformed(null));
      assertEquals(BlockStyle.RIGHT, source.getTextPosition());
      assertTrue(sink.isTextVisible());
    } finally {
      frame.dispose();
    }
  }

  /** Ctrl+D switches the view's draft rendering, without antialiasing, on and off. */
  @Test
  public void ctrlDTogglesDraft() throws Exception
  {
    MJFrame frame = ExampleDesktop.open();
    try {
      DiagramView view = ExampleDesktop.graphView(frame);
      assertFalse(view.isDraft());
      assertTrue(lineShades(view) > 2);
      // The key press is sent on the EDT; each press flips draft mode.
      ExampleDesktop.edt(() -> Gui.press(view, KeyEvent.VK_D, InputEvent.CTRL_MASK));
      assertTrue(view.isDraft());
      assertEquals(2, lineShades(view));
      ExampleDesktop.edt(() -> Gui.press(view, KeyEvent.VK_D, InputEvent.CTRL_MASK));
      assertFalse(view.isDraft());
      assertTrue(lineShades(view) > 2);
    } finally {
      frame.dispose();
    }
  }
}
