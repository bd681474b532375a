/* Stand-in for the host's help services: the folder that holds the help files. */
package com.mathworks.mlservices;

import java.io.File;

public class MLHelpServices
{
  public static String getDocRoot()
  {
    return System.getProperty("user.dir") + File.separator + "help" + File.separator;
  }
}
