/*
 * The test builds a submodel block holding two blocks joined by a line and adds it to the graph
 * view of the example desktop. It then drives the block with mouse events and context-menu clicks
 * built by hand. Helpers turn block-local points into view pixels (at), send mouse events (send,
 * clickTriangle), poll until the block reaches a height (waitForHeight) and find the window that
 * shows the sub-diagram (showingViewOf). The steps depend on their order: the block is expanded
 * before it is painted, contracted before the double-click, and the sub-diagram window must be
 * open before the copy, paste and delete in it. The finally block disposes the main frame and any
 * open sub-diagram window, even when an assertion fails.
 */
package com.mathworks.bde.elements.blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.DiagramListener;
import com.mathworks.bde.diagram.GraphDiagram;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.lines.Line;
import com.mathworks.mwswing.MJFrame;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

public class SubmodelBlockTest
{
  /**
   * Job 16 in the example desktop: a submodel block holding two blocks and a line expands from its
   * triangle, paints a one-colour overview of them, contracts, opens the sub-diagram on a
   * double-click and clones with its sub-diagram. The opened window's block and background menus
   * act on the sub-diagram, and the submodel block repaints after each change.
   */
  @Test
  public void submodelBlockInDesktop() throws Exception
  {
    final MJFrame frame = ExampleDesktop.open();
    // The block and its contents are built inside the callable, and the finished block is handed
    // back to the test thread.
    final SubmodelBlock block = Gui.onEdt(new Callable<SubmodelBlock>() {
      public SubmodelBlock call() {
        SubmodelBlock b = new SubmodelBlock("Sub");
        Block one = new Block(), two = new Block();
        one.setName("One");
        one.setBounds(10, 10, 60, 30);
        two.setBounds(150, 120, 60, 30);
        b.submodelDiagram.add(one);
        b.submodelDiagram.add(two);
        b.submodelDiagram.add(new Line(one, two));
        // The location is in diagram coordinates; at() adds the view's offsets and scale before
        // events are sent.
        b.setLocation(420, 40);
        return b;
      }
    });
    DiagramView view = ExampleDesktop.graphView(frame);
    final GraphDiagram diagram = (GraphDiagram) view.getDiagram();
    try {
      Gui.onEdt(new Callable<Void>() {
        public Void call() {
          diagram.add(block);
          return null;
        }
      });
      // The height is recorded before expanding so that, after the second triangle click,
      // waitForHeight can check that the block returns to exactly this height.
      int collapsed = block.getHeight();
      clickTriangle(view, block);
      // The height is polled rather than read once, so the expansion may finish after the press
      // and release are dispatched; 150 is the expanded height expected.
      waitForHeight(block, 150);
      assertTrue(block.isShowContents());

      // A final alias of the view, for use inside the anonymous callable.
      final DiagramView v = view;
      BufferedImage image = Gui.onEdt(new Callable<BufferedImage>() {
        public BufferedImage call() {
          // The image covers the whole view and is filled by paint, so view pixels from at() index
          // it directly.
          BufferedImage i = new BufferedImage(v.getWidth(), v.getHeight(), BufferedImage.TYPE_INT_RGB);
          Graphics2D g = i.createGraphics();
          v.paint(g);
          g.dispose();
          return i;
        }
      });
      // Below the bar the overview is drawn in the block's colours: the sub-blocks' white fill and
      // black outline and the view's gray fill-in do not show.
      int drawn = 0;
      // The scan skips a 3-pixel margin on the left, right and bottom, and the top 30 pixels that
      // hold the bar. It covers x from 3 to width-4 and y from 30 to height-4.
      for (int x = 3; x < block.getWidth() - 3; x++)
        for (int y = 30; y < block.getHeight() - 3; y++) {
          Point p = at(view, block, x, y);
          Color c = new Color(image.getRGB(p.x, p.y));
          assertFalse(c.equals(Color.white) || c.equals(Color.black) || c.equals(Color.gray));
          // Any pixel that is not the helper's background colour counts as part of the drawn
          // overview.
          if (!c.equals(ExpandContractHelper.BACKGROUND))
            drawn++;
        }
      // Requiring more than 50 such pixels makes an empty overview fail, not only a miscoloured
      // one.
      assertTrue(drawn > 50);

      clickTriangle(view, block);
      waitForHeight(block, collapsed);

      // Point (width/2, 20) lies in the bar but away from the triangle at (15, 10), so the
      // double-click does not toggle expansion.
      Point middle = at(view, block, block.getWidth() / 2, 20);
      // All three events carry a click count of 2, so the view receives them as a double-click.
      send(view, MouseEvent.MOUSE_PRESSED, middle, 2);
      send(view, MouseEvent.MOUSE_RELEASED, middle, 2);
      send(view, MouseEvent.MOUSE_CLICKED, middle, 2);
      assertNotNull(showingViewOf(block));

      // The listener is added only after the window opens, so only repaints caused by the later
      // edits are recorded.
      List<Rectangle> repaints = new ArrayList<Rectangle>();
      diagram.addDiagramListener(new DiagramListener() {
        public void repaintNeeded(Rectangle dirty) { repaints.add(dirty); }
        public void elementAdded(DiagramElement e) {}
        public void elementRemoved(DiagramElement e) {}
        public void statusChanged(String s) {}
        public void diagramSizeChanged() {}
      });
      // The first DiagramView in the window that shows the sub-diagram is taken as the
      // sub-diagram's view.
      DiagramView sub = Gui.findAll(showingViewOf(block), DiagramView.class).get(0);
      ExampleDesktop.edt(() -> {
        // Block-local (20, 15) falls inside block One, which is 60 by 30.
        Point one = at(sub, ExampleDesktop.block(sub, "One"), 20, 15);
        ExampleDesktop.rightClick(sub, one.x, one.y);
        ExampleDesktop.menuItem("Copy").doClick();
        // (250, 200) is a raw view pixel, not passed through at(), and is taken to be empty
        // background where Paste is offered.
        ExampleDesktop.rightClick(sub, 250, 200);
        ExampleDesktop.menuItem("Paste").doClick();
      });
      assertEquals(2, ExampleDesktop.blocks(sub, "One").size());
      // contains relies on Rectangle.equals, so the submodel block must request a repaint of
      // exactly its outer bounds, not of a part or a union of them.
      assertTrue(repaints.contains(block.getOuterBounds()));

      // Clearing the list makes sure the delete's own repaint is what satisfies the next check.
      repaints.clear();
      ExampleDesktop.edt(() -> {
        // Index 1 is taken as the pasted copy; either way, deleting one leaves a single block
        // named One.
        Point pasted = at(sub, ExampleDesktop.blocks(sub, "One").get(1), 20, 15);
        ExampleDesktop.rightClick(sub, pasted.x, pasted.y);
        ExampleDesktop.menuItem("Delete").doClick();
      });
      assertEquals(1, ExampleDesktop.blocks(sub, "One").size());
      assertTrue(repaints.contains(block.getOuterBounds()));

      Gui.onEdt(new Callable<Void>() {
        public Void call() {
          diagram.clone(block);
          return null;
        }
      });
      SubmodelBlock copy = null;
      // The last SubmodelBlock other than the original is taken as the clone; if clone added none,
      // copy stays null and the next loop throws, failing the test.
      for (Object e : diagram.getElements().getCollection())
        if (e instanceof SubmodelBlock && e != block)
          copy = (SubmodelBlock) e;
      int blocks = 0;
      for (Object e : copy.submodelDiagram.getElements().getCollection())
        if (e instanceof Block)
          blocks++;
      // The clone must hold as many blocks as the sub-diagram does after the paste and delete: One
      // and the unnamed second block.
      assertEquals(2, blocks);

    } finally {
      frame.dispose();
      Window w = showingViewOf(block);
      if (w != null)
        w.dispose();
    }
  }

  /**
   * The first window holding a showing view whose diagram is this block's sub-diagram, compared by
   * identity; null when there is none.
   */
  private static Window showingViewOf(SubmodelBlock block)
  {
    for (Window w : Window.getWindows())
      for (DiagramView v : Gui.findAll(w, DiagramView.class))
        if (v.getDiagram() == block.submodelDiagram && v.isShowing())
          return w;
    return null;
  }

  /** The view point over block-local x, y. */
  private static Point at(DiagramView view, Block block, int x, int y)
  {
    Rectangle b = block.getBounds();
    // The point is (block.x + x + xOffset) * scale, and likewise for y, truncated to int. For
    // example, with the block at (420, 40), zero offsets and scale 1, at(view, block, 15, 10)
    // gives (435, 50); at scale 2 it gives (870, 100).
    return new Point((int) ((b.x + x + view.getXOffset()) * view.getScale()), (int) ((b.y + y + view.getYOffset()) * view.getScale()));
  }

  private static void clickTriangle(DiagramView view, SubmodelBlock block) throws Exception
  {
    // (15, 10) is the triangle's spot; only a press and a release are sent, with no clicked event,
    // so the toggle must come from these two.
    Point p = at(view, block, 15, 10);
    send(view, MouseEvent.MOUSE_PRESSED, p, 1);
    send(view, MouseEvent.MOUSE_RELEASED, p, 1);
  }

  private static void send(final DiagramView view, final int id, final Point p, final int clicks) throws Exception
  {
    Gui.onEdt(new Callable<Void>() {
      public Void call() {
        // The event has time 0, no modifiers and no popup trigger, with the given click count.
        view.dispatchEvent(new MouseEvent(view, id, 0, 0, p.x, p.y, clicks, false));
        return null;
      }
    });
  }

  private static void waitForHeight(SubmodelBlock block, int height) throws Exception
  {
    // Polls at most 100 times, 20 ms apart (about 2 s), then asserts so that a timeout fails with
    // the expected and actual heights.
    for (int i = 0; i < 100 && block.getHeight() != height; i++)
      Thread.sleep(20);
    assertEquals(height, block.getHeight());
  }
}
