package com.mathworks.bde.elements.lines.terminator;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Line terminator that is based on a polygon.
 */
public abstract class PolygonalTerminator extends AbstractLineTerminator {

  /** The x points of the polygon. */
  protected int xPoints[];

  /** The y points of the polygon. */
  protected int yPoints[];

  /**
   * Compute the position of the polygon.
   */
  protected abstract void position();

  /**
   * Add the polygon's points to the rectangle.
   *
   * @param r Rectangle to extend.
   */
  public void addToRectangle(Rectangle r) {
    // Both arrays must exist with matching lengths before this is called.
    for (int i = 0; i < xPoints.length; i++) {
      r.add(xPoints[i], yPoints[i]);
    }
  }

  /**
   * Get the base point of the terminator.
   *
   * @param base Point encoded with the base point's location.
   */
  public void getBase(Point base) {
    // Subclasses put the base point at index 0.
    base.x = xPoints[0];
    base.y = yPoints[0];
  }

  /**
   * Set the reference position and angle of the Line Terminator.
   *
   * @param x X of point to end.
   * @param y Y of point to end.
   * @param angle The angle in radians
   * @param scale Block Diagram zoom factor
   */
  public void setPosition(int x, int y, double angle, float scale) {
    // Geometry is recomputed on every move; the scale is not used.
    super.setPosition(x, y, angle, scale);
    position();
  }

  /**
   * Draw the LineTerminator.
   *
   * @param g2d Graphics context to paint into.
   */
  public void paint(Graphics2D g2d) {
    g2d.setStroke(STROKE);
    // The fill comes first so the outline drawn after it stays visible.
    if (isFilled()) {
      g2d.fillPolygon(xPoints, yPoints, xPoints.length);
    }
    g2d.drawPolygon(xPoints, yPoints, xPoints.length);
  }

}
