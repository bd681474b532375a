/*
 * Keeps a block's ports in insertion order and runs layout, hit testing and painting over them.
 * addPort binds each port to the owning block, and positionPorts has every port recalculate its
 * position before returning their combined bounds.
 */
package com.mathworks.bde.elements.blocks;

import com.mathworks.bde.elements.Port;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

public class PortHelper {
  protected Vector ports;
  private Block block;

  public PortHelper( Block block ) {
    ports = new Vector();
    this.block = block;
  }

  public void addPort( Port port ) {
    ports.add( port );
    port.setBlock( block );
    block.repaint();
  }

  public Rectangle positionPorts() {
    Rectangle portRect = null;
    Port port;
    for ( Iterator i = ports.iterator(); i.hasNext(); ) {
      port = ( Port ) i.next();
      port.calculatePortPosition();
      int x = port.getX();
      int y = port.getY();
      if ( portRect == null ) {
        // The first port seeds a WIDTH-square box centred on it; each later port widens the box by
        // its two opposite corners. No ports leaves the result null.
        portRect = new Rectangle( x - Port.HALF_WIDTH, y - Port.HALF_WIDTH, Port.WIDTH, Port.WIDTH );
      } else {
        portRect.add( x - Port.HALF_WIDTH, y - Port.HALF_WIDTH );
        portRect.add( x + Port.HALF_WIDTH, y + Port.HALF_WIDTH );
      }
    } // end iteration over ports
    return portRect;
  }

  public Port overPort( int x, int y ) {
    Rectangle rect = block.getBounds();
    // Ports are tested in block-local coordinates; the first port that reports a hit is returned.
    x = x - rect.x;
    y = y - rect.y;
    for ( Iterator i = ports.iterator(); i.hasNext(); ) {
      Port port = ( Port ) i.next();
      if ( port.over( x, y ) ) {
        return port;
      }
    }
    return null;
  }

  public void paintPorts( Graphics2D g ) {
    Port port;
    for ( Iterator i = ports.iterator(); i.hasNext(); ) {
      port = ( Port ) i.next();
      port.paint( g );
    }
  }
}
