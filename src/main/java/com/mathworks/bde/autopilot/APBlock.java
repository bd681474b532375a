/*
 * Drives one diagram block through simulated mouse input and reads its current style back for
 * checks. Clicks land on the centre of the block's outer bounds, while drags start from the
 * block's own location point. The moving methods convert their targets into calls on the view
 * wrapper that the superclass builds for the same component. The getters cast the controlled
 * element back to Block, which the constructor only ever receives.
 */
package com.mathworks.bde.autopilot;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Diagram block autopilot.
 */
public class APBlock extends APDiagramElement {

  /**
   * Constructs an Autopilot block component.
   *
   * @param comp DiagramView component containing the block.
   * @param elem Block that intend to control.
   */
  public APBlock(DiagramView comp, Block elem) {
    super(comp, elem);
  }

  /** Get the point where the block may be clicked upon */
  public Point getClickLocation() {
    // The click point is the centre of the outer bounds, found by integer division. For example,
    // bounds x=10, y=20, width=41, height=30 give (30, 35), because 41/2 truncates to 20.
    Rectangle bounds = element.getOuterBounds();
    return new Point(bounds.x + (bounds.width/2),bounds.y + (bounds.height/2));
  }


  /**
   * Moves Block
   * @param deltaX
   * @param deltaY
   */
  public void moveBlock(int deltaX, int deltaY) {
    Point pt = new Point();
    // The drag starts from the point that getLocation writes into pt, not from the click centre.
    // For example, location (50, 60) with deltaX=10 and deltaY=-5 releases at (60, 55).
    element.getLocation(pt);
    apdiagramview.clickAndDrag(pt, new Point((pt.x+deltaX), (pt.y+deltaY)));
  }

  /**
   * Moves Block 
   * @param x
   * @param y
   */
  public void dragBlockTo(int x, int y) {
    Point pt = new Point();
    element.getLocation(pt);
    // The target is absolute; clickAndDrag turns it back into an offset from the start point.
    apdiagramview.clickAndDrag(pt, new Point(x, y));
  }


  /**
   * Drags Block in DiagramView 
   * @param apdiagramview
   * @param x
   * @param y
   */
  public void dragBlockInTo(APDiagramView apdiagramview, int x, int y) {
    Point pt = new Point();
    Point destPoint = new Point(x, y);
    element.getLocation(pt);
    // Unlike the two moves above, this one hands the start point, the given view and the
    // destination to the inherited drag rather than going through this block's own view.
    drag(pt, apdiagramview, destPoint);
  }


  /**
   * Returns the current background color of the Block.
   */
  public Color getBackground(){
    return ((Block) element).getBackground();
  }


  /**
   * Returns the current Font of the Block.
   */
  public Font getFont(){
    return ((Block) element).getStyle().getFont();
  }


  /**
   * Returns the current text color of the Block.
   */
  public Color getTextColor(){
    return ((Block) element).getStyle().getTextColor();
  }


  /**
   * Returns the current text location of the Block.
   */
  public int getTextLocation(){
    // Returns the style's integer position code unchanged.
    return ((Block) element).getStyle().getTextPosition();
  }


  /**
   * Returns the current color of the Block's face.
   */
  public Color getFaceColor(){
    return ((Block) element).getStyle().getForeground();
  }


  /**
   * Returns the current shape of the Block.
   */
  public String getShape(){
    return ((Block) element).getStyle().getBlockShapeName();
  }

  /**
   * Returns true if the block is displaying an image, false otherwise.
   */
  public boolean isShowingImage(){
    return ((Block) element).getStyle().getUseIcon();
  }

  /**
   * Returns the current image of the Block.
   */
  public String getImage(){
    return ((Block) element).getStyle().getImageString();
  }


  /**
   * Returns true if the block is pinned to this location, false otherwise.
   */
  public boolean isPinned(){
    return ((Block) element).isPinned();
  }


  /**
   * Returns the current name of the Block.
   */
  public String getName(){
    return((Block)getDiagramElement()).getName();
  }

  public Rectangle getOuterBounds() {
    // Copies the bounds into a new Rectangle, so a caller that changes the result leaves the block
    // untouched.
    return new Rectangle(((Block)getDiagramElement()).getOuterBounds());
  }



}
