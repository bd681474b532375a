/*
 * Gives UI tests a running example desktop and ways to act on it. open and withGraphView build and
 * show the main frame on the event thread through Gui.onEdt. graphView, block and blocks find the
 * diagram view and its blocks. rightClick, doubleClick and the finders drive the view and inspect
 * what it opens. The component finders walk the tree with Gui.findAll. menuItem, subMenuItem and
 * named throw AssertionError when nothing matches, while graphView, block and dialog return null.
 */
package com.mathworks.bde;

import com.mathworks.bde.components.DiagramScrollPane;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.GraphDiagram;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJFrame;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import example.BDEExample;

/** Test helpers: the example host's desktop, shown, and ways to reach its graph diagram view. */
public final class ExampleDesktop
{
  private ExampleDesktop() {}

  /** Shows the example host's main window; the caller disposes it. */
  public static MJFrame open() throws Exception
  {
    MJFrame frame = Gui.onEdt(() -> {
      MJFrame f = BDEExample.createDesktop().getMainFrame();
      f.setVisible(true);
      return f;
    });
    // flush queues an empty task after anything showing the window posted, so those events have
    // run before open returns.
    Gui.flush();
    return frame;
  }

  /** Shows the example host's main window, runs the test on the event thread with the graph diagram's view, then disposes the window. */
  public static void withGraphView(Consumer<DiagramView> test) throws Exception
  {
    MJFrame frame = open();
    try {
      // The test runs inside a single onEdt call, so a failure in it reaches the caller as an
      // exception while the finally still disposes the frame.
      Gui.onEdt(() -> { test.accept(graphView(frame)); return null; });
    } finally {
      frame.dispose();
    }
  }

  /** Runs the code on the event thread, then lets the event thread finish what it queued. */
  public static void edt(Runnable r) throws Exception
  {
    Gui.onEdt(() -> { r.run(); return null; });
    Gui.flush();
  }

  /** The view of the example's graph diagram, in its scroll pane. */
  public static DiagramView graphView(MJFrame frame)
  {
    // Takes the first scroll pane, in depth-first tree order, whose diagram is a GraphDiagram.
    for (DiagramScrollPane p : Gui.findAll(frame, DiagramScrollPane.class))
      if (p.getDiagramView().getDiagram() instanceof GraphDiagram)
        return p.getDiagramView();
    return null;
  }

  /**
   * Returns the first block with this name in the diagram's element order, or null. A null name
   * throws NullPointerException once a Block is reached.
   */
  public static Block block(DiagramView view, String name)
  {
    for (Object e : view.getDiagram().getElements().getCollection())
      if (e instanceof Block && name.equals(((Block) e).getName()))
        return (Block) e;
    return null;
  }

  /** All the blocks with this name in the view's diagram, in the diagram's order. */
  public static List<Block> blocks(DiagramView view, String name)
  {
    List<Block> found = new ArrayList<Block>();
    for (Object e : view.getDiagram().getElements().getCollection())
      if (e instanceof Block && name.equals(((Block) e).getName()))
        found.add((Block) e);
    return found;
  }

  /** Right-clicks the view at a point in view pixels, as the mouse does, so its menu opens. */
  public static void rightClick(DiagramView view, int x, int y)
  {
    // The press and the release both carry button 3, and only the release is flagged as the popup
    // trigger, so a listener checking isPopupTrigger acts on the release.
    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
      view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, x, y, 1, id == MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3));
  }

  /** Double-clicks the view at a point in view pixels: two presses, releases and clicks. */
  public static void doubleClick(DiagramView view, int x, int y)
  {
    // Click counts run 1 then 2, so a listener testing getClickCount() == 2 fires on the second
    // round; no modifiers are set.
    for (int count = 1; count <= 2; count++)
      for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
        view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), 0, x, y, count, false, MouseEvent.BUTTON1));
  }

  /** The item with this text in the submenu with that text, of the showing popup menu. */
  public static JMenuItem subMenuItem(String menu, String text)
  {
    // The found item is cast to JMenu, so a plain item carrying the submenu's text throws
    // ClassCastException rather than AssertionError.
    for (Component c : ((JMenu) menuItem(menu)).getMenuComponents())
      if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
        return (JMenuItem) c;
    throw new AssertionError("no menu item " + menu + " > " + text);
  }

  /** The showing menu item with this text, in any window. */
  public static JMenuItem menuItem(String text)
  {
    // Searches every window because a popup may show in a window of its own; items that exist but
    // are not showing are skipped.
    for (Window w : Window.getWindows())
      for (JMenuItem item : Gui.findAll(w, JMenuItem.class))
        if (text.equals(item.getText()) && item.isShowing())
          return item;
    throw new AssertionError("no menu item " + text);
  }

  /** The component with this name under the root. */
  public static Component named(Component root, String name)
  {
    return named(root, Component.class, name);
  }

  /** The component of this type with this name under the root. */
  public static <T extends Component> T named(Component root, Class<T> type, String name)
  {
    for (T c : Gui.findAll(root, type))
      if (name.equals(c.getName()))
        return c;
    throw new AssertionError("no " + name);
  }

  /** The showing dialog with this title. */
  public static JDialog dialog(String title)
  {
    for (Window w : Window.getWindows())
      if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
        return (JDialog) w;
    return null;
  }

  /** Waits, up to ten seconds, for a dialog with this title to show, as one opened from invokeLater. */
  public static JDialog awaitDialog(String title) throws Exception
  {
    // 200 checks, 50 ms apart, make up the limit. Each check runs on the event thread, so it sees
    // windows that earlier queued tasks have shown.
    for (int i = 0; i < 200; i++) {
      JDialog d = Gui.onEdt(() -> dialog(title));
      if (d != null)
        return d;
      Thread.sleep(50);
    }
    throw new AssertionError("no dialog " + title);
  }
}
