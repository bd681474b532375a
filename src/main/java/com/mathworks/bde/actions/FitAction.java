/*
 * Moves all diagram elements toward the upper left, then has the scroll pane center and fit them;
 * the event is ignored, so ExpandAction calls this with null.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramScrollPane;
import com.mathworks.bde.components.DiagramView;

import java.awt.event.ActionEvent;

public class FitAction extends BDEAbstractAction
{
  public FitAction(BDEAppContext parent)
  {
    super("Fit", "value_decrement.gif", parent);
  }
  
  public void actionPerformed(ActionEvent e)
  {
    DiagramScrollPane scrollPane = context.getFocusScrollPane();
    if (scrollPane == null)
      return;
    fitDiagram(scrollPane);
  }
  
  /**
   * Public so a caller that already holds a scroll pane can fit without going through the context.
   */
  public void fitDiagram(DiagramScrollPane scrollPane)
  {
    DiagramView dView = scrollPane.getDiagramView();
	dView.getDiagram().getDiagramManager().
	  moveBlocksToUpperLeft(dView.getDiagram().getElements());
    scrollPane.centerAndFitElements();
  }
}
