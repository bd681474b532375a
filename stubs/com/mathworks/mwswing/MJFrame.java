/* Stand-in for the host desktop's MJFrame: a plain JFrame with the members this library calls. */
package com.mathworks.mwswing;

import javax.swing.*;

public class MJFrame extends JFrame
{
  public MJFrame(String title) { super(title); }
}
