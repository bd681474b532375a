/*
 * Checks the two ways a diagram is persisted. SaveAction writes a DiagramView to a chosen file
 * with XMLEncoder-compatible XML. A DiagramViewDTClient stores a path to its saved diagram in a
 * desktop layout, which a new BDEDesktop reads back. Both checks compare the before and after
 * diagrams through describe, a list of printable element summaries. Files go in a per-test
 * temporary folder, and user.home is redirected there while the layout round trip runs. Every
 * frame opened is disposed in a finally block, so a failing assertion does not leave windows
 * behind for later tests.
 */
package com.mathworks.bde.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.actions.SaveAction;
import com.mathworks.bde.components.DiagramScrollPane;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.lines.Line;
import com.mathworks.mwswing.MJFrame;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SaveRestoreTest
{
  /**
   * JUnit makes a fresh directory before each test and deletes it afterwards, so saved files never
   * collide between tests.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Block names and bounds, and lines by their end blocks' names, in the diagram's order. */
  static List<String> describe(Diagram d)
  {
    List<String> out = new ArrayList<String>();
    // The list keeps the diagram's own iteration order, so two diagrams compare equal only if
    // their elements also come back in the same order.
    for (DiagramElement e : d.getElements().getCollection())
      if (e instanceof Block)
        out.add(((Block) e).getName() + " " + ((Block) e).getBounds());
      else if (e instanceof Line)
        out.add(((Line) e).getStartBlock().getName() + "->" + ((Line) e).getEndBlock().getName());
    // Elements that are neither blocks nor lines add nothing, so they do not affect the
    // comparison.
    return out;
  }

  /** SaveAction asks for a file and writes the view, with its diagram and settings, as XML that reads back. */
  @Test
  public void saveActionWritesDiagramFile() throws Exception
  {
    MJFrame frame = ExampleDesktop.open();
    try {
      DiagramView view = ExampleDesktop.graphView(frame);
      view.setShowGrid(true);
      // The action is queued with invokeLater so the edt helper returns while the action waits for
      // a file choice; awaitDialog can then find the Save dialog from this thread.
      ExampleDesktop.edt(() -> SwingUtilities.invokeLater(() -> new SaveAction(view.getAppContext()).actionPerformed(null)));
      JDialog dialog = ExampleDesktop.awaitDialog("Save");
      JFileChooser chooser = Gui.findAll(dialog, JFileChooser.class).get(0);
      File file = new File(tmp.getRoot(), "saved.diagram");
      // Approving the selection is what makes the action write the file, so the file exists only
      // after this block has run.
      ExampleDesktop.edt(() -> {
        chooser.setSelectedFile(file);
        chooser.approveSelection();
      });
      // The file is decoded with java.beans.XMLDecoder, so a whole DiagramView, not just its
      // diagram, must come back, including the grid setting turned on above.
      XMLDecoder in = new XMLDecoder(new FileInputStream(file));
      DiagramView read = (DiagramView) in.readObject();
      in.close();
      assertEquals(describe(view.getDiagram()), describe(read.getDiagram()));
      assertTrue(read.isShowGrid());
    } finally {
      frame.dispose();
    }
  }

  /**
   * The client saves its diagram into the desktop layout, under the preferences folder; a desktop restoring
   * that layout creates the client through its (SimpleElement) constructor, showing the same diagram.
   */
  @Test
  public void clientStateRestoresDiagram() throws Exception
  {
    String home = System.getProperty("user.home");
    // The preferences folder is derived from user.home, so pointing it at the temporary folder
    // keeps the saved diagram out of the real home; the finally block restores it.
    System.setProperty("user.home", tmp.getRoot().getPath());
    MJFrame frame = ExampleDesktop.open();
    MJFrame restored = null;
    try {
      DiagramView view = ExampleDesktop.graphView(frame);
      DiagramViewDTClient client = (DiagramViewDTClient) SwingUtilities.getAncestorOfClass(DiagramViewDTClient.class, view);
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element node = doc.createElement("Client");
      client.saveState(doc, node);
      String saved = node.getAttribute("savedDiagram");
      // user.home is read again here, so the check is that the path lies under the temporary
      // folder.
      assertTrue(saved.startsWith(System.getProperty("user.home")));

      // The layout is built by hand and names the client by its class plus the savedDiagram
      // attribute that saveState produced, which is what the restoring desktop needs to rebuild
      // it.
      String layout = "<Layout><Group name=\"Diagram\" place=\"center\"/>"
          + "<Client class=\"" + DiagramViewDTClient.class.getName() + "\" savedDiagram=\"" + saved + "\"/></Layout>";
      restored = Gui.onEdt(() -> {
        BDEDesktop desktop = new BDEDesktop();
        desktop.restoreLayout(new ByteArrayInputStream(layout.getBytes("UTF-8")));
        desktop.getMainFrame().setVisible(true);
        return desktop.getMainFrame();
      });
      // Gui.flush lets pending layout and painting events run before the new frame's components
      // are searched.
      Gui.flush();
      List<DiagramScrollPane> panes = Gui.findAll(restored, DiagramScrollPane.class);
      assertEquals(1, panes.size());
      Diagram diagram = panes.get(0).getDiagramView().getDiagram();
      assertEquals("Diagram", diagram.getName());
      assertEquals(describe(view.getDiagram()), describe(diagram));
      // isShowing confirms that the restored client was actually placed in the visible frame, not
      // just created.
      assertTrue(panes.get(0).isShowing());
    } finally {
      System.setProperty("user.home", home);
      frame.dispose();
      if (restored != null)
        restored.dispose();
    }
  }

  /** Saved diagram files that are missing or empty restore their clients with empty diagrams. */
  @Test
  public void unreadableSavedDiagramsRestoreEmpty() throws Exception
  {
    // Two clients share this prefix: one points at a file that is never created, the other at a
    // file that newFile creates with no content.
    String client = "<Client class=\"" + DiagramViewDTClient.class.getName() + "\" savedDiagram=\"";
    String layout = "<Layout><Group name=\"Diagram\" place=\"center\"/>" + client + new File(tmp.getRoot(), "missing.xml")
        + "\"/>" + client + tmp.newFile("empty.xml") + "\"/></Layout>";
    // This frame is never made visible; the check needs only the component tree that restoreLayout
    // builds.
    MJFrame restored = Gui.onEdt(() -> {
      BDEDesktop desktop = new BDEDesktop();
      desktop.restoreLayout(new ByteArrayInputStream(layout.getBytes("UTF-8")));
      return desktop.getMainFrame();
    });
    try {
      List<DiagramScrollPane> panes = Gui.findAll(restored, DiagramScrollPane.class);
      // Neither unreadable file stops its client from being created; each still yields a pane, and
      // each pane has an empty diagram.
      assertEquals(2, panes.size());
      for (DiagramScrollPane pane : panes)
        assertEquals(0, pane.getDiagramView().getDiagram().getElements().size());
    } finally {
      restored.dispose();
    }
  }
}
