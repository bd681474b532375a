/* Stand-in for the host desktop's MJFileChooser: a plain JFileChooser with the members this library calls. */
package com.mathworks.mwswing;

import javax.swing.*;

public class MJFileChooser extends JFileChooser
{
  public MJFileChooser() { super(); }

  public MJFileChooser(java.io.File currentDirectory) { super(currentDirectory); }
}
