/*
 * Stand-in for the host desktop's DTClient: a proxy that names a client class and its title; the
 * desktop creates the client when a layout lists it.
 */
package com.mathworks.mwswing.desk;

public class DTClient
{
  private final String fClassName;
  private final String fTitle;

  public DTClient(Desktop desktop, String className, String title)
  {
    fClassName = className;
    fTitle = title;
  }

  public String getClassName()
  {
    return fClassName;
  }

  public String getTitle()
  {
    return fTitle;
  }
}
