package com.mathworks.bde.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.clients.DiagramViewDTClient;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJFrame;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class LayoutTest
{
  /** Waits for a layout run of the action to end; the action holds its listeners weakly. */
  static class Done implements LayoutListener
  {
    final CountDownLatch latch = new CountDownLatch(1);
    public void layoutComplete() { latch.countDown(); }
    public void layoutPerecentageEvent(double percent) {}
  }

  private static void runLayout(final AbstractButton button) throws Exception
  {
    Done done = new Done();
    ((LayoutAction) button.getAction()).addListener(done);
    Gui.onEdt(new Callable<Object>() { public Object call() { button.doClick(); return null; } });
    assertTrue(done.latch.await(20, TimeUnit.SECONDS));
    Gui.flush();
  }

  private static double distance(Block a, Block b)
  {
    Rectangle ra = a.getBounds(), rb = b.getBounds();
    return Math.hypot(ra.getCenterX() - rb.getCenterX(), ra.getCenterY() - rb.getCenterY());
  }

  /** The tool bar's Layout pulls the connected blocks together and leaves the pinned one where it was. */
  @Test
  public void toolbarLayoutKeepsPinnedBlock() throws Exception
  {
    MJFrame frame = ExampleDesktop.open();
    try {
      DiagramView view = ExampleDesktop.graphView(frame);
      DiagramViewDTClient client = (DiagramViewDTClient) SwingUtilities.getAncestorOfClass(DiagramViewDTClient.class, view);
      AbstractButton layoutButton = null;
      for (AbstractButton b : Gui.findAll(client.getToolBar(), AbstractButton.class))
        if (b.getAction() instanceof LayoutAction)
          layoutButton = b;
      Block source = ExampleDesktop.block(view, "Source"), sink = ExampleDesktop.block(view, "Sink"), other = ExampleDesktop.block(view, "Other");
      other.setPinned(true);
      Rectangle otherBefore = other.getBounds();
      double before = distance(source, sink);

      runLayout(layoutButton);
      assertEquals(otherBefore, other.getBounds());
      assertTrue(distance(source, sink) < before / 2);
    } finally {
      frame.dispose();
    }
  }

  /** Background menu: Layout Properties... sets the line spring length, and Layout then keeps connected blocks that far apart. */
  @Test
  public void backgroundMenuLayoutProperties() throws Exception
  {
    MJFrame frame = ExampleDesktop.open();
    try {
      final DiagramView view = ExampleDesktop.graphView(frame);
      Block source = ExampleDesktop.block(view, "Source"), sink = ExampleDesktop.block(view, "Sink");
      Gui.onEdt(new Callable<Object>() { public Object call() {
        ExampleDesktop.rightClick(view, 600, 500);
        final AbstractButton item = ExampleDesktop.menuItem("Layout Properties...");
        SwingUtilities.invokeLater(new Runnable() { public void run() { item.doClick(); } });
        return null; } });
      final JDialog dialog = ExampleDesktop.awaitDialog("Layout Properties");
      Gui.onEdt(new Callable<Object>() { public Object call() {
        JTextField length = (JTextField) named(dialog, "LayoutPanel_SpringLength_TextField");
        length.setText("200");
        length.postActionEvent();
        JTextField steps = (JTextField) named(dialog, "LayoutPanel_NumberSteps_TextField");
        steps.setText("-5");
        steps.postActionEvent();
        assertEquals("500", steps.getText());
        dialog.dispose();
        return null; } });
      assertEquals(200.0, view.getAppContext().getFadeLayout().getEdgeLength(), 0);

      Gui.onEdt(new Callable<Object>() { public Object call() { ExampleDesktop.rightClick(view, 600, 500); return null; } });
      runLayout(ExampleDesktop.menuItem("Layout"));
      double d = distance(source, sink);
      assertTrue("distance " + d, d > 190 && d < 260);
    } finally {
      frame.dispose();
    }
  }

  static Component named(Component root, String name)
  {
    for (Component c : Gui.findAll(root, Component.class))
      if (name.equals(c.getName()))
        return c;
    throw new AssertionError("no " + name);
  }
}
