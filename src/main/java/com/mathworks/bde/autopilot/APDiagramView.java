/*
 * Drives a whole diagram view and looks up its contents as autopilot wrappers. The diagram is
 * captured once, at construction, and every search walks its element collection, wrapping each
 * matching Block or Line in a new object. Mouse helpers request focus before clicking or dragging.
 * clickAndDrag turns absolute end points into the offsets the inherited drag expects, and the
 * block and line wrappers route their own moves through it.
 */
package com.mathworks.bde.autopilot;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.lines.Line;
import com.mathworks.test.tools.autopilot.APComponent;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * The Autopilot diagram view model.
 */
public class APDiagramView extends APComponent  {

  /** The diagram shown in the controlled view */
  private Diagram diagram = null;

  /**
   * Constructs an Autopilot DiagramView.
   *
   * @param comp The component will be controlled by the AP diagram view.
   */
  public APDiagramView(DiagramView comp) {
    super(comp);
    // Captured once; later lookups all read this diagram object.
    diagram = comp.getDiagram();
  }

  /**
   * Returns the element that that the autopilot controls. Overrides
   * {@link APComponent#getObject()} in order to return a DiagramView.
   *
   * @return The diagram view that that the autopilot controls.
   */
  public Object getObject() {
    return fComp;
  }


  /**
   * Returns the diagram that the autopilot controls.
   *
   * @return The diagram that that the autopilot controls.
   */
  public Object getDiagram() {
    return diagram;
  }


  /**
  * Returns the diagram view.
  *
  * @return The diagram view that that the autopilot controls.
  */
  public Object getDiagramView()
  {
    return this.getObject();
  }


  /**
   * Draws a line between two blocks by dragging with the control key held.
   */
  public void addLine(APBlock startBlock, APBlock endBlock) {
    Point startPt = startBlock.getClickLocation();
    Point endPt = endBlock.getClickLocation();
    // Holding Ctrl during the drag between the two block centres is what draws a line. The flag is
    // cleared afterwards so later clicks are not sent with Ctrl held.
    setModKey(InputEvent.CTRL_MASK);
    clickAndDrag(startPt, endPt);
    clearModKey(InputEvent.CTRL_MASK);
  }


  /**
   * Finds the line between the start and end blocks.
   *
   * @param startAPBlock The block will be control by the AP block.
   * @param endAPBlock The block will be control by the AP block.
   */
  public APLine pollForLineBetweenBlocks(APBlock startAPBlock, APBlock endAPBlock){
    // Returns null when either block is missing, before any cast can run.
    if ((startAPBlock == null) || (endAPBlock == null)) {
      return null;
    }

    Block startBlock = (Block) startAPBlock.getObject();
    Block endBlock = (Block) endAPBlock.getObject();

    // Only the lines attached to the start block are searched. A line matches in either direction,
    // so swapping the two arguments finds the same line.
    Collection lineblocks = startBlock.getLines();
    Iterator iter = lineblocks.iterator();
    while (iter.hasNext())
    {
      try
      {
        Line l = (Line)iter.next();
        if ((l.getStartBlock().equals(startBlock) && (l.getEndBlock().equals(endBlock)))||(l.getStartBlock().equals(endBlock) && (l.getEndBlock().equals(startBlock))))
          return new APLine((DiagramView) fComp, l);
      }
      catch (Exception ex)
      {
        // Any exception while testing a line ends the whole search, and null is returned. This
        // covers a line with a null end block, where equals throws.
        break;
      }
    }
    return null;
  }


  /**
   * Finds the component from the view.
   */
  public APBlock pollForBlockInDiagram(APBlock apblock) {
    APBlock blocks[] = getBlocks();
    // Matches on the underlying Block with equals and returns the freshly built wrapper from
    // getBlocks, not the argument.
    Block block = (Block)apblock.getObject();

    for (int i = 0; i < blocks.length ; i++) {
      if (block.equals(blocks[i].getObject())) return blocks[i];
    }
    return null;
  }


  /**
   * Finds blocks by name
   * @param searchName
   */
  public APBlock[] pollForBlockByName(String searchName){
    Collection elements = diagram.getElements().getCollection();
    Iterator iter = elements.iterator();
    Object o;
    Vector blockvec = new Vector();

    while (iter.hasNext()){
      o = iter.next();
      if (o instanceof Block){
        Block b = (Block)o;
        // Blocks with no name are skipped. A null searchName therefore matches nothing, because
        // equals(null) is false.
        if (b.getName()!= null && b.getName().equals(searchName)) {
          blockvec.addElement(new APBlock((DiagramView) fComp,b));
        }
      }
    }

    // No match gives null rather than an empty array.
    if (blockvec.size() == 0) return null;

    APBlock blocks[] = new APBlock[blockvec.size()];
    for (int i =0; i<blocks.length;i++){
      blocks[i] = (APBlock) blockvec.elementAt(i);
    }

    return blocks;
  }

  /**
   * Finds blocks by name, returning them only if exactly the given number exist.
   */
  public APBlock[] pollForNumberOfBlocksByName(String searchName, Integer numberOfBlocks){
    Collection elements = diagram.getElements().getCollection();
    Iterator iter = elements.iterator();
    Object o;
    Vector blockvec = new Vector();

    while (iter.hasNext()){
      o = iter.next();
      if (o instanceof Block){
        Block b = (Block)o;
        if (b.getName()!= null && b.getName().equals(searchName)) {
          blockvec.addElement(new APBlock((DiagramView) fComp,b));
        }
      }
    }

    // Only an exact count succeeds. For example, two blocks named "A" with numberOfBlocks 3 give
    // null, and a null Integer throws on intValue.
    if ( blockvec.size() != numberOfBlocks.intValue()) return null;

    APBlock blocks[] = new APBlock[blockvec.size()];
    for (int i =0; i<blocks.length;i++){
      blocks[i] = (APBlock) blockvec.elementAt(i);
    }

    return blocks;
  }

  /**
   * @return Array of all the APBlock objects contained in the DiagramView.
   */
  public APBlock[] getBlocks(){
    Vector blockV = new Vector();
    // The empty array only sets the runtime type; toArray allocates one of the right size.
    APBlock[] blocks = new APBlock[0];
    Iterator iter = diagram.getElements().iterator();
    while (iter.hasNext()){
      DiagramElement element = (DiagramElement) iter.next();
      if (element instanceof Block){
        blockV.add(new APBlock((DiagramView) fComp, (Block) element));
      }
    }
    return (APBlock[]) blockV.toArray(blocks);
  }


  /**
   *
   * @return Array of all the APLine objects contained in the DiagramView.
   */
  public APLine[] getLines(){
    Vector lineV = new Vector();
    APLine[] lines = new APLine[0];
    Iterator iter = diagram.getElements().iterator();
    while (iter.hasNext()){
      DiagramElement element = (DiagramElement) iter.next();
      if (element instanceof Line){
        lineV.add(new APLine((DiagramView) fComp, (Line) element));
      }
    }
    return (APLine[]) lineV.toArray(lines);
  }


  /**
   * Returns the Width of a Diagramview
   */
  public int getWidth(){
    // This is the size of the diagram model, not of the Swing component.
    return diagram.getWidth();
  }


  /**
   * Returns the Height of a Diagramview
   */
  public int getHeight() {
    return diagram.getHeight();
  }


  /**
   * Shows the context-sensitive menu of the diagramView at the given location
   * @param location
  */
  public void showContextSensitiveMenuAt(Point location) {
    requestFocus();
    // This is a bare right click with no selecting left click first, unlike the element version.
    click(InputEvent.BUTTON3_MASK, location.x, location.y);
  }

  /**
   * Shows the context-sensitive menu of the diagramView at the given coordinates
   * @param X
   * @param Y
  */
  public void showContextSensitiveMenuAt(int X, int Y) {
    requestFocus();
    click(InputEvent.BUTTON3_MASK, X, Y);
  }

  /**
   * Generates a single_click event at the given point of the diagram
   * @param pt
   */
  public void click(Point pt) {
    requestFocus();
    click(InputEvent.BUTTON1_MASK, pt.x, pt.y);
  }


  /**
   * Generates click_and_drag event for the specific composite
   * @param startPt
   * @param endPt
   */
  public void clickAndDrag(Point startPt, Point endPt) {
      requestFocus();
      // Converts the absolute end point into an offset. For example, (10, 10) to (40, 25) drags by
      // (30, 15).
      drag(startPt, endPt.x - startPt.x, endPt.y - startPt.y);
  }


}
