package com.mathworks.bde.clients;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.GraphDiagram;
import com.mathworks.mwswing.desk.DTClient;
import com.mathworks.mwswing.desk.DTLayoutLibrary;
import com.mathworks.mwswing.desk.Desktop;

import java.io.InputStream;
import java.net.URL;

public class BDEDesktop extends Desktop
{
  public BDEDesktop()
  {
    super("BDE Desktop",false);
    addClientComponents();

    super.initMainFrame(false, true);

    addAction(new AddDiagramAction(this));
  }

  private void addClientComponents()
  {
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


  public String getUniqueDiagramName()
	{
    return "untitled";
	}

  public void setDefaultDesktop() 
  {
    final URL defaultLayout = BDEDesktop.class.getResource
        ("/com/mathworks/bde/clients/InitialLayout.xml");

    try {
      final InputStream inStream = defaultLayout.openStream();
      restoreLayout(inStream);
      inStream.close();
    } catch (Exception e) {
      System.out.println("Exception setting default desktop.");
    }
  }

  protected DTLayoutLibrary getLayoutLibrary()
  {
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
