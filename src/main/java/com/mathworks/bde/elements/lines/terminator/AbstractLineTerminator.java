/*
 * Base for shapes drawn at the end of a line. setPosition stores the end point and the angle in
 * radians. Subclasses build their shape from these, and getBase and addToRectangle report where
 * the line should stop and what area the shape covers.
 */
package com.mathworks.bde.elements.lines.terminator;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

public abstract class AbstractLineTerminator {

  /** The stroke to use for drawing the terminator outlines. */
  public static final Stroke STROKE = new BasicStroke(1);

  protected int pointX;
  protected int pointY;
  protected double angle;

  /**
   * Subclasses read this flag through isFilled when they paint.
   */
  private boolean filled = false;

  public abstract void paint(Graphics2D g2d);

  public abstract void getBase(Point base);

  public abstract void addToRectangle(Rectangle r);

  public void setPosition(int x, int y, double angle, float scale) {
    this.pointX = x;
    this.pointY = y;
    this.angle = angle;
  }

  public void setFilled(boolean filled) {
    this.filled = filled;
  }

  public boolean isFilled() {
    return filled;
  }

}
