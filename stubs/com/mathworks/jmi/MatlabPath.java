/* Stand-in for the host's MatlabPath: the host's working folder is this process's. */
package com.mathworks.jmi;

public class MatlabPath
{
  public static String getCWD()
  {
    return System.getProperty("user.dir");
  }
}
