/* Stand-in for the host desktop's MJTabbedPane: a plain JTabbedPane with the members this library calls. */
package com.mathworks.mwswing;

import javax.swing.*;

public class MJTabbedPane extends JTabbedPane
{
  public MJTabbedPane() { super(); }
}
