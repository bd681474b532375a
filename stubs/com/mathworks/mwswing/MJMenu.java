/* Stand-in for the host desktop's MJMenu: a plain JMenu with the members this library calls. */
package com.mathworks.mwswing;

import javax.swing.*;

public class MJMenu extends JMenu
{
  public MJMenu(String text) { super(text); }
}
