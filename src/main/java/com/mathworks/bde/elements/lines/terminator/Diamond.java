/*
 * Four-point polygon with its tip at the end point. Point 0 lies LENGTH pixels back along the line
 * and serves as the base. The two side corners lie half that length back, turned by plus or minus
 * POINT_ANGLE radians.
 */
package com.mathworks.bde.elements.lines.terminator;

public class Diamond extends PolygonalTerminator {
  private static final int LENGTH = 24;
  private static final double POINT_ANGLE = 0.3;

  public Diamond() {
    xPoints = new int[4];
    yPoints = new int[4];
  }

  protected void position() {
    // With angle 0 and the end at (100,50), point 0 is (76,50).
    xPoints[0] = pointX - (int) (Math.cos(angle) * LENGTH);
    yPoints[0] = pointY - (int) (Math.sin(angle) * LENGTH);

    xPoints[1] = pointX - (int) (Math.cos(angle - POINT_ANGLE) * LENGTH / 2);
    yPoints[1] = pointY - (int) (Math.sin(angle - POINT_ANGLE) * LENGTH / 2);

    xPoints[2] = pointX;
    yPoints[2] = pointY;

    xPoints[3] = pointX - (int) (Math.cos(angle + POINT_ANGLE) * LENGTH / 2);
    yPoints[3] = pointY - (int) (Math.sin(angle + POINT_ANGLE) * LENGTH / 2);
  }
}
