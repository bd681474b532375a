/*
 * Stand-in for the host's Matlab class: only the licence edition is asked of it. This stand-in is
 * always the restricted (student) edition, so prints carry its notice; nothing changes that.
 */
package com.mathworks.jmi;

public class Matlab
{
  public static boolean isStudentVersion()
  {
    return true;
  }
}
