/* Stand-in for the host desktop's MJTextArea: a plain JTextArea with the members this library calls. */
package com.mathworks.mwswing;

import javax.swing.*;

public class MJTextArea extends JTextArea
{
  public MJTextArea() { super(); }

  public MJTextArea(int rows, int columns) { super(rows, columns); }
}
