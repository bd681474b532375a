/* Stand-in for the host desktop's MJComboBox: a plain JComboBox with the members this library calls. */
package com.mathworks.mwswing;

import javax.swing.*;

public class MJComboBox extends JComboBox
{
  public MJComboBox() { super(); }

  public MJComboBox(Object[] items) { super(items); }
}
