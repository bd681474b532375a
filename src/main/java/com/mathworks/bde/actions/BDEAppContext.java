/*
 * Gives actions the diagram, view, scroll pane and fade layout they act on; actions such as
 * DeleteAction do nothing when a getter returns null.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramScrollPane;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.graphLayout.FadeLayout;

public interface BDEAppContext
{
  
  public Diagram getFocusDiagram();
  
  public DiagramView getFocusView();

  public DiagramScrollPane getFocusScrollPane();

  public FadeLayout getFadeLayout() ;
  
}
