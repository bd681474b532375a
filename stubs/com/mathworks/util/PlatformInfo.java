/* Stand-in for the host desktop's PlatformInfo: the platform, from os.name. */
package com.mathworks.util;

import javax.swing.UIManager;

public class PlatformInfo
{
  private static final String OS = System.getProperty("os.name", "").toLowerCase();

  public static boolean isMacintosh()
  {
    return OS.startsWith("mac");
  }

  public static boolean isWindows()
  {
    return OS.startsWith("windows");
  }

  public static boolean isLinux()
  {
    return OS.startsWith("linux");
  }

  /** True where the Windows look runs in its classic appearance. */
  public static boolean isWindowsClassicAppearance()
  {
    return isWindows() && UIManager.getLookAndFeel().getClass().getName().endsWith("WindowsClassicLookAndFeel");
  }
}
