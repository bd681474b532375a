package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.lines.Line;
import com.mathworks.bde.graphLayout.Edge;
import com.mathworks.bde.graphLayout.FadeLayout;
import com.mathworks.bde.graphLayout.Node;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Lays out a diagram's mobile blocks with FadeLayout and treats the other blocks as fixed
 * obstacles. It runs either on a background thread with progress events, or synchronously through
 * layoutDiagramNow.
 */
public class DiagramLayout
{
  
  /**
   * Shared scratch rectangle filled by getBounds, so no Rectangle is allocated per block.
   */
  protected static Rectangle r = new Rectangle();
  
  private Diagram diagram;
  private LayoutAction action;
  
  /**
   *
   * Constructor
   */
  public DiagramLayout()
  {
    
  }
  
  /**
   * layout blocks on a diagram using the fade-to-grid technique
   * 
   * @param diagram: diagram object must be a subtype of GraphDiagram
   * @param fl:  a FadeLayout object that has been initialized and tuned
   * @param action : Actions class to post PercentCompleted events
   */
  public void layoutDiagram(Diagram diagram, FadeLayout fl, LayoutAction action)
  {
    // Kept in fields because the Layouter thread reads diagram and action from this enclosing
    // instance.
    this.diagram = diagram;
    this.action = action;
    
    Collection activeBlocks = diagram.getMobileBlocks();
    
    try
    {
      // If setup fails, completion is still posted, so the caller is not left waiting for an
      // event.
      setupFade(diagram, fl, activeBlocks);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      action.postLayoutCompleted();
      return;
    }
    
    // Layout runs off the calling thread. Blocks move periodically and once at the end, and
    // postLayoutCompleted is posted when it finishes.
    new Layouter(fl, activeBlocks).start();
  }
  
  /**
   * layout blocks explicitly
   * 
   * @param diagram: diagram object must be a subtype of GraphDiagram
   * @param fl:  a FadeLayout object that has been initialized and tuned
   */
  public static void layoutDiagramNow(Diagram diagram, FadeLayout fl)
  {
    Collection activeBlocks = diagram.getMobileBlocks();
    
    setupFade(diagram, fl, activeBlocks);
    // Runs every step with no timeout and no progress events.
    for (int i = 0; i < fl.getNSteps(); ++i)
    {
      fl.fadeStep();
    }
    
    // pass collection of active blocks instead of all diagram elements
    moveEachBlock(fl.getNodes(), diagram, activeBlocks);
  }
  
  /**
   * layouts a subset of the diagram blocks, leaves again anchored at bounds of laidout blocks.
   * the fixed blocks are considered obstacles 
   * 
   * @param diagram
   * @param fl
   * @param activeBlocks blocks to layout (movable)
   * 
   */
  private static void setupFade(Diagram diagram, FadeLayout fl, Collection activeBlocks)
  {
    // Node order is the mobile blocks in activeBlocks iteration order, then the obstacles.
    // moveEachBlock pairs node i with the i-th mobile block, so activeBlocks must iterate in the
    // same order both times.
    Collection edges = getInvolvedLines(activeBlocks);
    
    // get obstacles (remaining fixed blocks)
    Collection obstacles = diagram.getOtherBlocks(activeBlocks);
    
    // create an array large enough to contain active block and their neighbour obstacles
    Node[] nodes = new Node[activeBlocks.size() + obstacles.size()];
    
    // keeps track of the node corresponding to each block
    HashMap map = new HashMap();
    
    // add mobile nodes first
    int i = addMobileBlocks(activeBlocks, nodes, 0, map);
    
    // add fixed obstacles
    addFixedBlocks(obstacles, nodes, i, map);
    
    // setup edges from the lines connecting the nodes
    Edge[] gEdges = makeEdges(edges, map);
    
    fl.configure(nodes, gEdges, null);
  }
  
  /** 
   *  Move the diagram elements to the bounds of each layed out node
   *  
   * @param nodes - Nodes corresponding to blocks to move to new locations (keep 
   *                the node to block correspondence)
   * @param diagram - Diagram object (needed to call defer operations)
   * @param blocks - Collection of blocks to layout
   */
  protected static void moveEachBlock(Node[] nodes, Diagram diagram,
    Collection blocks)
  {
    int i = 0;
    Node n;
    
    // All block moves are grouped inside one deferred-painting span.
    diagram.deferPainting();
    
    for (Iterator iter = blocks.iterator(); iter.hasNext(); )
    {
      Block block = (Block)iter.next();
      // Turns the node's centre back into a top-left corner. For example, centre x=150 and width
      // 40 give a left edge of 130.
      n = nodes[i++];
      block.getBounds(r);
      block.setLocation((int)Math.round(n.bounds.x - r.width / 2.0),
        (int)Math.round(n.bounds.y - r.height / 2.0));
    }
    
    diagram.stopDeferringPainting();
  }
  
  /** find edges ("lines") of subset of blocks 
   * 
   * @param blocks
   * @return edges involving the blocks
   */
  private static Collection getInvolvedLines(Collection blocks)
  {
    // A HashSet, so a line between two mobile blocks becomes one edge, not two.
    Collection lines = new HashSet();
    // add lines connected to blocks
    for (Iterator iter = blocks.iterator(); iter.hasNext(); )
    {
      Block block = (Block)iter.next();
      lines.addAll(block.getLines());
    }
    
    return lines;
  }
  
  /** create an array of edges from lines
   * 
   * @param lines
   * @param nodeMap 
   * @return array of edges
   */
  private static Edge[] makeEdges(Collection lines, Map nodeMap)
  {
    Edge[] edges = new Edge[lines.size()];
    int i = 0;
    for (Iterator iter = lines.iterator(); iter.hasNext(); )
    {
      Line line = (Line)iter.next();
      // An end block that is neither mobile nor an obstacle is absent from the map, so that end of
      // the edge is null.
      Node from = (Node)nodeMap.get(line.getStartBlock());
      Node to = (Node)nodeMap.get(line.getEndBlock());
      Edge edge = new Edge(from, to);
      
      edges[i++] = edge;
    }
    
    return edges;
  }
  
  /** 
   * create nodes for fixed obstacle blocks, and add them to array
   * also add matching association in Map data structure
   * 
   * @param obstacles
   * @param nodes
   * @param nNodes  node index to place first (fixed) node in array
   * @param nodeMap    block to node map
   */
  private static void addFixedBlocks(Collection obstacles, Node[] nodes, int nNodes,
    Map nodeMap)
  {
    int i = nNodes;
    for (Iterator iter = obstacles.iterator(); iter.hasNext(); )
    {
      Block block = (Block)iter.next();
      block.getBounds(r);
      // Node anchored in center
      Node node = new Node(r.x + r.width / 2.0,
        r.y + r.height / 2.0);
      // Obstacles are made immobile; mobile nodes keep the Node default.
      node.mobile = false;
      // map block to node
      nodeMap.put(block, node);
      nodes[i++] = node;
    }
  }
  
  /** 
   * create nodes for all blocks considered in the layout, and add them to array
   * also add matching association in Map data structure
   * blocks are connected in the order returned by the iterator
   * 
   * @param blocks all elements of a diagram
   * @param nodes
   * @param nNodes  node index to place first node in array
   * @param nodeMap    block to node map
   */
  private static int addMobileBlocks(Collection blocks, Node[] nodes, int nNodes,
    Map nodeMap)
  {
    int i = nNodes;
    for (Iterator iter = blocks.iterator(); iter.hasNext(); )
    {
      Block block = (Block)iter.next();
      block.getBounds(r);
      // Node anchored in center
      Node node = new Node(r.x + r.width / 2.0,
        r.y + r.height / 2.0);
      
      // map block to node
      nodeMap.put(block, node);
      nodes[i++] = node;
    }
    
    // Returns the next free index, which is where the obstacles start.
    return i;
  }
  
  class Layouter extends Thread
  {
    
    protected FadeLayout fade;
    protected Collection mobileBlocks;
    
    private int statusInterval = 100;
    private int moveInterval = 500;
    private double timeout = 10000.0;
    
    public Layouter(FadeLayout fade, Collection mobileBlocks)
    {
      this.fade =fade;
      this.mobileBlocks = mobileBlocks;
      // The action's intervals and timeout, all in milliseconds, replace the field defaults of
      // 100, 500 and 10000.
      moveInterval = action.getMoveInterval();
      statusInterval = action.getStatusInterval();
      timeout = action.getTimeout();
      
    }
    
    public void run()
    {
      
      try
      {
        Node[] nodes = fade.getNodes();
        long now = System.currentTimeMillis();
        long tStart = now;
        long lastStatusUpdate;
        long lastMoveUpdate;
        lastStatusUpdate = lastMoveUpdate = now;
        int i = 0;
        while (i < fade.getNSteps())
        {
          fade.fadeStep();
          now = System.currentTimeMillis();
          // Status text and a percentage event are sent at most once per statusInterval. For
          // example, step 250 of 1000 gives "25% completed" and 0.25.
          if ((now - lastStatusUpdate) > statusInterval)
          {
            lastStatusUpdate = now;
            diagram.setStatus(
              "Laying out diagram ("
              + (100 * i / fade.getNSteps())
              + "% completed)");
            action.postLayoutPercentageEvent(((double) i) / fade.getNSteps());
          }
          // Blocks are moved at most once per moveInterval, so the diagram shows intermediate
          // positions.
          if ((now - lastMoveUpdate) > moveInterval)
          {
            lastMoveUpdate = now;
            moveEachBlock(nodes, diagram, mobileBlocks);
          }
          
          // After timeout milliseconds the loop stops early, and the final move below still
          // applies the positions reached.
          if ((now - tStart) > timeout)
          {
            break;
          }
          ++ i;
        }
        
        diagram.setStatus("Layout complete");
        moveEachBlock(nodes, diagram, mobileBlocks );
      }
      
      catch (Exception e)
      {
        e.printStackTrace();
      }
      
      // Posted even after an exception, so listeners always learn that the layout has ended.
      action.postLayoutCompleted();
    }
  }
  
}
