/* Stand-in for the host desktop's MJOptionPane: a plain JOptionPane with the members this library calls. */
package com.mathworks.mwswing;

import javax.swing.*;

public class MJOptionPane extends JOptionPane
{
  public MJOptionPane() { super(); }
}
