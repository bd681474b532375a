/* Stand-in for the host desktop's MJCheckBoxMenuItem: a plain JCheckBoxMenuItem with the members this library calls. */
package com.mathworks.mwswing;

import javax.swing.*;

public class MJCheckBoxMenuItem extends JCheckBoxMenuItem
{
  public MJCheckBoxMenuItem(String text, boolean selected) { super(text, selected); }
}
