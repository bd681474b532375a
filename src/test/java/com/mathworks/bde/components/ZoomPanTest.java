/*
 * Exercises zooming, fitting and panning of the example diagram's DiagramView through keys, the
 * tool bar's zoom control and the action classes. A fresh example desktop is opened before each
 * test and disposed after it, so scale and scroll position never carry over between tests. The
 * view and its DiagramScrollPane are fetched once and shared by the helpers. Checks compare the
 * pane's view rectangle with element bounds multiplied by the view's scale.
 */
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

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ZoomPanTest
{
  private MJFrame frame;
  private DiagramView view;
  private DiagramScrollPane pane;

  @Before
  public void open() throws Exception
  {
    frame = ExampleDesktop.open();
    view = ExampleDesktop.graphView(frame);
    // The scroll pane is read straight from the view's field; all visible-rectangle checks go
    // through it.
    pane = view.scrollPane;
  }

  @After
  public void close()
  {
    frame.dispose();
  }

  /** Every element of the diagram lies, at the view's scale, inside the visible rectangle. */
  private void assertShowsAll() throws Exception
  {
    // Runs on the event thread so the view rectangle and the scale are read together. Each scaled
    // coordinate is truncated to int, so x 105 at scale 1.5 becomes 157.
    ExampleDesktop.edt(() -> {
      Rectangle visible = pane.getViewRectangle();
      double s = view.getScale();
      for (DiagramElement e : view.getDiagram().getElements().getCollection()) {
        Rectangle b = e.getOuterBounds();
        Rectangle shown = new Rectangle((int) (b.x * s), (int) (b.y * s), (int) (b.width * s), (int) (b.height * s));
        // contains needs the whole scaled rectangle inside, edges included. The message names the
        // element and both rectangles.
        assertTrue(e + " " + shown + " outside " + visible, visible.contains(shown));
      }
    });
  }

  /** The view rectangle's centre lies on the block's centre, at the view's scale. */
  private void assertCentredOn(Block block)
  {
    Rectangle visible = pane.getViewRectangle();
    Rectangle b = block.getOuterBounds();
    // The 2-pixel tolerance absorbs the int rounding of both rectangles.
    assertEquals(visible.getCenterX(), b.getCenterX() * view.getScale(), 2.0);
    assertEquals(visible.getCenterY(), b.getCenterY() * view.getScale(), 2.0);
  }

  /** Z and Shift+Z zoom in and out by 1.1, = and - scale by 1.1, and F fits all elements. */
  @Test
  public void keysZoomAndFit() throws Exception
  {
    // Each pair is a key code and its modifier mask. scales holds the expected scale after each
    // press in turn: 1.0 becomes 1.1 with Z, 1.0 with Shift+Z, 1.1 with =, then 1.0 with -.
    int[][] keys = {{KeyEvent.VK_Z, 0}, {KeyEvent.VK_Z, InputEvent.SHIFT_MASK}, {KeyEvent.VK_EQUALS, 0}, {KeyEvent.VK_MINUS, 0}};
    double[] scales = {1.1, 1.0, 1.1, 1.0};
    for (int i = 0; i < keys.length; i++) {
      int[] key = keys[i];
      // i changes on every pass, so the pair is copied into key, which the lambda can capture.
      ExampleDesktop.edt(() -> Gui.press(view, key[0], key[1]));
      assertEquals(scales[i], view.getScale(), 1e-9);
    }
    // Starting the fit from 0.3 means a scale above 1.5 afterwards proves F enlarged the view
    // rather than leaving it as it was.
    ExampleDesktop.edt(() -> view.setScale(0.3));
    ExampleDesktop.edt(() -> Gui.press(view, KeyEvent.VK_F, 0));
    assertTrue(view.getScale() > 1.5);
    assertShowsAll();
  }

  /** The tool bar's zoom control: combo entries, slider, zoom buttons, Fit All and Fit Selected. */
  @Test
  public void toolbarZoomControl() throws Exception
  {
    // The tool bar is found through the DiagramViewDTClient that contains the scroll pane. Its
    // controls are then looked up by component name.
    DiagramViewDTClient client = (DiagramViewDTClient) SwingUtilities.getAncestorOfClass(DiagramViewDTClient.class, pane);
    ZoomControlPanel zoom = Gui.findAll(client.getToolBar(), ZoomControlPanel.class).get(0);
    MJComboBox combo = (MJComboBox) ExampleDesktop.named(zoom, "Diagram_Scale_ComboBox");
    Slider slider = (Slider) ExampleDesktop.named(zoom, "Diagram_Scale_Slider");
    MJButton zoomIn = (MJButton) ExampleDesktop.named(zoom, "Diagram_ZoomIn_Button");
    MJButton zoomOut = (MJButton) ExampleDesktop.named(zoom, "Diagram_ZoomOut_Button");

    ExampleDesktop.edt(() -> combo.setSelectedItem("200%"));
    assertEquals(2.0, view.getScale(), 1e-9);
    ExampleDesktop.edt(() -> zoomOut.doClick());
    // Zoom out divides by 1.1, and 2.0 / 1.1 = 1.818..., which the combo shows rounded as "182%".
    assertEquals(2.0 / 1.1, view.getScale(), 1e-9);
    assertEquals("182%", combo.getSelectedItem());
    ExampleDesktop.edt(() -> zoomIn.doClick());
    assertEquals(2.0, view.getScale(), 1e-9);
    // The value -100 * log10(2) is about -30.1. Scale 0.5 results, as 10 raised to value / 100
    // gives 0.5.
    ExampleDesktop.edt(() -> slider.setValue(-Math.log10(2) * 100));
    assertEquals(0.5, view.getScale(), 1e-6);

    ExampleDesktop.edt(() -> combo.setSelectedItem("Fit All"));
    assertTrue(view.getScale() > 1.5);
    assertShowsAll();

    Block sink = ExampleDesktop.block(view, "Sink");
    // The selection and the Fit Selected choice happen in one event-thread call, so the fit sees
    // the sink already selected.
    ExampleDesktop.edt(() -> {
      view.getDiagram().getSelectionManager().add(sink);
      combo.setSelectedItem("Fit Selected");
    });
    // Fit Selected makes the sink span the view's width to within a pixel, as well as centring on
    // it.
    assertEquals(pane.getViewRectangle().width, sink.getBounds().width * view.getScale(), 1.0);
    assertCentredOn(sink);
  }

  /** Disabling one zoom slider leaves another slider's track border black. */
  @Test
  public void disablingOneSliderLeavesAnotherBlack() throws Exception
  {
    ExampleDesktop.edt(() -> {
      // With value equal to the minimum, the thumb sits at the left end of the track, leaving the
      // right part bare for the pixel check.
      Slider enabled = new Slider(), disabled = new Slider();
      enabled.setMinimum(-200);
      enabled.setMaximum(100);
      enabled.setValue(-200);
      // Sizing to the preferred size gives paintComponent real dimensions to draw into.
      enabled.setSize(enabled.getPreferredSize());
      // The second slider is disabled before the first one paints. The check therefore shows that
      // its disabled look does not carry over.
      disabled.setSliderEnabled(false);
      BufferedImage image = new BufferedImage(114, 26, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      // Painting straight into an offscreen image needs no window or screen.
      enabled.paintComponent(g);
      g.dispose();
      // the track's inner top edge, right of the thumb
      assertEquals(Color.black.getRGB(), image.getRGB(100, 11));
    });
  }

  /** PanAction scrolls by diagram units, PanSelectionToCenterAction centres the selection, ExpandAction spreads blocks. */
  @Test
  public void panAndExpandActions() throws Exception
  {
    BDEAppContext apps = view.getAppContext();
    ExampleDesktop.edt(() -> view.setScale(2.0));
    Rectangle before = pane.getViewRectangle();
    ExampleDesktop.edt(() -> new PanAction(apps, 50, 30).actionPerformed(null));
    // PanAction's offsets are in diagram units, so at scale 2.0 the view moves by 100 by 60
    // pixels.
    assertEquals(before.x + 100, pane.getViewRectangle().x);
    assertEquals(before.y + 60, pane.getViewRectangle().y);

    Block sink = ExampleDesktop.block(view, "Sink");
    ExampleDesktop.edt(() -> {
      view.getDiagram().getSelectionManager().add(sink);
      new PanSelectionToCenterAction(apps).actionPerformed(null);
    });
    assertCentredOn(sink);

    Block other = ExampleDesktop.block(view, "Other");
    ExampleDesktop.edt(() -> {
      view.getDiagram().getSelectionManager().add(other);
      // The sink is still selected from the centring step, so the expansion acts on both sink and
      // other.
      new ExpandAction(apps, 1.5).actionPerformed(null);
    });
    assertEquals(300, sink.getBounds().x - other.getBounds().x);
    assertEquals(-150, sink.getBounds().y - other.getBounds().y);
    // The spread blocks must still all lie inside the visible rectangle.
    assertShowsAll();
  }
}
