package com.mathworks.bde.elements.lines.terminator;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 * An arrow head line terminator.
 */
public class ArrowHead extends AbstractLineTerminator {

  /** The length of the arrow head. */
  protected int arrowHeadLength = 9;

  /** The arrow's main angle. */
  protected double arrowHeadAngle = .2;

  private GeneralPath myPath = new GeneralPath();
  private int baseX, baseY;

  private float x1, y1, x2, y2;

  public ArrowHead() {
  }

  /**
   * Set the arrow head's length.
   *
   * @param arrowHeadLength length of the arrow head.
   */
  public void setArrowHeadLength(int arrowHeadLength, float scaleFactor) {
    // The path is rebuilt at once from the last stored point and angle.
    this.arrowHeadLength = arrowHeadLength;
    position(scaleFactor);
  }

  public int getArrowHeadLength() {
    return this.arrowHeadLength;
  }

  /**
   * Set the arrow head's angle.
   *
   * @param angle angle of the arrow head.
   */
  public void setArrowHeadAngle(double angle, float scaleFactor) {
    this.arrowHeadAngle = angle;
    position(scaleFactor);
  }

  public double getArrowHeadAngle() {
    return this.arrowHeadAngle;
  }

  public void setPosition(int x, int y, double angle, float scaleFactor) {
    super.setPosition(x, y, angle, scaleFactor);
    position(scaleFactor);
  }

  /**
   * Compute the point for the "ears" of the arrowhead.
   */
  protected void position(float scale) {
    // Zoom grows the head less than linearly. At scale 2 the length becomes 9 * 2^0.7, about 14.6
    // px.
    float myLength = (float) arrowHeadLength * (float) Math.pow(scale, .7);
    baseX = pointX - (int) Math.round(Math.cos(angle) * myLength);
    baseY = pointY - (int) Math.round(Math.sin(angle) * myLength);

    // Taken from the rounded base, so theta can differ slightly from angle.
    double theta = Math.atan2(pointY - baseY, pointX - baseX);
    // The two ears sit arrowHeadAngle (0.2 rad) to either side of the back direction, each
    // myLength from the tip.
    x1 = pointX - (float) (Math.cos(theta - arrowHeadAngle) * myLength);
    y1 = pointY - (float) (Math.sin(theta - arrowHeadAngle) * myLength);
    x2 = pointX - (float) (Math.cos(theta + arrowHeadAngle) * myLength);
    y2 = pointY - (float) (Math.sin(theta + arrowHeadAngle) * myLength);

    // Reset before rebuilding, so the path holds one closed triangle: ear, tip, ear, and back.
    myPath.reset();
    myPath.moveTo(x1, y1);
    myPath.lineTo(pointX, pointY);
    myPath.lineTo(x2, y2);
    myPath.lineTo(x1, y1);
  }

  public void paint(Graphics2D g2d) {
    // Always filled, whatever isFilled() returns.
    g2d.fill(myPath);
  }

  public void getBase(Point base) {
    base.x = baseX;
    base.y = baseY;
  }

  public void addToRectangle(Rectangle r) {
    r.add(pointX, pointY);
    r.add(x1, y1);
    r.add(x2, y2);
  }

}
