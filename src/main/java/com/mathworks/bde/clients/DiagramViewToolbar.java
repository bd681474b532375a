/*
 * Toolbar for a diagram client. It offers zoom controls, a layout action, and actions to pin,
 * split, hide and show all. Every action and the zoom panel share the client's app context. The
 * toolbar cannot be dragged out and shows a "more" popup for items that do not fit.
 */
package com.mathworks.bde.clients;

import com.mathworks.bde.actions.BDEAppContext;
import com.mathworks.bde.actions.HideAction;
import com.mathworks.bde.actions.LayoutAction;
import com.mathworks.bde.actions.PinAction;
import com.mathworks.bde.actions.ShowAllAction;
import com.mathworks.bde.actions.SplitAction;
import com.mathworks.bde.components.DiagramScrollPane;
import com.mathworks.bde.components.ZoomControlPanel;
import com.mathworks.mwswing.MJToolBar;

public class DiagramViewToolbar extends MJToolBar
{
  public DiagramViewToolbar(BDEAppContext apps, DiagramScrollPane diagramPane)
  {
    layoutToolbar(apps, diagramPane);

    // turn off toolbar dragging
    setFloatable(false);
    // more... button
    setMorePopupEnabled(true);
  }

  protected void layoutToolbar(BDEAppContext apps, DiagramScrollPane diagramPane)
	{
    // The zoom panel takes the scroll pane as well as the context.
    add(new ZoomControlPanel(	
      diagramPane, 
      apps));

    addSeparator();

    // Separators split the toolbar into zoom, layout and visibility groups.
    add(new LayoutAction(apps));

		addSeparator();
    
    add(new PinAction(apps));
		add(new SplitAction(apps));
		add(new HideAction(apps));
		add(new ShowAllAction(apps));
	}
}
