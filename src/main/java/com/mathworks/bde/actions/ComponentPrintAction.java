package com.mathworks.bde.actions;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJAbstractAction;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JComponent;

/**
 * Print Action to print a component
 */
public class ComponentPrintAction extends MJAbstractAction implements Printable
{
  private JComponent component;
  
  
  /**
   * Printing goes through PrintAction.print with this object as the Printable.
   */
  public ComponentPrintAction(JComponent component)
  {
    this.component = component;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    PrintAction.print("Printing a component", this);
  }
  
  public int print(Graphics g, PageFormat pgFormat, int pageIndex)
  {
    double imageScaleFactor = Math.min(1.0, pgFormat.getImageableWidth()/(double)component.getWidth());
    
    // The component prints on one page, shrunk to the imageable width when it is wider and
    // clipped to its own bounds, after the notice.
    if (pageIndex > 0)
      return NO_SUCH_PAGE;
    Graphics2D g2d = (Graphics2D) g;
    if (Matlab.isStudentVersion())
      PrintAction.printStudentVersionInformation(g2d, pgFormat);
    g2d.translate(pgFormat.getImageableX(), pgFormat.getImageableY());
    g2d.scale(imageScaleFactor, imageScaleFactor);
    g2d.clipRect(0, 0, component.getWidth(), component.getHeight());
    component.print(g2d);
    return PAGE_EXISTS;
  }
}
