/*
 * Plays the host's part: it creates the editor desktop, fills a library and a graph diagram, and
 * shows the main window, as the host program that loads this library does.
 */
package example;

import com.mathworks.bde.clients.BDEDesktop;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.GraphDiagram;
import com.mathworks.bde.elements.Port;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.CompartmentBlock;
import com.mathworks.bde.elements.blocks.PortBlock;
import com.mathworks.bde.elements.lines.Line;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class BDEExample
{
  public static BDEDesktop createDesktop()
  {
    BDEDesktop desktop = new BDEDesktop();
    desktop.setDefaultDesktop();

    Diagram library = desktop.addLibrary("Library");
    library.add(block(new Block(), "Block", 20, 20));
    library.add(block(new CompartmentBlock(), "Compartment", 20, 90));
    PortBlock portBlock = (PortBlock) block(new PortBlock(), "Ports", 20, 200);
    portBlock.addPort(new Port(Port.DIRECTION_IN, false, 3.5f));
    portBlock.addPort(new Port(Port.DIRECTION_OUT, false, 1.5f));
    library.add(portBlock);

    GraphDiagram diagram = desktop.addGraphDiagram("Diagram");
    Block source = block(new Block(), "Source", 60, 60);
    Block sink = block(new Block(), "Sink", 260, 160);
    diagram.add(source);
    diagram.add(sink);
    diagram.add(block(new Block(), "Other", 60, 260));
    diagram.add(new Line(source, sink));
    return desktop;
  }

  private static Block block(Block b, String name, int x, int y)
  {
    b.setName(name);
    b.setBounds(x, y, 80, 40);
    return b;
  }

  public static void main(String[] args)
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        BDEDesktop desktop = createDesktop();
        desktop.getMainFrame().setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        desktop.getMainFrame().setVisible(true);
      }
    });
  }
}
