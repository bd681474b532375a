/* Stand-in for the host desktop's MJPopupMenu: a plain JPopupMenu with the members this library calls. */
package com.mathworks.mwswing;

import javax.swing.*;

public class MJPopupMenu extends JPopupMenu
{
  public MJPopupMenu() { super(); }
}
