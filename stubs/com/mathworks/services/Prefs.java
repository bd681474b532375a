/* Stand-in for the host's Prefs: the folder that holds the user's preference files. */
package com.mathworks.services;

import java.io.File;

public class Prefs
{
  /** A folder under the user's home, created if missing. */
  public static String getPropertyDirectory()
  {
    // A folder under the home directory, not the host's preference folder.
    File dir = new File(System.getProperty("user.home"), ".bde");
    dir.mkdirs();
    return dir.getPath();
  }
}
