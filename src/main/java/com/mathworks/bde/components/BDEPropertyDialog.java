package com.mathworks.bde.components;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTabbedPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Base class for property dialogs.
 */
public abstract class BDEPropertyDialog extends MJTabbedPane
{

  private JDialog dialog;

  /**
   * @param frame JFrame to anchor the centering of the dialog on.
   */
  public void showAsDialog(JFrame frame) {
    showAsDialog(frame, "Properties");
  }

  /**
   * @param frame JFrame to anchor the centering of the dialog on.
   */
  public void showAsDialog(JFrame frame, String title) {
    // The dialog is non-modal, so this returns right after showing it. Each call builds a new
    // dialog around this tabbed pane.
    dialog = new MJDialog(frame, title, false);
    
    MJPanel p = new MJPanel(new BorderLayout(0,4));
    p.setBorder( BorderFactory.createEmptyBorder(4,4,4,4) );
    p.add( this, BorderLayout.CENTER );
    
    MJButton closeButton = new MJButton("Close");
    closeButton.addActionListener( new ActionListener() {
      // Disposes the dialog that holds this button, even after a later call built another one.
      public void actionPerformed(ActionEvent evt) { SwingUtilities.getWindowAncestor(closeButton).dispose(); }
    });
		 
    MJPanel buttonPanel = new MJPanel( new GridLayout(1,3, 4, 0) );
    buttonPanel.add( closeButton );
    
    // The right-aligned FlowLayout keeps the button row at its preferred size in the bottom-right
    // corner.
    MJPanel buttonPanel2 = new MJPanel( new FlowLayout(FlowLayout.RIGHT, 0, 0) );
    buttonPanel2.add( buttonPanel );
    
    p.add( buttonPanel2, BorderLayout.SOUTH );
    
    dialog.getContentPane().add( p );

    dialog.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );

    dialog.pack();

    Point location = frame.getLocation();
    Dimension size = frame.getSize();
    dialog.setLocation(
      location.x + calculateLocation(size.width, dialog.getWidth()),
      location.y + calculateLocation(size.height, dialog.getHeight())
    );

    dialog.setVisible( true );
  }

  /**
   * Offset that centers the dialog on the frame. A frame width of 800 and a dialog width of 300
   * give 400 - 150 = 250; a dialog larger than the frame gets a negative offset.
   */
  private int calculateLocation(int hostSize, int newSize) {
    // parent's center minus child's center
    return (hostSize / 2) - (newSize / 2);
  }
};
