package com.mathworks.bde.elements.lines.terminator;

import java.awt.Graphics2D;
import java.awt.Point;

/**
 * End a line with a line joining two points.
 *
 * The points defining the bar are positioned relative to a fixed distance from the end, and the
 * angle of the line.
 */
public class Bar extends PolygonalTerminator {

  /** The length of the bar. */
  private static final double LENGTH = 8;

  /** Distance in pixels between the end of the line and the bar */
  private static final double GAP = 3;

  /**
   * Create the bar.
   */
  public Bar() {
    xPoints = new int[2];
    yPoints = new int[2];
  }

  /**
   * Position the bar relative to the line's endpoint.
   */
  public void position() {
    // A quarter turn, so the bar lies across the line.
    double offsetAngle = Math.PI / 2.0;

    // The bar's centre is GAP px back from the end, and it reaches LENGTH each way (16 px in
    // total). Each term is truncated separately, so the ends can be a pixel off.
    xPoints[0] = pointX - (int) (GAP * Math.cos(angle))
        - (int) (LENGTH * Math.cos(angle + offsetAngle));
    yPoints[0] = pointY - (int) (GAP * Math.sin(angle))
        - (int) (LENGTH * Math.sin(angle + offsetAngle));

    xPoints[1] = pointX - (int) (GAP * Math.cos(angle))
        - (int) (LENGTH * Math.cos(angle - offsetAngle));
    yPoints[1] = pointY - (int) (GAP * Math.sin(angle))
        - (int) (LENGTH * Math.sin(angle - offsetAngle));
  }

  /**
   * Get the base point of the bar.
   *
   * @param base Point encoded with the base's location.
   */
  public void getBase(Point base) {
    // Returns the bar's centre rather than xPoints[0], which is one end of the bar.
    base.x = pointX - (int) (GAP * Math.cos(angle));
    base.y = pointY - (int) (GAP * Math.sin(angle));
  }

  /**
   * Draw the bar.
   */
  public void paint(Graphics2D g2d) {
    // Only the segment is drawn; isFilled() has no effect.
    g2d.setStroke(STROKE);
    g2d.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
  }

}
