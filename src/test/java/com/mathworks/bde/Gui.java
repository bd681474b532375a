/*
 * Wraps SwingUtilities.invokeAndWait so test code can run a Callable on the event thread and get
 * its value or exception back. It also collects components of a given type from a component tree.
 * press skips focus and the event queue and calls key listeners directly on the calling thread.
 */
package com.mathworks.bde;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/** Test helpers: run code on the event thread, and find components in a window. */
public final class Gui
{
  static {
    // Loads MouseEvent before a window shows: its loading and the X toolkit can deadlock.
    MouseEvent.getMouseModifiersText(0);
  }

  private Gui() {}

  /**
   * Blocks until the task has run. An exception from call is caught on the event thread and
   * rethrown here. An Error escapes run and reaches the caller wrapped in invokeAndWait's
   * InvocationTargetException. Calling this from the event thread itself makes invokeAndWait
   * throw.
   */
  public static <T> T onEdt(final Callable<T> task) throws Exception
  {
    final AtomicReference<T> result = new AtomicReference<T>();
    final AtomicReference<Exception> failure = new AtomicReference<Exception>();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          result.set(task.call());
        } catch (Exception e) {
          failure.set(e);
        }
      }
    });
    if (failure.get() != null)
      throw failure.get();
    return result.get();
  }

  /** Lets the event thread finish what is queued. */
  public static void flush() throws Exception
  {
    SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
  }

  /** Hands a key press to the component's key listeners, as a focused component gets it. */
  public static void press(Component target, int keyCode, int modifiers)
  {
    // Key bindings and the focus system are not involved; only listeners added with addKeyListener
    // see the event.
    KeyEvent e = new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers,
                              keyCode, KeyEvent.CHAR_UNDEFINED);
    for (KeyListener l : target.getKeyListeners())
      l.keyPressed(e);
  }

  public static <T> List<T> findAll(Component root, Class<T> type)
  {
    List<T> found = new ArrayList<T>();
    collect(root, type, found);
    return found;
  }

  /**
   * Visits the parent before its children, depth first, so findAll lists matches in tree order and
   * a matching root comes first.
   */
  private static <T> void collect(Component c, Class<T> type, List<T> found)
  {
    if (type.isInstance(c))
      found.add(type.cast(c));
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents())
        collect(child, type, found);
  }
}
