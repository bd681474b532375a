/*
 * Stand-in for the host desktop's ColorPicker: a button showing the current colour; clicking it
 * lets the user pick a colour, after which its action listeners are told. A MARKER picker also
 * offers "None": its value is then NONE, which is not a Color.
 */
package com.mathworks.mlwidgets.graphics;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJPopupMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.event.EventListenerList;

public class ColorPicker extends MJPanel
{
  public static final int NO_OPTIONS = 0;
  public static final int MARKER = 1;

  public static final int LINE_ICON = 0;
  public static final int FILL_ICON = 1;
  public static final int TEXT_ICON = 2;

  /** The value of a MARKER picker set to no colour. */
  public static final Object NONE = "none";

  private final EventListenerList fListeners = new EventListenerList();
  private final MJButton fButton = new MJButton(new Swatch());
  private final String fTitle;
  private Object fValue = Color.black;

  public ColorPicker(int options, int iconType, String title)
  {
    super(new BorderLayout());
    fTitle = title;
    fButton.setToolTipText(title);
    add(fButton, BorderLayout.CENTER);
    final boolean offerNone = (options & MARKER) != 0;
    fButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (offerNone) {
          MJPopupMenu menu = new MJPopupMenu();
          menu.add("None").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              choose(NONE);
            }
          });
          menu.add("More Colors...").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              chooseFromDialog();
            }
          });
          menu.show(fButton, 0, fButton.getHeight());
        } else {
          chooseFromDialog();
        }
      }
    });
  }

  private void chooseFromDialog()
  {
    Color c = JColorChooser.showDialog(this, fTitle, fValue instanceof Color ? (Color) fValue : Color.black);
    if (c != null)
      choose(c);
  }

  private void choose(Object value)
  {
    setValue(value);
    ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "colorChanged");
    for (ActionListener l : fListeners.getListeners(ActionListener.class))
      l.actionPerformed(event);
  }

  public void addActionListener(ActionListener l)
  {
    fListeners.add(ActionListener.class, l);
  }

  /** The chosen Color, or NONE. */
  public Object getValue()
  {
    return fValue;
  }

  public void setValue(Object value)
  {
    fValue = value;
    fButton.repaint();
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    fButton.setEnabled(enabled);
  }

  private class Swatch implements Icon
  {
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
      g.setColor(Color.darkGray);
      g.drawRect(x, y, 15, 11);
      if (fValue instanceof Color) {
        g.setColor((Color) fValue);
        g.fillRect(x + 1, y + 1, 14, 10);
      } else {
        g.drawLine(x, y + 11, x + 15, y);
      }
    }

    public int getIconWidth()
    {
      return 16;
    }

    public int getIconHeight()
    {
      return 12;
    }
  }
}
