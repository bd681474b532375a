/*
 * Draws a text label beside a Line and tests clicks against it, using the shared
 * BlockStyle.TEXTAREA field as a renderer. paint loads this label's text, font and gray color into
 * that field, sizes it to its preferred size, works out a top-left corner from the line's first
 * two points, and paints it there. That corner is kept in currentX/currentY, so hit and
 * getTextLocation reflect the most recent paint. Editing swaps the line's style for a copy whose
 * text location is NONE, which makes paint skip the label until cancelTextEditing restores the old
 * style.
 */
package com.mathworks.bde.elements.lines;

import com.mathworks.bde.elements.EditableText;
import com.mathworks.bde.elements.ElementStyle;
import com.mathworks.bde.elements.blocks.BlockStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTextField;

/**
 * Text drawn next to a line. Only the TOP text location is laid out, placing the text at the
 * line's second point, to the left of it when the line runs right and to the right otherwise.
 */

public class LineText implements EditableText {

  /**
   * Uses the block default font's name and style, but at a fixed size of 12.
   */
  private static Font defaultFont =
      new Font(BlockStyle.defaultFont.getName(), BlockStyle.defaultFont.getStyle(), 12);

  private double position = .9;
  private Font font = defaultFont;
  private String text = "unspecified";

  private Line line;
  private double currentX = 0, currentY = 0;
  private Point textLocation = new Point();

  public LineText next = null;

  public LineText(Line line) {
    this.line = line;
  }

  /**
   * The line stays null here, so setText skips the repaint.
   */
  public LineText(String text) {
    setText(text);
  }

  public void paint(Graphics2D g) {
    // A NONE location draws nothing and leaves the last recorded position unchanged.
    if (line.getStyle().getTextLocation() != LineStyle.TextLocation.NONE) {
      setupTextArea(BlockStyle.TEXTAREA);

      Dimension textDim = getTextDimension();

      BlockStyle.TEXTAREA.setSize(textDim);
      getDrawingPosition(textDim);

      line.getXPoints();
      line.getYPoints();

      // The shared field paints at its own origin, so the context is shifted to the label's corner
      // and then shifted back to restore the caller's transform.
      g.translate(textLocation.x, textLocation.y);
      BlockStyle.TEXTAREA.paint(g);
      g.translate(-textLocation.x, -textLocation.y);

      // Recorded so that hit and getTextLocation can use the spot where the label was last drawn.
      currentX = textLocation.x;
      currentY = textLocation.y;
    }
  }

  /**
   * Needs at least two line points; a deltaX of zero counts as not running right. For example,
   * with (0,0)->(100,50) and a 40x20 label, the corner is (60,30), so the label ends at the second
   * point. With (100,50)->(0,0), the corner is (5,-20).
   */
  private void getDrawingPosition(Dimension dim) {

    int[] xPoints = line.getXPoints();
    int[] yPoints = line.getYPoints();

    int deltaX = xPoints[1] - xPoints[0];
    int deltaY = yPoints[1] - yPoints[0];
    boolean right = deltaX > 0;
    boolean below = deltaY > 0;

    int x = xPoints[1];
    int y = yPoints[1];

    switch (line.getStyle().getTextLocation()) {
      case TOP:
        if (right && below) {
          y -= dim.height;
          x -= dim.width;
        } else if (right && !below) {
          x -= dim.width;
          y -= dim.height;
        } else if (!right && below) {
          x += 5;
          y -= dim.height;
        } else if (!right && !below) {
          y -= dim.height;
          x += 5;
        }
        break;
      default:
        break;
    }

    textLocation.x = x;
    textLocation.y = y;
  }

  /**
   * Set the position value of the text.
   *
   * @param position the position value
   */
  public void setPosition(double position) {
    this.position = position;
  }

  public double getPosition() {
    return position;
  }

  /**
   * Reused on every hit test, which avoids a new allocation per call.
   */
  private Rectangle r = new Rectangle();

  /**
   * The size comes from the current text, but the corner comes from the last paint, so before any
   * paint the box starts at (0,0).
   */
  public boolean hit(Point p) {
    Dimension textDim = getTextDimension();
    r.x = (int) currentX;
    r.y = (int) currentY;
    r.width = textDim.width;
    r.height = textDim.height;

    return r.contains(p);
  }

  public void setText(String text) {
    this.text = text;
    if (line != null) {
      line.repaint();
    }
  }

  public String getText() {
    return text;
  }

  public void finished() {
  }

  public void setupTextArea(JTextField textField) {
    textField.setText(text);
    textField.setFont(font);
    textField.setForeground(Color.gray);
  }

  public Point getTextLocation() {
    return new Point((int) currentX, (int) currentY);
  }

  /**
   * This overwrites the shared field's contents. The extra 4 pixels of width give the text a
   * margin.
   */
  public Dimension getTextDimension() {
    setupTextArea(BlockStyle.TEXTAREA);
    Dimension dim = BlockStyle.TEXTAREA.getPreferredSize();
    dim.width += 4;

    return dim;
  }

  public void setTruncateName(boolean truncate) {
  }

  public boolean isTruncateName() {
    return false;
  }

  public ElementStyle getStyle() {
    return line.getStyle();
  }

  /**
   * Works on a copy of the given style, which must be a LineStyle, so the caller's style object is
   * left as it is.
   */
  public void configureStyleForEditing(ElementStyle style) {
    LineStyle lineStyle = new LineStyle((LineStyle) style);
    lineStyle.setTextLocation(LineStyle.TextLocation.NONE);
    line.setStyle(lineStyle);
  }

  public void cancelTextEditing(ElementStyle oldStyle) {
    line.setStyle((LineStyle) oldStyle);
  }

}
