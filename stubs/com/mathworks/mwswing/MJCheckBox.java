/* Stand-in for the host desktop's MJCheckBox: a plain JCheckBox with the members this library calls. */
package com.mathworks.mwswing;

import javax.swing.*;

public class MJCheckBox extends JCheckBox
{
  public MJCheckBox(String text, boolean selected) { super(text, selected); }
}
