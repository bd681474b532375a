/* Stand-in for the host desktop's MJLabel: a plain JLabel with the members this library calls. */
package com.mathworks.mwswing;

import javax.swing.*;

public class MJLabel extends JLabel
{
  public MJLabel() { super(); }

  public MJLabel(String text) { super(text); }

  public MJLabel(String text, Icon icon, int horizontalAlignment) { super(text, icon, horizontalAlignment); }
}
