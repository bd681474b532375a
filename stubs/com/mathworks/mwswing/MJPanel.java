/* Stand-in for the host desktop's MJPanel: a plain JPanel with the members this library calls. */
package com.mathworks.mwswing;

import javax.swing.*;

public class MJPanel extends JPanel
{
  public MJPanel() { super(); }

  public MJPanel(java.awt.LayoutManager layout) { super(layout); }
}
