/* Stand-in for the host desktop's MJTextField: a plain JTextField with the members this library calls. */
package com.mathworks.mwswing;

import javax.swing.*;

public class MJTextField extends JTextField
{
  public MJTextField() { super(); }

  public MJTextField(String text) { super(text); }

  public MJTextField(int columns) { super(columns); }

  public MJTextField(String text, int columns) { super(text, columns); }
}
