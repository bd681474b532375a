/*
 * Lays out graph nodes by simulating forces, one iteration per fadeStep call. configure must run
 * first: it stores the node and edge arrays and builds a quad tree of the non-mobile nodes only
 * once. Each fadeStep rebuilds a quad tree of the mobile nodes. It then sets each mobile node's fX
 * and fY from repulsion against both trees, adds spring pulls along edges, and adds wall pushes
 * when bounds is set. Finally it picks a time step from the strongest force and moves only mobile
 * nodes, clamped per axis.
 */
package com.mathworks.bde.graphLayout;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.text.BadLocationException;

public class FadeLayout
	{

	private Node[] nodes;
	private Edge[] edges;
	/**
	 * Rebuilt on every fadeStep because mobile nodes change position between steps.
	 */
	private QuadTree mobileQuadTree;
	/**
	 * Built only by configure, so later changes to non-mobile nodes are not seen until configure
	 * runs again.
	 */
	private QuadTree fixedQuadTree;
	/**
	 * Per-axis cap on how far moveNodes shifts a node in one step, in node-bounds units.
	 */
	private double maximumStepSize = 1000.0;
	/**
	 * Multiplies (distance - edgeLength) to give each edge's spring force.
	 */
	private double springConstant = 0.00003;
	private int nSteps = 500;
	/**
	 * Recomputed by calculateTimeStep on every fadeStep before moveNodes multiplies forces by it.
	 */
	private double timeStep = 30000.0;
	/**
	 * Spring rest length; at 0 every edge pulls its two nodes toward each other.
	 */
	private double edgeLength = 0.0;
	/**
	 * Cutoff, as measured by distance(), beyond which repulsiveForce ignores a quad or a node.
	 */
	private double dMax = 400.0;
	private int moveInterval = 1000;
	private int statusInterval = 100;
	private double timeout = 10000.0;
	/**
	 * Layout area for wall forces; when null, fadeStep adds no wall forces.
	 */
	private Rectangle bounds;

	public FadeLayout()
		{
		}

	/**
	 * Keeps the arrays by reference, so moveNodes updates the caller's nodes directly.
	 */
	public void configure(Node[] nodes, Edge[] edges, Rectangle bounds)
		{
		this.nodes = nodes;
		this.edges = edges;
		this.bounds = bounds;
		fixedQuadTree = partitionNodes(nodes, false);
		}

	/**
	 * Same as the other configure, with bounds at the origin and of the given size.
	 */
	public void configure(Node[] nodes, Edge[] edges, int width, int height)
		{
		this.nodes = nodes;
		this.edges = edges;
		this.bounds = new Rectangle(0, 0, width, height);
		fixedQuadTree = partitionNodes(nodes, false);
		}

	/**
	 * Repulsion runs first because it assigns fX and fY, while the later passes add to them.
	 * Synchronized so that two calls can't interleave on the shared trees and forces.
	 */
	public synchronized void fadeStep()
		{
		mobileQuadTree = partitionNodes(nodes, true);
		calculateRepulsiveForces();
		calculateAttractiveForces();
		if (bounds != null)
			{
			calculateEdgeForces();
			}
		// 2000 is the displacement the strongest force would get before moveNodes clamps it to
		// maximumStepSize.
		calculateTimeStep(2000.0);
		moveNodes();
		}

	public Node[] getNodes()
		{
		return nodes;
		}

	public int getNSteps()
		{
		return nSteps;
		}

	public void setNSteps(int nSteps)
		{
		this.nSteps = nSteps;
		}

	/**
	 * Limits the maximum distance nodes can move in a single step.
	 * 
	 * @param maximumStepSize
	 */
	public void setMaximumStepSize(double maximumStepSize)
		{
		this.maximumStepSize = maximumStepSize;
		}

	/**
	 * @return the maximumStepSize
	 */
	public double getMaximumStepSize()
		{
		return maximumStepSize;
		}

	public void setSpringConstant(double springConstant)
		{
		this.springConstant = springConstant;
		}

	/**
	 * @return the springConstant
	 */
	public double getSpringConstant()
		{
		return springConstant;
		}

	public void setEdgeLength(double edgeLength)
		{
		this.edgeLength = edgeLength;
		}

	/**
	 * @return the edgeLength
	 */
	public double getEdgeLength()
		{
		return edgeLength;
		}

	public void setDMax(double dMax)
		{
		this.dMax = dMax;
		}

	/**
	 * @return the dMax
	 */
	public double getDMax()
		{
		return dMax;
		}

	/**
	 * @return the moveInterval
	 */
	public int getMoveInterval()
		{
		return moveInterval;
		}

	/**
	 * @param moveInterval
	 *          The moveInterval to set.
	 */
	public void setMoveInterval(int moveInterval)
		{
		this.moveInterval = moveInterval;
		}

	/**
	 * @return the statusInterval
	 */
	public int getStatusInterval()
		{
		return statusInterval;
		}

	/**
	 * @param statusInterval
	 *          The statusInterval to set.
	 */
	public void setStatusInterval(int statusInterval)
		{
		this.statusInterval = statusInterval;
		}

	/**
	 * @return the timeout
	 */
	public double getTimeout()
		{
		return timeout;
		}

	/**
	 * @param timeout
	 *          The timeout to set.
	 */
	public void setTimeout(double timeout)
		{
		this.timeout = timeout;
		}

	/**
	 * Partitions nodes that are either fixed or mobile into a quad tree.
	 * 
	 * @param nodes
	 * @param mobile
	 * @return the quadtree partition of the nodes.
	 */
	public static QuadTree partitionNodes(Node[] nodes, boolean mobile)
		{
		// Union of the bounds of nodes whose mobile flag matches; stays null if none match.
		Rectangle2D.Double nodeBounds = null;
		for (int i = 0; i < nodes.length; i++)
			{
			Node node = nodes[i];
			if (node.mobile == mobile)
				{
				if (nodeBounds == null)
					{
					nodeBounds = new Rectangle2D.Double(
							node.bounds.x,
							node.bounds.y,
							node.bounds.width,
							node.bounds.height);
					} else
					{
					Rectangle2D.union(nodeBounds, node.bounds, nodeBounds);
					}
				}
			}
		// With no matching nodes the tree is a zero-size square at the origin.
		if (nodeBounds == null)
			{
			nodeBounds = new Rectangle2D.Double(0.0, 0.0, 0.0, 0.0);
			}
		// The tree is a square whose side is the larger extent plus a 1% margin on each side. For
		// example, a 200x100 union gives side 204, starting 2 units left of and above the union.
		double side = Math.max(nodeBounds.width, nodeBounds.height);
		double extra = side / 100.0;
		QuadTree quadTree = new QuadTree(nodeBounds.x - extra, nodeBounds.y
				- extra, side + (2.0 * extra));
		for (int i = 0; i < nodes.length; i++)
			{
			Node node = nodes[i];
			if (node.mobile == mobile)
				{
				try
					{
					quadTree.addNode(node);
					} catch (BadLocationException ble1)
					{
					// On a failed insert the node's own position is moved to a random point in the
					// union's square and the insert is retried once.
					node.bounds.x = nodeBounds.x + (side * Math.random());
					node.bounds.y = nodeBounds.y + (side * Math.random());
					try
						{
						quadTree.addNode(node);
						} catch (BadLocationException ble2)
						{
						// the node is left out of the tree
						}
					}
				}
			}
		// Called once, after every insertion, so the masses cover all nodes that made it into the
		// tree.
		quadTree.setMass();

		return quadTree;
		}

	/**
	 * Gives each mobile node the summed repulsion from the mobile and fixed trees, overwriting any
	 * earlier fX and fY.
	 */
	private void calculateRepulsiveForces()
		{
		// One Force is reused for every node and zeroed before each node's pass.
		Force force = new Force();
		for (int i = 0; i < nodes.length; i++)
			{
			Node node = nodes[i];
			if (node.mobile)
				{
				force.x = 0.0;
				force.y = 0.0;
				repulsiveForce(node, force, mobileQuadTree, dMax);
				repulsiveForce(node, force, fixedQuadTree, dMax);
				node.fX = force.x;
				node.fY = force.y;
				}
			}
		}

	/**
	 * Each side adds k/d pushing the node inward, scaled down 10000x once it is more than eps
	 * away. For example, dLeft 10 adds +10 to fX, while dLeft 100 adds 1 * 0.0001.
	 */
	private void calculateEdgeForces()
		{
		double k = 100.0;
		double eps = 20.0;

		for (int i = 0; i < nodes.length; i++)
			{
			Node node = nodes[i];
			if (node.mobile)
				{
				double dLeft = node.bounds.x - bounds.x;
				double dLeftForce = k / dLeft;
				if (dLeft > eps)
					{
					dLeftForce *= 0.0001;
					}
				node.fX += dLeftForce;
				double dTop = node.bounds.y - bounds.y;
				double dTopForce = k / dTop;
				if (dTop > eps)
					{
					dTopForce *= 0.0001;
					}
				node.fY += dTopForce;
				double dRight = (bounds.x + bounds.width)
						- (node.bounds.x + node.bounds.width);
				// The right and bottom terms are negated so that they also point back into the
				// area.
				double dRightForce = -k / dRight;
				if (dRight > eps)
					{
					dRightForce *= 0.0001;
					}
				node.fX += dRightForce;
				double dBottom = (bounds.y + bounds.height)
						- (node.bounds.y + node.bounds.height);
				double dBottomForce = -k / dBottom;
				if (dBottom > eps)
					{
					dBottomForce *= 0.0001;
					}
				node.fY += dBottomForce;
				}
			}
		}

	/**
	 * Calculates the repulsive force imparted on the given node by the nodes in
	 * the given subtree of the quad tree.
	 */
	public static void repulsiveForce(Node node, Force f, QuadTree tree,
			double dMax)
		{
		// Recurses through the tree; only ONE_CHILD leaves add force, and EMPTY or any other state
		// adds nothing.
		switch (tree.getState())
			{
			case ONE_CHILD:
				{
				// A node exerts no force on itself.
				if (node == tree.getContents())
					{
					return;
					}
				// Prunes first by the leaf's quad bounds and then by the contained node's own
				// bounds.
				if (distance(node.bounds, tree.getBounds()) > dMax)
					{
					return;
					}
				if (distance(node.bounds, tree.getContents().bounds) > dMax)
					{
					return;
					}
				Rectangle2D.Double b2 = tree.getContents().bounds;
				double dx;
				double dy;
				// Small pairs, whose widths and heights sum below 400, repel by centre offset.
				// Larger pairs use findDistance gaps, so big boxes are separated by their edges
				// rather than their centres.
				if (node.bounds.width + node.bounds.height + b2.width
						+ b2.height < 400.0)
					{
					dx = (node.bounds.x + (node.bounds.width / 2.0))
							- (b2.x + (b2.width / 2.0));
					dy = (node.bounds.y + (node.bounds.height / 2.0))
							- (b2.y + (b2.height / 2.0));
					} else
					{
					dx = findDistance(node.bounds.x, node.bounds.width, b2.x,
							b2.width);
					dy = findDistance(node.bounds.y, node.bounds.height, b2.y,
							b2.height);
					}
				// Clamping to 1 avoids division by zero for coincident pairs. The force is mass/d²
				// along (dx, dy)/d: with dx 3, dy 4 and mass 1, fRep is 0.04, adding 0.024 to x
				// and 0.032 to y.
				double sumSquared = Math.max((dx * dx) + (dy * dy), 1.0);
				double distance = Math.sqrt(sumSquared);
				double fRep = tree.getMass() / sumSquared;
				f.x += (fRep * dx) / distance;
				f.y += (fRep * dy) / distance;
				break;
				}
			case FOUR_CHILDREN:
				{
				if (tree.childNW.getState() != QuadTree.STATE.EMPTY)
					{
					repulsiveForce(node, f, tree.childNW, dMax);
					}
				if (tree.childNE.getState() != QuadTree.STATE.EMPTY)
					{
					repulsiveForce(node, f, tree.childNE, dMax);
					}
				if (tree.childSW.getState() != QuadTree.STATE.EMPTY)
					{
					repulsiveForce(node, f, tree.childSW, dMax);
					}
				if (tree.childSE.getState() != QuadTree.STATE.EMPTY)
					{
					repulsiveForce(node, f, tree.childSE, dMax);
					}
				break;
				}
			default:
				break;
			}
		}

	/**
	 * Signed gap between the spans [n1,n1+w1] and [n2,n2+w2]. It is positive when the first span
	 * lies past the second: n1=10, w1=5, n2=0, w2=4 gives 6, and swapping the spans gives -6.
	 * Overlap n1=0, w1=10, n2=2, w2=4 gives (5-4)/10 = 0.1.
	 */
	public static double findDistance(double n1, double w1, double n2,
			double w2)
		{
		double e2 = n2 + w2;
		if (e2 < n1)
			{
			return n1 - e2;
			}
		double e1 = n1 + w1;
		if (e1 < n2)
			{
			return e1 - n2;
			}
		// overlapping spans: centre offset relative to the first width
		return ((n1 + (w1 / 2.0)) - (n2 + (w2 / 2.0))) / w1;
		}

	/**
	 * Calculates the distance between two rectangles.
	 */
	private static double distance(Rectangle2D.Double b1, Rectangle2D.Double b2)
		{
		// The gap on each axis is the union's size minus both sizes: x spans [0,10] and [15,20]
		// give 20-15=5. When both axes overlap, it falls back to a tenth of the centre offset, so
		// overlapping boxes still get a small distance.
		Rectangle2D.Double box = new Rectangle2D.Double();
		Rectangle2D.union(b1, b2, box);
		double dx = box.width - (b1.width + b2.width);
		double dy = box.height - (b1.height + b2.height);
		if (dx < 0.0)
			{
			dx = 0.0;
			}
		if (dy < 0.0)
			{
			dy = 0.0;
			}
		if ((dx == 0.0) && (dy == 0.0))
			{
			dx = (b1.x + (b1.width / 2.0)) - (b2.x + (b2.width / 2.0));
			dy = (b1.y + (b1.height / 2.0)) - (b2.y + (b2.height / 2.0));
			dx /= 10.0;
			dy /= 10.0;
			}
		return Math.sqrt((dx * dx) + (dy * dy));
		}

	private static double distanceToQuadEdge(Node node, QuadTree tree)
		{
		//calc distance to quad edge
		double dist = 0.0;
		double x = tree.getX();
		double y = tree.getY();
		double side = tree.getWidth();
		double nodeX = node.bounds.x;
		double nodeY = node.bounds.y;
		if (nodeX < x)
			{
			dist = dist + x - nodeX;
			} else if (nodeX > x + side)
			{
			dist = (dist + x + side) - nodeX;
			}
		if (nodeY < y)
			{
			dist = dist + y - nodeY;
			} else if (nodeY > y + side)
			{
			dist = (dist + y + side) - nodeY;
			}
		return dist;
		}

	/**
	 * Calculates the attractive forces acting on each node, works through the
	 * list of edges.
	 */
	private void calculateAttractiveForces()
		{
		// Without edges, only repulsion and wall forces act.
		if (edges == null)
			{
			return;
			}
		for (int i = 0; i < edges.length; i++)
			{
			Node node1 = edges[i].node1;
			Node node2 = edges[i].node2;
			if (node1 != null && node2 != null)
				{
				// Measured between top-left corners, not centres.
				double dx = node1.bounds.x - node2.bounds.x;
				double dy = node1.bounds.y - node2.bounds.y;
				double distance = Math.sqrt((dx * dx) + (dy * dy));
				// Beyond edgeLength the spring pulls the nodes together, and inside it they are
				// pushed apart. With constant 0.00003, rest length 0 and nodes 100 apart on x,
				// fAtt becomes 0.003/100, so node1.fX drops by 0.003 and node2.fX rises by it.
				double fAtt = springConstant * (distance - edgeLength);
				// Skips the division when the spring is at rest length, and for coincident nodes,
				// which have no direction to pull along.
				if (fAtt != 0.0 && distance != 0.0)
					{
					fAtt /= distance;
					node1.fX -= dx * fAtt;
					node1.fY -= dy * fAtt;
					node2.fX += dx * fAtt;
					node2.fY += dy * fAtt;
					}
				}
			}
		}

	private void calculateDirectionalForces()
		{
		if (edges != null)
			{
			for (int i = 0; i < edges.length; i++)
				{
				Edge edge = edges[i];
				Node node1 = edge.node1;
				Node node2 = edge.node2;
				node1.fY -= 0.0002;
				node2.fY += 0.0002;
				}
			}
		}

	/**
	 * Calculate the time step so the largest movement will be movementScale.
	 */
	private void calculateTimeStep(double movementScale)
		{
		// Largest force magnitude among mobile nodes only.
		double maxForce = 0.0;
		for (int i = 0; i < nodes.length; i++)
			{
			Node node = nodes[i];
			if (node.mobile)
				{
				double f = Math.sqrt(node.fX * node.fX + node.fY * node.fY);
				if (f > maxForce)
					{
					maxForce = f;
					}
				}
			}
		// No force means no movement this step.
		if (maxForce == 0.0)
			{
			timeStep = 0.0;
			} else
			{
			// Forces below 1 count as 1, which keeps weak forces from getting huge steps. With
			// maxForce 0.5, timeStep is 2000 and the move is 1000; with maxForce 4, timeStep is
			// 500 and the move is 2000 before clamping.
			timeStep = movementScale / Math.max(maxForce, 1.0);
			}
		}

	/**
	 * Move nodes by fX * timeStep and fY * timeStep.
	 */
	private void moveNodes()
		{
		// Each axis is clamped separately, so a diagonal move can reach √2 times the cap. For
		// example, dx 1500 and dy 300 with cap 1000 move by 1000 and 300.
		for (int i = 0; i < nodes.length; i++)
			{
			Node node = nodes[i];
			if (node.mobile)
				{
				double dx = node.fX * timeStep;
				if (dx > maximumStepSize)
					{
					node.bounds.x += maximumStepSize;
					} else if (dx < -maximumStepSize)
					{
					node.bounds.x -= maximumStepSize;
					} else
					{
					node.bounds.x += dx;
					}
				double dy = node.fY * timeStep;
				if (dy > maximumStepSize)
					{
					node.bounds.y += maximumStepSize;
					} else if (dy < -maximumStepSize)
					{
					node.bounds.y -= maximumStepSize;
					} else
					{
					node.bounds.y += dy;
					}
				}
			}
		}

	}
