/*
 * Checks the fit-to-view key F on a DiagramView when the diagram is empty and again once it holds
 * a block. The desktop comes from BDEExample, with an extra diagram named Empty. The view showing
 * that diagram is found by identity once pending events have been flushed, and the scale is
 * checked to be positive and finite after each press.
 */
package com.mathworks.bde.components;

import static org.junit.Assert.assertTrue;

import com.mathworks.bde.Gui;
import com.mathworks.bde.clients.BDEDesktop;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJFrame;

import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import example.BDEExample;

import org.junit.Test;

public class DiagramScrollPaneTest
{
  /** F on an empty diagram keeps a finite scale; once it holds a block, F zooms in to fit it. */
  @Test
  public void fitOnEmptyDiagramKeepsFiniteScale() throws Exception
  {
    // An array lets the Callable hand the new diagram back so the view showing it can be found.
    final Diagram[] empty = new Diagram[1];
    final MJFrame frame = Gui.onEdt(new Callable<MJFrame>() {
      public MJFrame call() {
        BDEDesktop desktop = BDEExample.createDesktop();
        empty[0] = desktop.addDiagram("Empty");
        desktop.getMainFrame().setVisible(true);
        return desktop.getMainFrame();
      }
    });
    try {
      // Flushing events first lets the frame lay out and create the views that are searched for
      // below.
      Gui.flush();
      Gui.onEdt(new Callable<Void>() {
        public Void call() {
          DiagramView view = null;
          for (DiagramView v : Gui.findAll(frame, DiagramView.class))
            if (v.getDiagram() == empty[0])
              view = v;
          // An empty diagram has no extent to fit, so the scale must stay positive and must not
          // become infinite from dividing by a zero size.
          Gui.press(view, KeyEvent.VK_F, 0);
          assertTrue(view.getScale() > 0 && !Double.isInfinite(view.getScale()));

          Block block = new Block();
          // An 80 by 40 block is smaller than the view, so fitting it must zoom in past a scale of
          // 1.
          block.setBounds(0, 0, 80, 40);
          empty[0].add(block);
          Gui.press(view, KeyEvent.VK_F, 0);
          assertTrue(view.getScale() > 1 && !Double.isInfinite(view.getScale()));
          return null;
        }
      });
    } finally {
      frame.dispose();
    }
  }
}
