/*
 * Tests the layout actions on the example graph. Each test opens a fresh desktop, fetches the
 * Source and Sink blocks, and disposes the frame afterwards. runLayout clicks a button bound to a
 * LayoutAction and blocks until a listener reports completion. One test pins a block and checks
 * that the tool bar layout leaves it in place while drawing Source and Sink together. The other
 * sets the spring length through the Layout Properties dialog and checks the distance that layout
 * then produces.
 */
package com.mathworks.bde.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.clients.DiagramViewDTClient;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.graphLayout.LayoutDynamicsTest;
import com.mathworks.mwswing.MJFrame;

import java.awt.Rectangle;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LayoutTest
{
  private MJFrame frame;
  private DiagramView view;
  private Block source, sink;

  @Before
  public void open() throws Exception
  {
    frame = ExampleDesktop.open();
    view = ExampleDesktop.graphView(frame);
    source = ExampleDesktop.block(view, "Source");
    sink = ExampleDesktop.block(view, "Sink");
  }

  @After
  public void close()
  {
    frame.dispose();
  }

  /** Clicks the button of a LayoutAction and waits for the layout, which runs on its own thread, to end; the action holds the listener weakly. */
  private static void runLayout(AbstractButton button) throws Exception
  {
    // The latch is released by layoutComplete. The 20-second await makes the test fail instead of
    // hanging if the layout never ends.
    CountDownLatch done = new CountDownLatch(1);
    // The local variable keeps the listener reachable for the whole wait, since the action does
    // not keep it alive.
    LayoutListener listener = new LayoutListener() {
      public void layoutComplete() { done.countDown(); }
      public void layoutPerecentageEvent(double percent) {}
    };
    LayoutAction action = (LayoutAction) button.getAction();
    action.addListener(listener);
    ExampleDesktop.edt(() -> button.doClick());
    assertTrue(done.await(20, TimeUnit.SECONDS));
    action.removeListener(listener);
    Gui.flush();
  }

  /** The tool bar's Layout pulls the connected blocks together and leaves the pinned one where it was. */
  @Test
  public void toolbarLayoutKeepsPinnedBlock() throws Exception
  {
    DiagramViewDTClient client = (DiagramViewDTClient) SwingUtilities.getAncestorOfClass(DiagramViewDTClient.class, view);
    // The loop keeps the last matching button. If none is found, the null makes runLayout fail on
    // getAction.
    AbstractButton layoutButton = null;
    for (AbstractButton b : Gui.findAll(client.getToolBar(), AbstractButton.class))
      if (b.getAction() instanceof LayoutAction)
        layoutButton = b;
    Block other = ExampleDesktop.block(view, "Other");
    // A pinned block must keep exactly the same bounds through the layout.
    other.setPinned(true);
    Rectangle otherBefore = other.getBounds();
    double before = LayoutDynamicsTest.distance(source, sink);

    runLayout(layoutButton);
    assertEquals(otherBefore, other.getBounds());
    // Source and Sink, joined by the diagram's line, must end less than half their starting
    // distance apart.
    assertTrue(LayoutDynamicsTest.distance(source, sink) < before / 2);
  }

  /** Background menu: Layout Properties... sets the line spring length, and Layout then keeps connected blocks that far apart. */
  @Test
  public void backgroundMenuLayoutProperties() throws Exception
  {
    ExampleDesktop.edt(() -> {
      ExampleDesktop.rightClick(view, 600, 500);
      AbstractButton item = ExampleDesktop.menuItem("Layout Properties...");
      // Posting the click lets this EDT task return before the dialog opens; awaitDialog then
      // waits for the dialog from the test thread.
      SwingUtilities.invokeLater(() -> item.doClick());
    });
    JDialog dialog = ExampleDesktop.awaitDialog("Layout Properties");
    ExampleDesktop.edt(() -> {
      JTextField length = (JTextField) ExampleDesktop.named(dialog, "LayoutPanel_SpringLength_TextField");
      length.setText("200");
      // postActionEvent commits the typed text as if Enter had been pressed in the field.
      length.postActionEvent();
      JTextField steps = (JTextField) ExampleDesktop.named(dialog, "LayoutPanel_NumberSteps_TextField");
      // A negative step count is not kept: after committing -5, the field reads 500.
      steps.setText("-5");
      steps.postActionEvent();
      assertEquals("500", steps.getText());
      dialog.dispose();
    });
    // The committed spring length becomes the fade layout's edge length.
    assertEquals(200.0, view.getAppContext().getFadeLayout().getEdgeLength(), 0);

    ExampleDesktop.edt(() -> ExampleDesktop.rightClick(view, 600, 500));
    runLayout(ExampleDesktop.menuItem("Layout"));
    double d = LayoutDynamicsTest.distance(source, sink);
    // The band 190 to 260 around the chosen length of 200 allows for where the spring layout
    // settles.
    assertTrue("distance " + d, d > 190 && d < 260);
  }
}
