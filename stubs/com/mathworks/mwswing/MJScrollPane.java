/* Stand-in for the host desktop's MJScrollPane: a plain JScrollPane with the members this library calls. */
package com.mathworks.mwswing;

import javax.swing.*;

public class MJScrollPane extends JScrollPane
{
  public MJScrollPane() { super(); }

  public MJScrollPane(java.awt.Component view) { super(view); }
}
