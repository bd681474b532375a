/*
 * Desktop panel that shows a single DiagramOverview on a white background inside a small border.
 * Only one instance is ever created, through getInstance, because the constructor is private.
 */
package com.mathworks.bde.clients;

import com.mathworks.bde.components.DiagramOverview;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.mwswing.desk.DTClientBase;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;

public class OverviewDTClient extends DTClientBase
{
  private static OverviewDTClient overView = null;

  /**
   * The instance is created on the first call and returned unchanged on every later call.
   */
  public static OverviewDTClient getInstance()
  {
    if (overView == null)
    {
      overView = new OverviewDTClient();
    }
    return(overView);
  }                      
  
  private OverviewDTClient()
  {
    super();
    layoutPanel();
  }

  private void layoutPanel()
	{
    // create the main panel
    setBorder(BorderFactory.createEmptyBorder(3,4,3,1));
		setLayout(new BorderLayout(0,4));

    // create the diagram panel
    DiagramView view = new DiagramOverview();
    view.setBackground(Color.white);
    // Draft mode is switched off, the same setting the diagram clients use.
    view.setDraft(false);

    add(view, BorderLayout.CENTER);
	}
}
