/*
 * Draws a circle whose center sits one radius back from the end point along the line's angle, so
 * the circle's edge meets the end point. The fill is optional, but the outline is always drawn.
 */
package com.mathworks.bde.elements.lines.terminator;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A circle line terminator.
 */
public class Circle extends AbstractLineTerminator {

  private int diameter = 10;
  private int radius = diameter / 2;

  public void paint(Graphics2D g2d) {
    g2d.setStroke(STROKE);
    if (isFilled()) {
      // With the end at (100,50), angle 0 and radius 5, the center is (95,50) and the bounding box
      // is 10x10 starting at (90,45).
      g2d.fillOval(pointX - (int) (radius * Math.cos(angle)) - radius,
          pointY - (int) (radius * Math.sin(angle)) - radius, diameter, diameter);
    }
    g2d.drawOval(pointX - (int) (radius * Math.cos(angle)) - radius,
        pointY - (int) (radius * Math.sin(angle)) - radius, diameter, diameter);
  }

  /**
   * The radius uses integer halving, so a diameter of 7 gives a radius of 3.
   */
  public void setDiameter(int diameter) {
    this.diameter = diameter;
    radius = this.diameter / 2;
  }

  /**
   * One full diameter back, which is the far side of the circle, so the line stops there instead
   * of crossing it; in the example above this is (90,50).
   */
  public void getBase(Point base) {
    base.x = pointX - (int) (diameter * Math.cos(angle));
    base.y = pointY - (int) (diameter * Math.sin(angle));
  }

  public void addToRectangle(Rectangle r) {
    int circleX = pointX - (int) (radius * Math.cos(angle)) - radius;
    int circleY = pointY - (int) (radius * Math.sin(angle)) - radius;

    r.add(circleX, circleY);
    r.add(circleX + diameter, circleY + diameter);
  }

}
