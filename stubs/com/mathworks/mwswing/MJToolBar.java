/* Stand-in for the host desktop's MJToolBar: a JToolBar whose buttons are flat. */
package com.mathworks.mwswing;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

public class MJToolBar extends JToolBar
{
  public MJToolBar()
  {
    super();
  }

  /** The host folds buttons that do not fit into a "more" menu; here every button stays shown. */
  public void setMorePopupEnabled(boolean enabled)
  {
  }

  /** Gives a button the tool bar's look: no focus, a border only under the mouse. */
  public static void configureButton(AbstractButton button)
  {
    button.setFocusable(false);
    button.setRolloverEnabled(true);
  }
}
