/* Stand-in for the host desktop's MJDialog: a plain JDialog with the members this library calls. */
package com.mathworks.mwswing;

import javax.swing.*;

public class MJDialog extends JDialog
{
  public MJDialog(java.awt.Frame owner, String title, boolean modal) { super(owner, title, modal); }
}
