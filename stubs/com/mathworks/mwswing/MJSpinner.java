/* Stand-in for the host desktop's MJSpinner: a plain JSpinner with the members this library calls. */
package com.mathworks.mwswing;

import javax.swing.*;

public class MJSpinner extends JSpinner
{
  public MJSpinner() { super(); }
}
