/* Stand-in for the host desktop's MJRadioButton: a plain JRadioButton with the members this library calls. */
package com.mathworks.mwswing;

import javax.swing.*;

public class MJRadioButton extends JRadioButton
{
  public MJRadioButton(String text, boolean selected) { super(text, selected); }
}
