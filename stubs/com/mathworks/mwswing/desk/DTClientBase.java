/*
 * Stand-in for the host desktop's DTClientBase: a panel docked in the desktop, in the tab of its
 * group, with its own tool bar above it.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJPanel;

import javax.swing.JToolBar;

public class DTClientBase extends MJPanel
{
  private String fGroup;
  private String fTitle;
  private String fShortTitle;
  private JToolBar fToolBar;

  public DTClientBase()
  {
    super();
  }

  public void setGroup(String group)
  {
    fGroup = group;
  }

  public String getGroup()
  {
    return fGroup;
  }

  public void setTitle(String title)
  {
    fTitle = title;
  }

  public String getTitle()
  {
    return fTitle;
  }

  public void setShortTitle(String shortTitle)
  {
    fShortTitle = shortTitle;
  }

  public String getShortTitle()
  {
    return fShortTitle != null ? fShortTitle : fTitle;
  }

  public void setToolBar(JToolBar toolBar)
  {
    fToolBar = toolBar;
  }

  public JToolBar getToolBar()
  {
    return fToolBar;
  }

  /** Every client may be open more than once here, as the host allows for diagrams. */
  public void setMultipleInstances(boolean multiple)
  {
  }

  /** The stand-in reopens nothing by itself: a layout lists the clients it opens. */
  public void setDontReopen(boolean dontReopen)
  {
  }
}
