/*
 * Calls hide with null on the focus view's diagram, where HideBlockAction passes its block; the
 * diagram must be a GraphDiagram or the cast throws.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.GraphDiagram;

import java.awt.event.ActionEvent;

public class HideAction extends BDEAbstractAction
{
  
  public HideAction(BDEAppContext parent)
  {
    super("Hide Selected Blocks", "hide.gif", parent);
  }
  
  /**
   * Performs hide
   */
  public void actionPerformed(ActionEvent e)
  {
    DiagramView view = context.getFocusView();
    if (view != null)
    {
      GraphDiagram d = (GraphDiagram)view.getDiagram();
      d.hide(null);
    }
  }
}
