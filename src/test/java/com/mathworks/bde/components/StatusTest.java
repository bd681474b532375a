/*
 * Drives a StatusBar and a StatusIndicatorPanel through Swing and checks the text and labels they
 * show. Every component change runs on the event thread through Gui.onEdt, which returns the
 * callable's result so the test thread can assert on it. Gui.flush lets queued updates land before
 * a check. Both tests dispose their frame in finally, so a failed assertion leaves no window open.
 */
package com.mathworks.bde.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.indicator.Indicator;
import com.mathworks.bde.elements.blocks.indicator.IndicatorBlock;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.ImageIcon;

import org.junit.Test;

public class StatusTest
{
  /** Moving the pointer over a block of the example diagram shows its name in the StatusBar; leaving it clears the text. */
  @Test
  public void statusBarShowsDiagramStatus() throws Exception
  {
    final MJFrame frame = ExampleDesktop.open();
    try {
      final DiagramView graphView = ExampleDesktop.graphView(frame);
      // The bar is built on the event thread and added to the south of the content pane. validate
      // lays it out inside the frame before any event is sent.
      final StatusBar bar = Gui.onEdt(new Callable<StatusBar>() {
        public StatusBar call() {
          StatusBar b = new StatusBar(graphView.getDiagram());
          frame.getContentPane().add(b, BorderLayout.SOUTH);
          frame.validate();
          return b;
        }
      });
      Block sink = ExampleDesktop.block(graphView, "Sink");
      // Offsetting the point by 10 from the block's top-left corner keeps it inside the block
      // rather than on its edge.
      final Rectangle r = sink.getBounds();
      Gui.onEdt(new Callable<Void>() {
        public Void call() {
          // A plain MOUSE_MOVED with no modifiers and no clicks. It is dispatched directly, so the
          // view's listeners run before this call returns.
          graphView.dispatchEvent(new MouseEvent(graphView, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 10, r.y + 10, 0, false));
          return null;
        }
      });
      // The bar shows the hovered block's name followed by one space, so with no block under the
      // pointer only the space is left.
      assertEquals("Sink ", bar.getText());
      Gui.onEdt(new Callable<Void>() {
        public Void call() {
          // The point (5, 5) must lie on empty canvas, away from every block of the example
          // diagram, for the text to clear.
          graphView.dispatchEvent(new MouseEvent(graphView, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false));
          return null;
        }
      });
      assertEquals(" ", bar.getText());
      // Off the event thread the text arrives later, on it.
      graphView.getDiagram().setStatus("Laid out");
      Gui.flush();
      assertEquals("Laid out ", bar.getText());
    } finally {
      frame.dispose();
    }
  }

  /** StatusIndicatorPanel shows a block's indicators on screen, each with its description and icon, in brackets. */
  @Test
  public void indicatorPanelShowsIndicators() throws Exception
  {
    // Two separate image objects let assertSame tell which indicator's icon ended up on which
    // label.
    final Image a = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
    final Image b = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
    final IndicatorBlock block = new IndicatorBlock();
    block.addIndicator(new Indicator(a, "Warning"));
    block.addIndicator(new Indicator(b, "Error"));
    final MJFrame frame = new MJFrame("");
    final StatusIndicatorPanel panel = Gui.onEdt(new Callable<StatusIndicatorPanel>() {
      public StatusIndicatorPanel call() {
        StatusIndicatorPanel p = new StatusIndicatorPanel();
        frame.getContentPane().add(p);
        frame.setSize(300, 80);
        frame.setVisible(true);
        // The update runs after setVisible, so the labels are created on a panel that is already
        // displayed.
        p.update(block);
        return p;
      }
    });
    try {
      Gui.flush();
      List<MJLabel> labels = Gui.findAll(panel, MJLabel.class);
      // Expects three labels for two indicators: "(" first, then one label per indicator. Each
      // description is followed by ", " except the last, which carries ")".
      assertEquals(3, labels.size());
      assertEquals("(", labels.get(0).getText());
      assertEquals("Warning, ", labels.get(1).getText());
      assertEquals("Error)", labels.get(2).getText());
      // The label's ImageIcon wraps the very image given to the Indicator.
      assertSame(a, ((ImageIcon) labels.get(1).getIcon()).getImage());
      assertSame(b, ((ImageIcon) labels.get(2).getIcon()).getImage());
      // An update on the panel already on screen replaces the labels and lays them out.
      block.clearIndicators();
      block.addIndicator(new Indicator(a, "Warning"));
      Gui.onEdt(new Callable<Void>() { public Void call() { panel.update(block); return null; } });
      Gui.flush();
      labels = Gui.findAll(panel, MJLabel.class);
      // Only "(" and "Warning)" remain, which shows the old labels were removed, not kept beside
      // the new one.
      assertEquals(2, labels.size());
      assertEquals("Warning)", labels.get(1).getText());
      // A label that is showing with a positive width has been laid out, not merely added to the
      // panel.
      assertTrue(labels.get(1).isShowing() && labels.get(1).getWidth() > 0);
    } finally {
      frame.dispose();
    }
  }
}
