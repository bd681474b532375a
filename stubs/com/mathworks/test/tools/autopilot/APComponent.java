/*
 * Stand-in for the host's GUI test tool (APComponent): drives one live component by posting mouse
 * events to it on the event queue; called off the event thread, it waits until they are handled.
 */
package com.mathworks.test.tools.autopilot;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class APComponent
{
  private static final int DRAG_STEPS = 4;

  protected Component fComp;
  private int fModKeys;

  public APComponent(Component comp)
  {
    fComp = comp;
  }

  public Object getObject()
  {
    return fComp;
  }

  public void requestFocus()
  {
    onEdt(new Runnable() {
      public void run() {
        fComp.requestFocusInWindow();
      }
    });
  }

  /** Adds the modifier keys in the mask to the following events, until cleared. */
  public void setModKey(int mask)
  {
    fModKeys |= mask;
  }

  public void clearModKey(int mask)
  {
    fModKeys &= ~mask;
  }

  public void click(int buttonMask, int x, int y)
  {
    click(buttonMask, x, y, 1);
  }

  public void clickx2(int buttonMask, int x, int y)
  {
    click(buttonMask, x, y, 2);
  }

  private void click(int buttonMask, int x, int y, int count)
  {
    post(fComp, MouseEvent.MOUSE_PRESSED, buttonMask, x, y, count);
    post(fComp, MouseEvent.MOUSE_RELEASED, buttonMask, x, y, count);
    post(fComp, MouseEvent.MOUSE_CLICKED, buttonMask, x, y, count);
    onEdt(null);
  }

  /** Drags with the left button from start to start + (dx, dy). */
  public void drag(Point start, int dx, int dy)
  {
    post(fComp, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, start.x, start.y, 1);
    for (int i = 1; i <= DRAG_STEPS; i++)
      post(fComp, MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_MASK,
           start.x + dx * i / DRAG_STEPS, start.y + dy * i / DRAG_STEPS, 0);
    post(fComp, MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON1_MASK, start.x + dx, start.y + dy, 1);
    onEdt(null);
  }

  /**
   * Drags with the left button from start in this component to end in the target's component:
   * the pointer leaves this component and enters the target, while the drag events and the release
   * still go to this component, as AWT sends them to the pressed component.
   */
  public void drag(Point start, APComponent target, Point end)
  {
    Point p = SwingUtilities.convertPoint(target.fComp, end, fComp);
    post(fComp, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, start.x, start.y, 1);
    post(fComp, MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_MASK, start.x, start.y, 0);
    post(fComp, MouseEvent.MOUSE_EXITED, InputEvent.BUTTON1_MASK, p.x, p.y, 0);
    post(target.fComp, MouseEvent.MOUSE_ENTERED, InputEvent.BUTTON1_MASK, end.x, end.y, 0);
    post(fComp, MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_MASK, p.x, p.y, 0);
    post(fComp, MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON1_MASK, p.x, p.y, 1);
    onEdt(null);
  }

  /**
   * The masks are the old InputEvent ones (BUTTON1_MASK, CTRL_MASK); MouseEvent turns them into
   * the extended modifiers and, for press, release and click, into the event's button.
   */
  private void post(Component c, int id, int buttonMask, int x, int y, int count)
  {
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(
        c, id, System.currentTimeMillis(), buttonMask | fModKeys, x, y, count, false, MouseEvent.NOBUTTON));
  }

  /** Runs the task on the event thread and waits; with null, just waits for the posted events. */
  private static void onEdt(Runnable task)
  {
    Runnable r = task != null ? task : new Runnable() { public void run() {} };
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(r);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
