/* Stand-in for the host desktop's MJButton: a plain JButton with the members this library calls. */
package com.mathworks.mwswing;

import javax.swing.*;

public class MJButton extends JButton
{
  public MJButton(String text) { super(text); }

  public MJButton(Icon icon) { super(icon); }

  public MJButton(String text, Icon icon) { super(text, icon); }

  public MJButton(Action action) { super(action); }

  /** Shows only the icon: the text of an action stays its tool tip. */
  public void hideText()
  {
    putClientProperty("hideActionText", Boolean.TRUE);
    setText(null);
  }

  /** A flat button whose border shows only while the mouse is over it. */
  public void setFlyOverAppearance(boolean flyOver)
  {
    setBorderPainted(!flyOver);
    setContentAreaFilled(!flyOver);
    setRolloverEnabled(flyOver);
  }

  public void setFocusTraversable(boolean focusTraversable)
  {
    setFocusable(focusTraversable);
  }
}
