/*
 * Checks the example host's desktop. One test opens it and finds one overview client, one library
 * client, a library with 3 elements, and a showing graph view holding 3 blocks and 1 line. The
 * other builds a desktop on the EDT, adds a diagram named "untitled", clicks New Diagram twice,
 * and checks that all five diagram views carry distinct names.
 */
package com.mathworks.bde.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.components.LibraryView;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.lines.Line;
import com.mathworks.mwswing.MJFrame;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JMenu;

import example.BDEExample;

import org.junit.Test;

public class BDEDesktopTest
{
  /** The example host's desktop shows the overview, the library and the graph diagram with its blocks and line. */
  @Test
  public void exampleDesktopOpens() throws Exception
  {
    MJFrame frame = ExampleDesktop.open();
    try {
      assertEquals(1, Gui.findAll(frame, OverviewDTClient.class).size());
      assertEquals(1, Gui.findAll(frame, LibraryDTClient.class).size());
      assertEquals(3, Gui.findAll(frame, LibraryView.class).get(0).getDiagram().getElements().size());
      DiagramView graphView = ExampleDesktop.graphView(frame);
      int blocks = 0, lines = 0;
      // A block and a line are counted separately by type.
      for (Object e : graphView.getDiagram().getElements().getCollection()) {
        if (e instanceof Block) blocks++;
        if (e instanceof Line) lines++;
      }
      assertEquals(3, blocks);
      assertEquals(1, lines);
      assertTrue(graphView.isShowing());
    } finally {
      frame.dispose();
    }
  }

  /** New Diagram from the desktop's menu, twice, gives names no open diagram has. */
  @Test
  public void newDiagramsGetUniqueNames() throws Exception
  {
    MJFrame frame = Gui.onEdt(new Callable<MJFrame>() {
      public MJFrame call() {
        BDEDesktop desktop = BDEExample.createDesktop();
        // An existing "untitled" diagram means the new ones must pick names other than that one.
        desktop.addDiagram("untitled");
        JMenu menu = desktop.getMainFrame().getJMenuBar().getMenu(0);
        for (int i = 0; i < menu.getItemCount(); i++)
          if ("New Diagram".equals(menu.getItem(i).getText())) {
            // Both clicks happen in the same pass over the menu, each on the item whose text is
            // New Diagram; doClick(0) clicks without a press delay.
            menu.getItem(i).doClick(0);
            menu.getItem(i).doClick(0);
          }
        return desktop.getMainFrame();
      }
    });
    try {
      List<DiagramViewDTClient> clients = Gui.findAll(frame, DiagramViewDTClient.class);
      Set<String> names = new HashSet<String>();
      for (DiagramViewDTClient c : clients)
        names.add(c.view.getDiagram().getName());
      assertEquals(5, clients.size());
      // Five names for five views means no two diagrams share a name.
      assertEquals(5, names.size());
    } finally {
      frame.dispose();
    }
  }
}
