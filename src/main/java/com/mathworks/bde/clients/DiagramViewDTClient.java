/*
 * Desktop panel that shows one diagram in a scroll pane with a toolbar and keyboard shortcuts. A
 * single app context ties the view, toolbar and key actions together. When the layout is saved,
 * the diagram is written as XML under the preferences directory and the file path is stored on the
 * layout node. The SimpleElement constructor later reads that path back to rebuild the diagram.
 * Subclasses can swap the view type through createView, which runs during construction.
 */
package com.mathworks.bde.clients;

import com.mathworks.bde.actions.BDEAppContext;
import com.mathworks.bde.actions.BaseBDEAppContext;
import com.mathworks.bde.actions.ClipBoard;
import com.mathworks.bde.actions.DeleteAction;
import com.mathworks.bde.actions.FitAction;
import com.mathworks.bde.actions.MoveAction;
import com.mathworks.bde.actions.RotateBlockAction;
import com.mathworks.bde.actions.ScaleByAction;
import com.mathworks.bde.actions.SelectAllAction;
import com.mathworks.bde.actions.ToggleDraftAction;
import com.mathworks.bde.actions.ToggleGridAction;
import com.mathworks.bde.actions.ToggleSelectionAction;
import com.mathworks.bde.actions.ZoomInAction;
import com.mathworks.bde.actions.ZoomOutAction;
import com.mathworks.bde.components.DiagramScrollPane;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.DiagramPersistenceDelegate;
import com.mathworks.mwswing.SimpleElement;
import com.mathworks.mwswing.desk.DTClientBase;
import com.mathworks.mwswing.desk.DTRecoverable;
import com.mathworks.services.Prefs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.BorderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DiagramViewDTClient extends DTClientBase implements DTRecoverable
{
  protected DiagramScrollPane diagramPane;
  protected DiagramView view;
  
  public DiagramViewDTClient(SimpleElement layoutElem) {
    // Reads the path that saveState stored in the "savedDiagram" attribute. The restored client
    // takes the diagram's own name as its title.
    Diagram diagram = loadDiagram(layoutElem.getAttribute("savedDiagram"));
    configureClient(diagram.getName(), diagram);
  }

  public DiagramViewDTClient(String name, Diagram diagram)
  {
    configureClient(name, diagram);
  }

  private void configureClient(String name, Diagram diagram) { 
		setMultipleInstances(true);
		// Sets the "Diagram" group; LibraryDTClient overrides this after its super constructor
		// returns.
		setGroup("Diagram");
    setDontReopen(false);
    layoutPanel(name, diagram);
  }

  private void layoutPanel(String name, Diagram diagram)
	{
    // create the main panel
    setBorder(BorderFactory.createEmptyBorder(3,4,3,1));
		setLayout(new BorderLayout(0,4));

    // createView is called from the constructor, so an override runs before the subclass's own
    // fields are initialised.
    view = createView(diagram);

    // create the diagram panel
    view.setBackground(Color.white);
    view.setDraft(false);
    diagramPane = new DiagramScrollPane(view);
    // The pane is sized to the diagram's elements before the toolbar and key maps are attached.
    diagramPane.sizeDiagramToFitElements();

    add(diagramPane, BorderLayout.CENTER);

    // *** create tool bar and lay it out
    BaseBDEAppContext apps = new BaseBDEAppContext(diagram, view, diagramPane);
    view.setAppContext(apps);
    setToolBar(new DiagramViewToolbar(apps, diagramPane));

    setTitle(name);

    // to set the dockable text in the tab
    setShortTitle(name);

    addKeyMaps(apps, view);
    diagramPane.focusGained(null);

  }

  protected DiagramView createView(Diagram diagram) {
    return (new DiagramView(diagram));
  }

  public DiagramScrollPane getDiagramPane()
	{
		return(diagramPane);
	}


  private void addKeyMaps(BDEAppContext apps, DiagramView diagView)
  {
    ClipBoard clip = new ClipBoard(apps);
    diagView.addKeyAction(KeyEvent.VK_X,
                InputEvent.CTRL_MASK, clip.getCutAction());
    diagView.addKeyAction(KeyEvent.VK_C,
                InputEvent.CTRL_MASK, clip.getCopyAction());
    diagView.addKeyAction(KeyEvent.VK_V,
                InputEvent.CTRL_MASK, clip.getPasteAction());


    diagView.addKeyAction(KeyEvent.VK_A,
                InputEvent.CTRL_MASK, new SelectAllAction(apps));
    diagView.addKeyAction(KeyEvent.VK_DELETE, 0, new DeleteAction(apps));

    // Arrow keys move the selection 5 pixels; for example, Up gives an offset of (0, -5).
    int moveBy = 5;
    diagView.addKeyAction(KeyEvent.VK_UP, 0, new MoveAction(apps, 0, -moveBy));
    diagView.addKeyAction(KeyEvent.VK_DOWN, 0, new MoveAction(apps, 0, moveBy));
    diagView.addKeyAction(KeyEvent.VK_LEFT, 0, new MoveAction(apps, -moveBy, 0));
    diagView.addKeyAction(KeyEvent.VK_RIGHT, 0, new MoveAction(apps, moveBy, 0));

    // '=' scales by 1.1 and '-' by 1/1.1 (about 0.909), so one press of each cancels out.
    double scaleUp = 1.1;

    diagView.addKeyAction(KeyEvent.VK_EQUALS, 0, new ScaleByAction(apps, scaleUp));
    diagView.addKeyAction(KeyEvent.VK_MINUS, 0, new ScaleByAction(apps, 1.0/scaleUp));

    diagView.addKeyAction(KeyEvent.VK_T, 0, new ToggleSelectionAction(apps));
    diagView.addKeyAction(KeyEvent.VK_R,
                InputEvent.CTRL_MASK, new ToggleGridAction(apps));
    diagView.addKeyAction(KeyEvent.VK_D,
                InputEvent.CTRL_MASK, new ToggleDraftAction(apps));
    // R rotates by PI/20, which is 9 degrees; Shift+R rotates by the same amount in the other
    // direction.
    diagView.addKeyAction(KeyEvent.VK_R, 0, new RotateBlockAction(apps, Math.PI/20));
    diagView.addKeyAction(KeyEvent.VK_R,
                InputEvent.SHIFT_MASK, new RotateBlockAction(apps, -Math.PI/20));

    diagView.addKeyAction(KeyEvent.VK_F, 0, new FitAction(apps));
    diagView.addKeyAction(KeyEvent.VK_Z, 0, new ZoomInAction(apps));
    // Modifier 1 is the value of InputEvent.SHIFT_MASK, so Shift+Z zooms out.
    diagView.addKeyAction(KeyEvent.VK_Z, 1, new ZoomOutAction(apps));
  }
  
  public void saveState(Document document, Element node) {
    // Builds the file path <preferences dir>/BDE/<diagram name>.xml, so two diagrams with the same
    // name share one file.
    String savedDiagramsDir = 
        Prefs.getPropertyDirectory() + System.getProperty("file.separator") + "BDE";
    
    String diagramFile = savedDiagramsDir + System.getProperty("file.separator") + 
                         view.getDiagram().getName() + ".xml";
    //Make sure the directory exists
    File dirFile = new File(savedDiagramsDir);                     
    if (!dirFile.isDirectory()) {
      // mkdir creates only the last directory level.
      dirFile.mkdir();
    }

    try {
      XMLEncoder out = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(diagramFile)));
      // Registering the delegate before writeObject is what lets XMLEncoder write Diagram objects.
      out.setPersistenceDelegate(Diagram.class, new DiagramPersistenceDelegate());
      out.writeObject(view.getDiagram());
      out.close();
    
      // The attribute is set only after the write succeeds; on failure the node gets no path.
      node.setAttribute("savedDiagram", diagramFile);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * State is restored by the SimpleElement constructor, not here.
   */
  public void restoreState(SimpleElement element) {
    
  }

  /**
   * A saved diagram that is missing or cannot be read gives an empty diagram, after its error is
   * printed.
   */
  private Diagram loadDiagram(String diagramFile) {
    // A missing attribute passes null, which makes FileInputStream throw; that case also ends in
    // the empty diagram.
    try (XMLDecoder xmlDecoder = 
          new XMLDecoder(new BufferedInputStream(new FileInputStream(diagramFile)))) {
      return (Diagram) xmlDecoder.readObject();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return new Diagram();
  }
}
