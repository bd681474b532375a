/*
 * Hides one block fixed at construction by passing it to hide on the focus view's GraphDiagram;
 * with no focus view nothing happens.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.GraphDiagram;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.event.ActionEvent;

public class HideBlockAction extends BDEAbstractAction
{
  private Block b = null;
  
  public HideBlockAction(BDEAppContext parent, Block b)
  {
    super("Hide Block", "playback_play.gif", parent);
    // A null block here makes this action behave like HideAction, which also passes null to hide.
    this.b = b;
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
      d.hide(b);
    }
  }
}
