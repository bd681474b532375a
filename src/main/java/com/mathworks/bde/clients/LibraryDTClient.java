/*
 * Diagram client that shows its diagram in a LibraryView and files itself in the "Library" group.
 * Everything else comes from DiagramViewDTClient.
 */
package com.mathworks.bde.clients;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.components.LibraryView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.mwswing.SimpleElement;

public class LibraryDTClient extends DiagramViewDTClient
{
  public LibraryDTClient(SimpleElement layoutElem) {
    super(layoutElem);
    configure();
  }

  public LibraryDTClient(String name, Diagram diagram)
  {
    super(name, diagram);
    configure();
  }

  private void configure() {
		// Runs after the superclass has set the "Diagram" group, so this group wins.
		setGroup("Library");
  }

  protected DiagramView createView(Diagram diagram)
	{
    // Called from the superclass constructor, before this class has finished constructing.
    return new LibraryView(diagram);
  }
  
}
