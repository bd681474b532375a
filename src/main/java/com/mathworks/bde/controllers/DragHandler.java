/*
 * Contract for one mouse gesture: DiagramController calls press, then drag for each motion, then
 * release. It paints any overlay, and cleanup runs when a different handler takes over.
 */
package com.mathworks.bde.controllers;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

public interface DragHandler {

  public void press(MouseEvent event, DiagramController controller);

  public void drag(MouseEvent event, DiagramController controller);

  public void release(MouseEvent event, DiagramController controller);

  public void blocksDropped(Point point, DiagramController controller);

  public void doubleClick(MouseEvent event, DiagramController controller);

  public void paint(Graphics2D buffer);

  public void cleanup();
}
