package com.mathworks.bde.actions;

import com.mathworks.mwswing.MJAbstractAction;

import java.awt.Graphics;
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
    
    // Rendering and the page-exists result for pageIndex are left to PrintAction.printOnePage.
    return PrintAction.printOnePage(pageIndex, pgFormat, g);
  }
}
