package com.mathworks.bde.controllers;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.DiagramElement;

import java.awt.event.MouseEvent;

/**
 * Drags a copy out of a library. The first drag adds the copy and selects it alone, so no
 * original is dragged, and the drag then moves the copy.
 */
public class LibraryBlockDragHandler extends BlockDragHandler {
  private boolean copyCreated = false;


  public LibraryBlockDragHandler() {
    super();
  }


  public void press(MouseEvent event, DiagramController controller) {
    super.press(event, controller);
    copyCreated = false;
  }


  public void drag(MouseEvent event, DiagramController controller) {
    // Only on the first drag of a press, so a plain click creates no copy.
    if (!copyCreated) {
      Diagram diagram = controller.getDiagramView().getDiagram();
      DiagramElement element = controller.getCurrentElement().copy();
      diagram.add(element);
      diagram.moveToFront(element);
      diagram.getSelectionManager().clear();
      diagram.getSelectionManager().add(element);
      copyCreated = true;
    }
    super.drag(event, controller);
  }


  public void release(MouseEvent event, DiagramController controller) {
    Diagram diagram = controller.getDiagramView().getDiagram();
    removeDragList(diagram);
    super.release(event, controller);
  }
}
