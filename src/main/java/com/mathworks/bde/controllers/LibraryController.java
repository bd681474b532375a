/*
 * Library version of DiagramController: pressing any visible element always uses the shared
 * library handler, which drags off a copy. Empty space gets the null handler, so no selection box
 * is drawn.
 */
package com.mathworks.bde.controllers;

import com.mathworks.bde.components.DiagramView;

import java.awt.event.MouseEvent;

public class LibraryController extends DiagramController {
  private static LibraryBlockDragHandler libraryBlockDragHandler = new LibraryBlockDragHandler();


  public LibraryController(DiagramView diagramView) {
    super(diagramView);
  }


  protected DragHandler determineHandlerForMousePressed(MouseEvent event) {
    DragHandler rv;
    if ((null != this.currentElement) && this.currentElement.isVisible()) {
      rv = libraryBlockDragHandler;
    }
    else {
      rv = nullDragHandler;
    }
    return rv;
  }

}
