/*
 * Desktop frame that hosts diagram and library clients. It records every name that passes through
 * its two-argument addClient, so getUniqueDiagramName can skip names already taken. Clients and
 * the "Diagram" and "Library" groups are set up before initMainFrame runs. The default layout
 * comes from a bundled XML resource, which is both restored directly and registered as a factory
 * layout.
 */
package com.mathworks.bde.clients;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.GraphDiagram;
import com.mathworks.mwswing.desk.DTClient;
import com.mathworks.mwswing.desk.DTLayoutLibrary;
import com.mathworks.mwswing.desk.Desktop;

import java.awt.Component;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class BDEDesktop extends Desktop
{
  /**
   * Holds names passed to addClient(Component, String). Names are never removed.
   */
  private final Set<String> clientNames = new HashSet<String>();

  public BDEDesktop()
  {
    super("BDE Desktop",false);
    addClientComponents();

    super.initMainFrame(false, true);

    addAction(new AddDiagramAction(this));
  }

  private void addClientComponents()
  {
    // The overview client goes through the four-argument addClient, so its name is not recorded.
    addClient(new DTClient(this,
                           "com.mathworks.bde.clients.OverviewDTClient",
                           "Diagram Overview"), false, null, false);

    addGroup("Diagram");
    addGroup("Library");
  }


  public Diagram addLibrary(String name)
	{
    Diagram diagram = new Diagram();
    diagram.setName(name);
    // Only library diagrams grow to fit their blocks.
    diagram.setGrowDiagramToFitBlocks(true);
    LibraryDTClient client = new LibraryDTClient(name, diagram);
    addClient(client, name);
    return (diagram);
	}


  public Diagram addDiagram(String name)
	{
    Diagram diagram = new Diagram();
    diagram.setName(name);
    DiagramViewDTClient client = new DiagramViewDTClient(name, diagram);
    addClient(client, name);
    return (diagram);
	}


  public GraphDiagram addGraphDiagram(String name)
	{
    GraphDiagram diagram = new GraphDiagram();
    diagram.setName(name);
    DiagramViewDTClient client = new DiagramViewDTClient(name, diagram);
    addClient(client, name);
    return (diagram);
	}


  public void addClient(Component client, String name)
  {
    clientNames.add(name);
    super.addClient(client, name);
  }


  public String getUniqueDiagramName()
	{
    String name = "untitled";
    // Tries "untitled", then "untitled1", "untitled2", and so on. For example, with "untitled" and
    // "untitled1" taken, the result is "untitled2".
    for (int i = 1; clientNames.contains(name); i++)
      name = "untitled" + i;
    return name;
	}

  public void setDefaultDesktop() 
  {
    final URL defaultLayout = BDEDesktop.class.getResource
        ("/com/mathworks/bde/clients/InitialLayout.xml");

    // A missing resource gives a null URL. The NullPointerException raised while opening the
    // stream is caught below, like any other failure, and the stream is always closed.
    try (InputStream inStream = defaultLayout.openStream()) {
      restoreLayout(inStream);
    } catch (Exception e) {
      System.out.println("Exception setting default desktop.");
      e.printStackTrace();
    }
  }

  protected DTLayoutLibrary getLayoutLibrary()
  {
    // Read before the super call, so the factory layout is added only when the field was still
    // null.
    boolean installDefaults = (fLayoutLibrary == null);
    DTLayoutLibrary lib = super.getLayoutLibrary();
    if (installDefaults) {
      lib.addFactoryLayout(
        "Default Layout",
        BDEDesktop.class.getResource("/com/mathworks/bde/clients/InitialLayout.xml"));
    }
    return(lib);
  } 

}
