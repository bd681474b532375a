/*
 * Holds the diagram, view and scroll pane given at construction, plus one FadeLayout it creates
 * itself. Each getter returns the same object on every call, so all actions that share one context
 * act on the same diagram and the same layout.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramScrollPane;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.graphLayout.FadeLayout;

public class BaseBDEAppContext implements BDEAppContext
{
  private Diagram diagram;
  
  private DiagramView diagramView;

  private DiagramScrollPane scrollPane;
  
  private FadeLayout layout;
  
  /**
   * Creates a new application context
   * @param diagram
   * @param diagramView
   * @param scrollPane
   */
  public BaseBDEAppContext(Diagram diagram, DiagramView diagramView, DiagramScrollPane scrollPane)
  {
    // The arguments are not checked for null; a null is simply returned later by its getter, and
    // actions such as FitAction then return without acting.
    this.diagram = diagram;
    this.diagramView = diagramView;
    this.scrollPane = scrollPane;
    this.layout = new FadeLayout();
  }
  
  /* (non-Javadoc)
   * @see com.mathworks.bde.actions.BDEAppContext#getFocusDiagram()
   */
  public Diagram getFocusDiagram(){
    return diagram;
  }

  /* (non-Javadoc)
   * @see com.mathworks.bde.actions.BDEAppContext#getFocusView()
   */
  public DiagramView getFocusView(){
    return diagramView;
  }

  /* (non-Javadoc)
   * @see com.mathworks.bde.actions.BDEAppContext#getFocusScrollPane()
   */
  public DiagramScrollPane getFocusScrollPane(){
    return scrollPane;
  }

  /* (non-Javadoc)
   * @see com.mathworks.bde.actions.BDEAppContext#getFadeLayout()
   */
  public FadeLayout getFadeLayout() {
    return layout;
  }
  
}
