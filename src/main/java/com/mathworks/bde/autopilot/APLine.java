/*
 * Drives one connection line in a diagram view and reports its drawing attributes and end blocks.
 * Clicks aim at the midpoint of the line's first segment. The end blocks come back as new block
 * wrappers on the same view, so they can be dragged or compared like any other block.
 */
package com.mathworks.bde.autopilot;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.elements.lines.Line;
import com.mathworks.bde.elements.lines.terminator.AbstractLineTerminator;

import java.awt.Color;
import java.awt.Point;

/**
 * Autopilot Line.
 */
public class APLine extends APDiagramElement {

  /**
   * Constructs an Autopilot line.
   *
   * @param comp The diagram view in which the line lies.
   * @param line The line that you want to control.
   */
  public APLine(DiagramView comp, Line line) {
    super(comp, line);
  }

  /** Get the point where the wire may be clicked upon */
  public Point getClickLocation() {
    Line line = (Line) getObject();
    Point result = new Point();
    int[] xPts = line.getXPoints();
    int[] yPts = line.getYPoints();
    // Uses only the first two vertices. For example, x {0, 100} and y {10, 10} give (50, 10). A
    // line with fewer than two points throws ArrayIndexOutOfBoundsException.
    result.x = (xPts[0] + xPts[1])/2;
    result.y = (yPts[0] + yPts[1])/2;
    return result;
  }

  /** Returns the current line width of the line. */
  public float getWidth(){
    return ((Line) getObject()).getLineWidth();
  }

  /** Returns the current line color. */
  public Color getLineColor(){
    return ((Line) getObject()).getForeground();
  }

  /** Returns the current start block.*/
  public APBlock getStartBlock(){
    // A new wrapper is built on each call, so two calls never return the same object.
    return new APBlock((DiagramView) fComp, ((Line) getObject()).getStartBlock() );
  }

  /** Returns the current end block.*/
  public APBlock getEndBlock(){
    return new APBlock((DiagramView) fComp, ((Line) getObject()).getEndBlock());
  }

  /** Returns the line style.*/
  public int getLineStyle(){
    return ((Line) getObject()).getLineStyle();
  }

  /** Returns the line type.*/
  public int getLineType(){
    return ((Line) getObject()).getLineType();
  }

  /** Returns the start line terminator.*/
  public AbstractLineTerminator getStartTerminator(){
    return ((Line) getObject()).getStartTerminator();
  }

  /** Returns the end line terminator.*/
  public AbstractLineTerminator getEndTerminator(){
    return ((Line) getObject()).getEndTerminator();
  }

}
