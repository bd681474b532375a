/* Stand-in for the host desktop's MJAbstractAction: an AbstractAction named by Action.NAME. */
package com.mathworks.mwswing;

import java.awt.Toolkit;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public abstract class MJAbstractAction extends AbstractAction
{
  public static final int MENU_SHORTCUT_KEY_MASK =
      Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();

  public MJAbstractAction()
  {
    super();
  }

  public MJAbstractAction(String name)
  {
    super(name);
  }

  public void setName(String name)
  {
    putValue(Action.NAME, name);
  }

  public void setAccelerator(KeyStroke keyStroke)
  {
    putValue(Action.ACCELERATOR_KEY, keyStroke);
  }
}
