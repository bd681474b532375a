package com.mathworks.bde.elements.blocks;

import com.mathworks.bde.elements.ConnectionPoint;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.Port;
import com.mathworks.bde.elements.blocks.indicator.IndicatorBlock;
import com.mathworks.bde.elements.lines.Line;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingConstants;

/**
 * Base class for blocks that display ports.
 */
public class PortBlock extends IndicatorBlock {

	/** A list of ports associated with the block */
	protected ArrayList<Port> ports;

	/**
	 * Used to determine what font should be used on display for the names of the
	 * ports.
	 */
	private static Font portNameFont = BlockStyle.defaultFont;

	/**
	 * Constructs a new PortBlock
	 */
	public PortBlock() {
		ports = new ArrayList<Port>();
	}

	/**
	 * Copies the ports and other properties of this block into the given
	 * PortBlock.
	 * 
	 * @param ae the PortBlock receiving the copied properties
	 */
	public void copyProperties(DiagramElement ae) {

		// ae must be a PortBlock. Copies are added with addPort, so they belong to the target and
		// join any ports it already has.
		PortBlock b = (PortBlock) ae;

		for (Port p : ports) {
			b.addPort(p.copy());
		}

		super.copyProperties(ae);
	}

	/**
	 * Returns true if <code>line</code> can be connected to the Port located at
	 * the end of the line, or false if it cannot. On success, sets the end
	 * connection of the line to that Port and attaches the line to the Port.
	 * 
	 * @param line the line to be connected or not
	 */
	public boolean connectIfPossible(Line line) {
		// When this check passes, the lookup below finds the same non-null port.
		if (canLineBeConnected(line)) {

			ConnectionPoint cp = line.getEndConnection();
			Point p = cp.getCenterPoint();

			Port hitPort = overPort(p.x, p.y);
			line.setEndConnection(hitPort);

			return true;
		}
		return false;
	}

	/**
	 * Returns the connection point (Port) of the PortBlock under the mouse
	 * event, from which a line may be started.
	 * 
	 * @param evt the mouse event to check
	 * @return the Port under <code>evt</code>, or null if there is none
	 */
	public ConnectionPoint okToStartLine(MouseEvent evt) {
		return overPort(evt.getX(), evt.getY());
	}

	/**
	 * Determines whether the end of <code>line</code> is over a port of the
	 * block, and whether that port can take the line from its start.
	 * 
	 * @param line the line that may or may not connect with the block
	 * @return true if the line can connect to the block
	 */
	public boolean canLineBeConnected(Line line) {
		// The line's end connection must be non-null. A line from a plain block needs only room on
		// the port.
		ConnectionPoint cp = line.getEndConnection();
		Point p = cp.getCenterPoint();

		Port hitPort = overPort(p.x, p.y);
		if (hitPort == null)
			return false;

		ConnectionPoint otherConnectionPoint = line.getStartConnection();
		if (!(otherConnectionPoint instanceof Port))
			return hitPort.isMulti() || hitPort.getLine() == null;

		Port otherPort = (Port) otherConnectionPoint;

		return hitPort.canConnect(otherPort);
	}

	/**
	 * Adds a port to the PortBlock.
	 * 
	 * @param p the input or output port to add
	 */
	public void addPort(Port p) {
		ports.add(p);
		p.setBlock(this);
		repaint();
	}

	/**
	 * Recalculates the position of every port.
	 * 
	 * @return the rectangle enclosing all ports, or null if there are none
	 */
	public Rectangle positionPorts() {

		Rectangle portBounds = null;

		Iterator<Port> it = ports.iterator();

		while (it.hasNext()) {
			Port p = it.next();
			p.calculatePortPosition();
			int x = p.getX(), y = p.getY();
			if (portBounds == null) {
				// The first port seeds a 9x9 box centred on it and later ones stretch it. Ports at
				// (10,10) and (30,10) give (6,6,28,9).
				portBounds = new Rectangle(x - Port.HALF_WIDTH, y - Port.HALF_WIDTH, Port.WIDTH, Port.WIDTH);
			}
			else {
				portBounds.add(x - Port.HALF_WIDTH, y - Port.HALF_WIDTH);
				portBounds.add(x + Port.HALF_WIDTH, y + Port.HALF_WIDTH);
			}
		}

		return portBounds;
	}

	/**
	 * Returns the first port of the block that lies over the point
	 * (<code>x, y</code>).
	 * 
	 * @param x the x-axis location of the point to check
	 * @param y the y-axis location of the point to check
	 * @return one of the block's ports, or null if no port was over the point
	 */
	public Port overPort(int x, int y) {
		Rectangle bounds = getBounds();
		// Port positions are relative to the block, so the point is shifted by the block's origin.
		// Where ports overlap, the first in list order wins.
		x -= bounds.x;
		y -= bounds.y;
		Iterator<Port> it = ports.iterator();
		while (it.hasNext()) {
			Port nextPort = it.next();
			if (nextPort.over(x, y)) {
				return nextPort;
			}
		}
		return null; // no port
	}

	/**
	 * Deletes all ports, and all lines attached to the ports from the block's
	 * diagram.
	 */
	protected void removeAllPorts() {
		Iterator<Port> it = ports.iterator();
		while (it.hasNext()) {
			Port port = it.next();
			Line line = port.getLine();
			if (line != null) {
				// Attached lines leave their diagram, but the ports themselves are not changed
				// before the list is emptied.
				line.getDiagram().remove(line);
			}
		}
		ports.clear();
	}

	/**
	 * Returns the i-th input Port attached to the block, counting from 1.
	 * 
	 * @param i the index of the input port
	 * @return the Port, or null if it was not found
	 */
	public Port getInputPort(int i) {
		return getPort(i, Port.DIRECTION_IN);
	}

	/**
	 * Returns the i-th output Port attached to the block, counting from 1.
	 * 
	 * @param i the index of the output port.
	 * @return the Port, or null if it was not found.
	 */
	public Port getOutputPort(int i) {
		return getPort(i, Port.DIRECTION_OUT);
	}

	/**
	 * Gets the i-th port (counting from 1) attached to the block whose direction
	 * matches <code>direction</code>.
	 * 
	 * @param i the index of the port
	 * @param direction the direction of the port, 0 for input or 1 for output
	 * @return the Port, or null if no matching Port was found.
	 */
	private Port getPort(int i, int direction) {
		// Only ports of the wanted direction are counted, starting from 1. With [in, out, in],
		// getInputPort(2) returns the third entry. An i of zero or less returns null.
		Iterator<Port> it = ports.iterator();
		int portNumber = 0;
		while (it.hasNext()) {
			Port p = it.next();
			if (p.getDirection() == direction) {
				portNumber++;
				if (portNumber == i) {
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * Paints the portblock
	 * 
	 * @param g the Graphics2D to paint to
	 * @param observer the ImageObserver of the Graphics2D
	 */
	protected void paintIcon(Graphics2D g, ImageObserver observer) {
		super.paintIcon(g, observer);
		// Labels are painted before ports so the ports stay on top.
		paintPortLabels(g);
		paintPorts(g);
	}

	/**
	 * Paints the ports in the PortBlock based on their position.
	 * 
	 * @param g the Graphics2D to paint the ports to
	 */
	private void paintPorts(Graphics2D g) {
		Iterator<Port> it = ports.iterator();
		while (it.hasNext()) {
			it.next().paint(g);
		}
	}

	/**
	 * Paints the labels of ports in the PortBlock based on their position.
	 * 
	 * @param g the Graphics2D to paint to
	 */
	private void paintPortLabels(Graphics2D g) {

		int portLableGap = 5;

		g.setFont(portNameFont);

		Iterator<Port> it = ports.iterator();

		while (it.hasNext()) {
			Port port = it.next();

			String label = port.getLabel();

			if (label != null) {

				// the label is placed according to the side the port is on
				switch ((int) port.getLocation()) {
				case 0:
					drawString(g, label, port.getX(), bounds.height - portLableGap,
							SwingConstants.CENTER, SwingConstants.BOTTOM);
					break;
				case 1:
					drawString(g, label, bounds.width - portLableGap, port.getY(),
							SwingConstants.RIGHT, SwingConstants.CENTER);
					break;
				case 2:
					drawString(g, label, port.getX(), portLableGap, SwingConstants.CENTER,
							SwingConstants.TOP);
					break;
				case 3:
					drawString(g, label, portLableGap, port.getY(), SwingConstants.LEFT,
							SwingConstants.CENTER);
					break;
				}
			}
		}
	}

	/**
	 * Renders a string at position (<code>x, y</code>), aligned to that point
	 * according to the given SwingConstants alignments.
	 * 
	 * @param g the Graphics2D to render to
	 * @param s the string to draw
	 * @param x the x-position of where the string should be drawn.
	 * @param y the y-position of where the string should be drawn.
	 * @param horizontalAlignment SwingConstants.CENTER or SwingConstants.RIGHT
	 *        shift the string left; other values leave it as is
	 * @param verticalAlignment SwingConstants.CENTER or SwingConstants.TOP
	 *        shift the string down; other values leave it as is
	 */
	private void drawString(Graphics2D g, String s, int x, int y,
			int horizontalAlignment, int verticalAlignment)
	{
		float drawX = (float) x, drawY = (float) y;

		// The y passed to drawString is the baseline, so TOP moves down by the full height and
		// CENTER by half. CENTER with x=100 and a 40-pixel string starts at 80.
		Rectangle2D r = g.getFontMetrics().getStringBounds(s, g);

		switch (horizontalAlignment) {
		case SwingConstants.CENTER:
			drawX = (float) (drawX - r.getWidth() / 2);
			break;
		case SwingConstants.RIGHT:
			drawX = (float) (drawX - r.getWidth());
			break;
		}

		switch (verticalAlignment) {
		case SwingConstants.CENTER:
			drawY = (float) (drawY + r.getHeight() / 2);
			break;
		case SwingConstants.TOP:
			drawY = (float) (drawY + r.getHeight());
			break;
		}

		// remove a little margin from the size of the block
		drawY -= 2f;

		g.drawString(s, drawX, drawY);
	}

	/**
	 * Retrieves the ArrayList of ports belonging to the PortBlock.
	 * 
	 * @return the PortsBlock's ArrayList of ports
	 */
	public ArrayList<Port> getPorts() {
		// The live list is returned, and changes made through it affect the block directly.
		return ports;
	}

	/**
	 * Overwrites the PortBlock's ArrayList of ports.
	 */
	public void setPorts(ArrayList<Port> ports) {
		// The new list is used as is. Unlike addPort, setBlock is not called on its ports.
		this.ports = ports;
	}

	public Iterator<Port> portIterator() {
		return ports.iterator();
	}
}
