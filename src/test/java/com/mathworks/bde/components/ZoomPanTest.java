package com.mathworks.bde.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.actions.BDEAppContext;
import com.mathworks.bde.actions.ExpandAction;
import com.mathworks.bde.actions.PanAction;
import com.mathworks.bde.actions.PanSelectionToCenterAction;
import com.mathworks.bde.clients.DiagramViewDTClient;
import com.mathworks.bde.components.widgets.Slider;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJFrame;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ZoomPanTest
{
  private MJFrame frame;
  private DiagramView view;
  private DiagramScrollPane pane;

  private void open() throws Exception
  {
    frame = ExampleDesktop.open();
    view = ExampleDesktop.graphView(frame);
    pane = view.scrollPane;
  }

  private static void run(final Runnable r) throws Exception
  {
    Gui.onEdt(new Callable<Object>() { public Object call() { r.run(); return null; } });
    Gui.flush();
  }

  private double scale() throws Exception
  {
    return Gui.onEdt(new Callable<Double>() { public Double call() { return view.getScale(); } });
  }

  /** Every element of the diagram lies, at the view's scale, inside the visible rectangle. */
  private void assertShowsAll() throws Exception
  {
    Gui.onEdt(new Callable<Object>() { public Object call() {
      Rectangle visible = pane.getViewRectangle();
      double s = view.getScale();
      for (DiagramElement e : view.getDiagram().getElements().getCollection()) {
        Rectangle b = e.getOuterBounds();
        Rectangle shown = new Rectangle((int) (b.x * s), (int) (b.y * s), (int) (b.width * s), (int) (b.height * s));
        assertTrue(e + " " + shown + " outside " + visible, visible.contains(shown));
      }
      return null; } });
  }

  /** Z and Shift+Z zoom in and out by 1.1, = and - scale by 1.1, and F fits all elements. */
  @Test
  public void keysZoomAndFit() throws Exception
  {
    open();
    try {
      int[][] keys = {{KeyEvent.VK_Z, 0}, {KeyEvent.VK_Z, InputEvent.SHIFT_MASK}, {KeyEvent.VK_EQUALS, 0}, {KeyEvent.VK_MINUS, 0}};
      double[] scales = {1.1, 1.0, 1.1, 1.0};
      for (int i = 0; i < keys.length; i++) {
        final int[] key = keys[i];
        run(new Runnable() { public void run() { ExampleDesktop.press(view, key[0], key[1]); } });
        assertEquals(scales[i], scale(), 1e-9);
      }
      run(new Runnable() { public void run() { view.setScale(0.3); } });
      run(new Runnable() { public void run() { ExampleDesktop.press(view, KeyEvent.VK_F, 0); } });
      assertTrue(scale() > 1.5);
      assertShowsAll();
    } finally {
      frame.dispose();
    }
  }

  /** The tool bar's zoom control: combo entries, slider, zoom buttons, Fit All and Fit Selected. */
  @Test
  public void toolbarZoomControl() throws Exception
  {
    open();
    try {
      DiagramViewDTClient client = (DiagramViewDTClient) SwingUtilities.getAncestorOfClass(DiagramViewDTClient.class, pane);
      ZoomControlPanel zoom = Gui.findAll(client.getToolBar(), ZoomControlPanel.class).get(0);
      final MJComboBox combo = (MJComboBox) named(zoom, "Diagram_Scale_ComboBox");
      final Slider slider = (Slider) named(zoom, "Diagram_Scale_Slider");
      final MJButton zoomIn = (MJButton) named(zoom, "Diagram_ZoomIn_Button");
      final MJButton zoomOut = (MJButton) named(zoom, "Diagram_ZoomOut_Button");

      run(new Runnable() { public void run() { combo.setSelectedItem("200%"); } });
      assertEquals(2.0, scale(), 1e-9);
      run(new Runnable() { public void run() { zoomOut.doClick(); } });
      assertEquals(2.0 / 1.1, scale(), 1e-9);
      assertEquals("182%", combo.getSelectedItem());
      run(new Runnable() { public void run() { zoomIn.doClick(); } });
      assertEquals(2.0, scale(), 1e-9);
      run(new Runnable() { public void run() { slider.setValue(-Math.log10(2) * 100); } });
      assertEquals(0.5, scale(), 1e-6);

      run(new Runnable() { public void run() { combo.setSelectedItem("Fit All"); } });
      assertTrue(scale() > 1.5);
      assertShowsAll();

      final Block sink = ExampleDesktop.block(view, "Sink");
      run(new Runnable() { public void run() {
        view.getDiagram().getSelectionManager().add(sink);
        combo.setSelectedItem("Fit Selected");
      } });
      Rectangle visible = pane.getViewRectangle();
      Rectangle b = sink.getOuterBounds();
      double s = scale();
      assertEquals(visible.width, b.width * s, 1.0);
      assertEquals(visible.x + visible.width / 2.0, (b.x + b.width / 2.0) * s, 2.0);
      assertEquals(visible.y + visible.height / 2.0, (b.y + b.height / 2.0) * s, 2.0);
    } finally {
      frame.dispose();
    }
  }

  /** PanAction scrolls by diagram units, PanSelectionToCenterAction centres the selection, ExpandAction spreads blocks. */
  @Test
  public void panAndExpandActions() throws Exception
  {
    open();
    try {
      final BDEAppContext apps = view.getAppContext();
      run(new Runnable() { public void run() { view.setScale(2.0); } });
      Rectangle before = pane.getViewRectangle();
      run(new Runnable() { public void run() { new PanAction(apps, 50, 30).actionPerformed(null); } });
      Rectangle after = pane.getViewRectangle();
      assertEquals(before.x + 100, after.x);
      assertEquals(before.y + 60, after.y);

      final Block sink = ExampleDesktop.block(view, "Sink");
      run(new Runnable() { public void run() {
        view.getDiagram().getSelectionManager().add(sink);
        new PanSelectionToCenterAction(apps).actionPerformed(null);
      } });
      Rectangle visible = pane.getViewRectangle();
      Rectangle b = sink.getOuterBounds();
      assertEquals(visible.x + visible.width / 2.0, (b.x + b.width / 2.0) * 2, 2.0);
      assertEquals(visible.y + visible.height / 2.0, (b.y + b.height / 2.0) * 2, 2.0);

      final Block other = ExampleDesktop.block(view, "Other");
      run(new Runnable() { public void run() {
        view.getDiagram().getSelectionManager().add(other);
        new ExpandAction(apps, 1.5).actionPerformed(null);
      } });
      assertEquals(300, sink.getBounds().x - other.getBounds().x);
      assertEquals(-150, sink.getBounds().y - other.getBounds().y);
      assertShowsAll();
    } finally {
      frame.dispose();
    }
  }

  private static Component named(Component root, String name)
  {
    for (Component c : Gui.findAll(root, Component.class))
      if (name.equals(c.getName()))
        return c;
    throw new AssertionError("no " + name);
  }
}
