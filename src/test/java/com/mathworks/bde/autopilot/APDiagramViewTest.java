/*
 * Exercises APDiagramView, a driver wrapped around the live graph view of the example desktop.
 * Each test opens the desktop and wraps its graph view. Teardown closes any open menu path and
 * disposes the frame on the EDT. The tests select, move and connect blocks, open a block's menu
 * and properties dialog, drag a block in from the library, and check that the queries answer null
 * where nothing matches.
 */
package com.mathworks.bde.autopilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.components.LibraryView;
import com.mathworks.mwswing.MJFrame;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class APDiagramViewTest
{
  private MJFrame frame;
  private DiagramView graphView;
  private APDiagramView view;

  @Before
  public void showDesktop() throws Exception
  {
    frame = ExampleDesktop.open();
    graphView = ExampleDesktop.graphView(frame);
    view = new APDiagramView(graphView);
  }

  @After
  public void dispose() throws Exception
  {
    Gui.onEdt(new Callable<Object>() {
      public Object call() {
        // Clearing the menu path closes the popup opened by showContextSensitiveMenu before the
        // frame goes.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        frame.dispose();
        return null;
      }
    });
  }

  /**
   * Select, move, draw a line, open a block's menu and its properties (double-click) in the live
   * view; the queries see the results.
   */
  @Test
  public void drivesTheView() throws Exception
  {
    // The poll methods return arrays of matches; index 0 takes the first block with that name.
    APBlock other = view.pollForBlockByName("Other")[0];
    APBlock sink = view.pollForBlockByName("Sink")[0];
    APBlock source = view.pollForBlockByName("Source")[0];

    other.select();
    assertTrue(other.isSelected());
    assertFalse(source.isSelected());

    Point before = other.getLocation();
    Dimension size = other.getOuterBounds().getSize();
    other.moveBlock(30, 20);
    assertEquals(new Point(before.x + 30, before.y + 20), other.getLocation());
    // Moving shifts the location by exactly (30, 20) and leaves the outer size unchanged.
    assertEquals(size, other.getOuterBounds().getSize());

    // Other and Sink start unconnected, so the line found after addLine must be the new one.
    assertNull(view.pollForLineBetweenBlocks(other, sink));
    view.addLine(other, sink);
    APLine line = view.pollForLineBetweenBlocks(other, sink);
    assertNotNull(line);
    assertEquals("Other", line.getStartBlock().getName());
    assertEquals("Sink", line.getEndBlock().getName());
    // Two lines: the existing Source–Sink line and the new Other–Sink line.
    assertEquals(2, view.getLines().length);
    line.select();
    assertTrue(line.isSelected());
    // Selecting the line replaces the earlier block selection.
    assertFalse(other.isSelected());

    sink.showContextSensitiveMenu();
    MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
    assertTrue(path.length > 0 && path[0] instanceof JPopupMenu);
    assertTrue(sink.isSelected());

    source.doubleClick();
    // Any showing JDialog is taken to be the properties dialog, and it is disposed as soon as it
    // is found.
    assertNotNull(Gui.onEdt(new Callable<Window>() {
      public Window call() {
        for (Window w : Window.getWindows())
          if (w instanceof JDialog && w.isShowing()) {
            w.dispose();
            return w;
          }
        return null;
      }
    }));
  }

  /**
   * A library block dragged into the graph view leaves the library view and enters the graph
   * view; a copy lands there and the library keeps its own.
   */
  @Test
  public void dragsBetweenViews() throws Exception
  {
    LibraryView library = Gui.findAll(frame, LibraryView.class).get(0);
    APBlock libraryBlock = new APDiagramView(library).pollForBlockByName("Block")[0];
    libraryBlock.dragBlockInTo(view, 200, 300);
    assertEquals(1, view.pollForBlockByName("Block").length);
    // The graph held three blocks and gains the dropped copy, making 4, while the library still
    // holds its 3.
    assertEquals(4, view.getBlocks().length);
    assertEquals(3, new APDiagramView(library).getBlocks().length);
  }

  /** Queries find lines in either direction, and answer null for no match or the wrong count. */
  @Test
  public void queriesAnswerFromTheDiagram() throws Exception
  {
    APBlock source = view.pollForBlockByName("Source")[0];
    APBlock sink = view.pollForBlockByName("Sink")[0];
    APBlock other = view.pollForBlockByName("Other")[0];
    // Asking with the ends swapped still finds the Source–Sink line, and it still reports Source
    // as its start.
    assertEquals("Source", view.pollForLineBetweenBlocks(sink, source).getStartBlock().getName());
    assertNull(view.pollForLineBetweenBlocks(source, other));
    assertNull(view.pollForLineBetweenBlocks(null, sink));
    assertNull(view.pollForBlockByName("None"));
    // Asking for two Sinks when there is one gives null rather than a shorter array.
    assertNull(view.pollForNumberOfBlocksByName("Sink", 2));
    assertEquals(1, view.pollForNumberOfBlocksByName("Sink", 1).length);
    // The two APBlocks are compared by getObject rather than by identity.
    assertEquals(source.getObject(), view.pollForBlockInDiagram(source).getObject());
  }
}
