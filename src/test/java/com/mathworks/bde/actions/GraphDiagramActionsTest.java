/*
 * Drives the graph diagram's split, join, clone, hide and show commands through the block menu,
 * the background menu and the tool bar, on a freshly opened example desktop. A first EDT task
 * gives Sink a second line, splits it, selects the copies and joins them. The test thread then
 * polls until only one Sink remains. A second EDT task checks the joined block and goes on to
 * clone, hide, show all and split. The view sits in a static field so both runnables and the
 * polling callable can reach it, and the frame is disposed in finally whatever the outcome.
 */
package com.mathworks.bde.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.GraphDiagram;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.SharedBlockStyle;
import com.mathworks.bde.elements.lines.Line;
import com.mathworks.mwswing.MJFrame;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

public class GraphDiagramActionsTest
{
  private static DiagramView view;

  /** Tool bar Hide, Show All, Split; block menu Hide, Split, Clone, Select Split Blocks, Join; background menu Show All Blocks. */
  @Test
  public void hideSplitCloneJoin() throws Exception
  {
    final MJFrame frame = ExampleDesktop.open();
    try {
      ExampleDesktop.edt(new Runnable() {
        public void run() {
          view = ExampleDesktop.graphView(frame);
          Diagram d = view.getDiagram();
          Block sink = ExampleDesktop.blocks(view, "Sink").get(0);
          // Gives Sink a second line so a split can hand one line to each copy, which the per-copy
          // line counts below depend on.
          d.add(new Line(ExampleDesktop.blocks(view, "Other").get(0), sink));

          DeleteAndOrderTest.menu(view, 300, 175, "Split Block");
          List<Block> sinks = ExampleDesktop.blocks(view, "Sink");
          assertEquals(2, sinks.size());
          assertEquals(1, sinks.get(0).getLines().size());
          assertEquals(1, sinks.get(1).getLines().size());
          // The copies share one style object, so the background set on the first copy is read
          // back from the second.
          assertSame(sinks.get(0).getStyle(), sinks.get(1).getStyle());
          sinks.get(0).setBackground(Color.yellow);
          assertEquals(Color.yellow, sinks.get(1).getBackground());

          // Clearing first shows that Select Split Blocks selects both copies itself rather than
          // keeping an earlier selection.
          d.getSelectionManager().clear();
          DeleteAndOrderTest.menu(view, 300, 175, "Select Split Blocks");
          assertTrue(sinks.get(0).isSelected() && sinks.get(1).isSelected());
          DeleteAndOrderTest.menu(view, 300, 175, "Join Block");
        }
      });
      // Polls the Sink count on the EDT every 20 ms, for at most 100 tries (about two seconds),
      // until the join leaves a single Sink. On timeout the loop ends silently and the assertions
      // below report the failure.
      for (int i = 0; i < 100 && Gui.onEdt(new Callable<Integer>() {
            public Integer call() { return ExampleDesktop.blocks(view, "Sink").size(); } }) > 1; i++)
        Thread.sleep(20);
      ExampleDesktop.edt(new Runnable() {
        public void run() {
          Diagram d = view.getDiagram();
          Block sink = ExampleDesktop.blocks(view, "Sink").get(0);
          assertEquals(1, ExampleDesktop.blocks(view, "Sink").size());
          // The joined Sink carries both lines, each still an element of the diagram, and its
          // style is no longer a shared split style.
          assertEquals(2, sink.getLines().size());
          for (Object l : sink.getLines())
            assertTrue(d.getElements().contains((Line) l));
          assertFalse(sink.getStyle() instanceof SharedBlockStyle);

          DeleteAndOrderTest.menu(view, 100, 275, "Clone Block");
          List<Block> others = ExampleDesktop.blocks(view, "Other");
          assertEquals(2, others.size());
          assertSame(others.get(0).getStyle(), others.get(1).getStyle());

          Block source = ExampleDesktop.blocks(view, "Source").get(0);
          Line sourceLine = (Line) source.getLines().iterator().next();
          // Hiding a block also hides its line and removes the block from the selection.
          DeleteAndOrderTest.menu(view, 100, 75, "Hide Block");
          assertFalse(source.isVisible() || sourceLine.isVisible());
          assertFalse(source.isSelected());

          d.getSelectionManager().clear();
          d.getSelectionManager().add(sink);
          MoveRotatePinTest.toolbar(view, HideAction.class);
          assertFalse(sink.isVisible());
          MoveRotatePinTest.toolbar(view, ShowAllAction.class);
          assertTrue(sink.isVisible() && source.isVisible() && sourceLine.isVisible());

          d.getSelectionManager().add(sink);
          MoveRotatePinTest.toolbar(view, SplitAction.class);
          assertEquals(2, ExampleDesktop.blocks(view, "Sink").size());
          // The tool bar split yields two distinct Sink objects, not one block listed twice.
          assertNotSame(ExampleDesktop.blocks(view, "Sink").get(0), ExampleDesktop.blocks(view, "Sink").get(1));

          ((GraphDiagram) d).hide(source);
          DeleteAndOrderTest.menu(view, 700, 600, "Show All Blocks");
          assertTrue(source.isVisible() && sourceLine.isVisible());
        }
      });
    } finally {
      frame.dispose();
    }
  }
}
