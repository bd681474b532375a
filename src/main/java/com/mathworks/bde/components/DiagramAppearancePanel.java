/*
 * Builds a form of widgets bound to one DiagramView. layoutPanel seeds each widget from a view
 * getter and registers this panel as its listener. Buttons, check boxes, colour pickers and the
 * image field report to actionPerformed, and the two spinners report to stateChanged. Each handler
 * calls the matching view setter, and there is no apply or cancel step. The browse button goes
 * through browseForImage. showAsDialog adds a Close row and keeps the dialog it opens so that
 * Close can dispose it.
 */
package com.mathworks.bde.components;

import com.mathworks.bde.util.BDEUtil;
import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFileChooser;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJSpinner;
import com.mathworks.mwswing.MJTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The diagram's properties: the view settings that DiagramView.configure copies. Each widget
 * starts from the view's value and applies a change to the view at once.
 */
public class DiagramAppearancePanel extends MJPanel implements ActionListener, ChangeListener
{
  /**
   * Every widget reads its starting value from this view and writes to it. It is assigned only in
   * the constructor.
   */
  private DiagramView view;

  private ColorPicker backgroundPicker;
  private ColorPicker gridColorPicker;
  private MJCheckBox showGrid;
  private MJSpinner xGrid;
  private MJSpinner yGrid;
  private MJTextField imageField;
  private MJCheckBox useImage;
  /**
   * Assigned only by showAsDialog, and the Close button's listener disposes it, so Close works
   * only after that call.
   */
  private MJDialog dialog;

  public DiagramAppearancePanel(DiagramView view)
  {
    super(new BorderLayout(0, 4));
    this.view = view;
    // layoutPanel reads the view's values at once, so the view must be non-null when the panel is
    // constructed.
    layoutPanel();
  }

  private void layoutPanel()
  {
    // A single column with any number of rows, 4 pixels apart; each widget group below adds one
    // row, in this order.
    MJPanel p = new MJPanel(new GridLayout(0, 1, 0, 4));
    p.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    backgroundPicker = new ColorPicker(ColorPicker.NO_OPTIONS, ColorPicker.FILL_ICON, "Background Color");
    backgroundPicker.setValue(view.getBackground());
    backgroundPicker.addActionListener(this);
    p.add(BDEUI.createColorPickerPanel(backgroundPicker, "Background Color"));

    showGrid = new MJCheckBox("Show grid", view.isShowGrid());
    showGrid.addActionListener(this);
    p.add(showGrid);

    xGrid = new MJSpinner();
    // Range 1 to 1000, step 1. SpinnerNumberModel throws IllegalArgumentException when the view's
    // current spacing lies outside that range, for example an x grid of 0.
    xGrid.setModel(new SpinnerNumberModel(view.getXGrid(), 1, 1000, 1));
    xGrid.addChangeListener(this);
    yGrid = new MJSpinner();
    yGrid.setModel(new SpinnerNumberModel(view.getYGrid(), 1, 1000, 1));
    yGrid.addChangeListener(this);
    MJPanel spacing = new MJPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
    spacing.add(new MJLabel("Grid spacing X:"));
    spacing.add(xGrid);
    spacing.add(new MJLabel("Y:"));
    spacing.add(yGrid);
    p.add(spacing);

    gridColorPicker = new ColorPicker(ColorPicker.NO_OPTIONS, ColorPicker.LINE_ICON, "Grid Color");
    gridColorPicker.setValue(view.getMinorGridColor());
    gridColorPicker.addActionListener(this);
    p.add(BDEUI.createColorPickerPanel(gridColorPicker, "Grid Color"));

    // A null image string is turned into an empty string before it reaches the field.
    imageField = new MJTextField(view.getImageString() == null ? "" : view.getImageString(), 20);
    // A text field fires its action only on Enter, so a typed path reaches the view when Enter is
    // pressed, not on each keystroke.
    imageField.addActionListener(this);
    MJButton browseButton = new MJButton("...");
    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browseForImage();
      }
    });
    MJPanel imagePanel = new MJPanel(new BorderLayout(4, 0));
    imagePanel.add(new MJLabel("Background image:"), BorderLayout.WEST);
    imagePanel.add(imageField, BorderLayout.CENTER);
    imagePanel.add(browseButton, BorderLayout.EAST);
    p.add(imagePanel);

    useImage = new MJCheckBox("Use background image", view.isUseImage());
    useImage.addActionListener(this);
    p.add(useImage);

    add(p, BorderLayout.CENTER);
  }

  private void browseForImage()
  {
    // Only gif, jpg and png files are offered. On approval the absolute path goes into the field
    // and is also written to the view directly, because setText fires no action event. Cancel
    // leaves both unchanged.
    MJFileChooser fc = new BDEFileChooser("image");
    fc.setFileFilter(new FileChooserFilter(new String[]{"gif", "jpg", "png"}, "Image (.gif, .jpg, .png)"));
    if (fc.showOpenDialog(imageField) == JFileChooser.APPROVE_OPTION) {
      imageField.setText(fc.getSelectedFile().getAbsolutePath());
      view.setImageString(imageField.getText());
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    // The instanceof checks skip a picker value that is not a Color, such as null, so the view
    // never gets a non-Color background or grid colour.
    if (source == backgroundPicker && backgroundPicker.getValue() instanceof Color)
      view.setBackground((Color) backgroundPicker.getValue());
    else if (source == gridColorPicker && gridColorPicker.getValue() instanceof Color)
      view.setMinorGridColor((Color) gridColorPicker.getValue());
    else if (source == showGrid)
      view.setShowGrid(showGrid.isSelected());
    else if (source == useImage)
      view.setUseImage(useImage.isSelected());
    else if (source == imageField)
      view.setImageString(imageField.getText());
  }

  /**
   * Only the two spinners register here, so any source other than xGrid is taken as yGrid. The
   * cast to Integer holds because both models were built from int values.
   */
  public void stateChanged(ChangeEvent e)
  {
    if (e.getSource() == xGrid)
      view.setXGrid(((Integer) xGrid.getValue()).intValue());
    else
      view.setYGrid(((Integer) yGrid.getValue()).intValue());
  }

  /**
   * Places a Close row under the form, then shows the panel through BDEUtil.showAsDialog and keeps
   * the returned dialog for the Close listener.
   */
  public void showAsDialog(MJFrame frame)
  {
    MJButton closeButton = new MJButton("Close");
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dialog.dispose();
      }
    });
    MJPanel buttonPanel = new MJPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    buttonPanel.add(closeButton);
    add(buttonPanel, BorderLayout.SOUTH);

    dialog = BDEUtil.showAsDialog(frame, "Diagram Properties", this, false);
    dialog.setVisible(true);
  }
}
