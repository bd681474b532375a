/* Stand-in for the host desktop's FontUtils: the font families this machine has. */
package com.mathworks.mwswing;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;

public class FontUtils
{
  /** The family names, sorted, so that callers may binary-search them. */
  public static String[] getFontList()
  {
    String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    Arrays.sort(names);
    return names;
  }
}
