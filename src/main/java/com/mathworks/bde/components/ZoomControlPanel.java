/*
 * Keeps an editable scale combo box, a logarithmic slider and the zoom buttons in step with a
 * diagram view's scale. Edits in the box or slider call the scroll pane's zoomToKeepingCenter. The
 * view reports back through scaleChanged, which rewrites both controls. layoutPanel must build the
 * controls before setScrollPane, because attaching to a view pushes its current scale into them at
 * once.
 */
package com.mathworks.bde.components;

import com.mathworks.bde.actions.BDEAppContext;
import com.mathworks.bde.actions.FitAction;
import com.mathworks.bde.actions.ZoomInAction;
import com.mathworks.bde.actions.ZoomOutAction;
import com.mathworks.bde.actions.ZoomToFitAction;
import com.mathworks.bde.components.widgets.Slider;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJToolBar;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** 
 * The panel with the zoom controls of a Diagram.
 */
public class ZoomControlPanel extends MJPanel implements ActionListener,
  ChangeListener, ScaleChangedListener {
  private MJComboBox scaleBox = null;
  
  private Slider slider = null;

  private MJButton zoomOut;

  private MJButton zoomIn;

  /**
   * Last scale text set from the view, e.g. scale 1.5 gives "150%"; the box reverts to it when
   * typed input is invalid or not positive.
   */
  private String lastValidValue = "100%";
  
  /**
   * Slider value at the previous change event; stateChanged zooms only when the slider has moved
   * away from it.
   */
  private int oldValue = 0;
  
  /**
   * The constructor limits this to zero fraction digits, so a scale of 0.33333 shows as "33%".
   */
  private NumberFormat numberFormat = NumberFormat.getInstance();
  
  private DiagramScrollPane scrollPane = null;
  
  private BDEAppContext context = null;
  
  private FitAction fitAllAction = null;

  private ZoomToFitAction fitSelectedAction = null;
  

/**
 * 
 * @param diagramPane
 * @param context
 */
  public ZoomControlPanel(DiagramScrollPane diagramPane,
    BDEAppContext context) {
    super();
    scrollPane = diagramPane;
    this.context = context;
    
    numberFormat.setMinimumFractionDigits(0);
    numberFormat.setMaximumFractionDigits(0);
    
    layoutPanel();
    setScrollPane(scrollPane);
  }
  
  
  public void setComponentsEnabled(boolean state) {
    scaleBox.setEnabled(state);
    slider.setSliderEnabled(state);
    zoomIn.setEnabled(state);
    zoomOut.setEnabled(state);
  }
  
  public void setScrollPane(DiagramScrollPane newScrollPane) {
    // Detaches from the old view before attaching to the new one, then syncs the controls to the
    // new view's scale. In the constructor's call the old and new pane are the same, so the
    // listener is removed and added again.
    if(scrollPane != null) 
      scrollPane.getDiagramView().removeScaleChangedListener(this);
    scrollPane = newScrollPane;
    if(scrollPane != null) {
      scrollPane.getDiagramView().addScaleChangedListener(this);
      scaleChanged(scrollPane.getDiagramView().getScale());
    }
  }

  private void layoutPanel() {
    this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

    scaleBox = new MJComboBox();
    scaleBox.addItem("Fit All");
    scaleBox.addItem("Fit Selected");
    scaleBox.addItem("500%");
    scaleBox.addItem("200%");
    scaleBox.addItem("100%");
    scaleBox.addItem("50%");
    scaleBox.addItem("25%");
    scaleBox.addItem("10%");
    scaleBox.setEditable(true);
    scaleBox.setSelectedItem("100%");
    scaleBox.addActionListener(this);

    // slider values are 100 * log10(scale)
    slider = new Slider();
    slider.setMinimum(-200);//1%
    slider.setMaximum(100);//1000%
    slider.setValue(0);
    slider.addChangeListener(this);
    
    ZoomOutAction zoomOutAction = new ZoomOutAction(context);
    zoomOut = createButton((ImageIcon)zoomOutAction.getValue(Action.SMALL_ICON), 
	    "Zoom out");
    zoomOutAction.setName(""); //clear the name so only the icon shows
    zoomOut.setAction(zoomOutAction);

    ZoomInAction zoomInAction = new ZoomInAction(context);
    zoomIn = createButton((ImageIcon)zoomInAction.getValue(Action.SMALL_ICON), 
    	    "Zoom in");
    zoomInAction.setName(""); //clear the name so only the icon shows
    zoomIn.setAction(zoomInAction);
    
    
    this.add(scaleBox);
    this.add(zoomOut);
    this.add(slider);
    this.add(zoomIn);
    
    fitAllAction = new FitAction(context);
    fitSelectedAction = new ZoomToFitAction(context);
    
    scaleBox.setName("Diagram_Scale_ComboBox");
    slider.setName("Diagram_Scale_Slider");
    zoomOut.setName("Diagram_ZoomOut_Button");
    zoomIn.setName("Diagram_ZoomIn_Button");

  }

/**
 * 
 * @param icon
 * @param toolTip
 * @return the configured toolbar button
 */
  private MJButton createButton(ImageIcon icon, String toolTip) {
    MJButton button = new MJButton(icon);

    // This sets the delay on the shared ToolTipManager, so the 3 second limit applies to every
    // tooltip in the application.
    ToolTipManager.sharedInstance().setDismissDelay(3000);
    button.setToolTipText(toolTip);

    MJToolBar.configureButton(button);

    return button;
  }

  public void actionPerformed(ActionEvent e) {
    String valueStr = (String)scaleBox.getSelectedItem();

    // A trailing % is stripped, so "50%" becomes "50". For the two fit entries the fit action
    // runs, but the text then fails to parse, so the catch puts lastValidValue back in the box.
    if (valueStr.equals("Fit All"))
      fitToDiagram();
    else if (valueStr.equals("Fit Selected"))
      fitSelected();
    else if (valueStr.endsWith("%"))
      valueStr = valueStr.substring(0, valueStr.length()-1);

    try {
      Double temp = new Double(valueStr);
      // Percent becomes a scale factor: "50" gives 0.5. Zero or negative input such as "-20" makes
      // the box revert.
      double newValue = temp.doubleValue()/100;
      if (newValue > 0) {
        scrollPane.zoomToKeepingCenter(newValue);
      } else {
        scaleBox.setSelectedItem(lastValidValue);
      }
    } catch (NumberFormatException exc) {
            scaleBox.setSelectedItem(lastValidValue);
    }
  }

  private void fitToDiagram() {
    fitAllAction.actionPerformed(null);
  }
  
  private void fitSelected() {
    fitSelectedAction.actionPerformed(null);
  }

  public void stateChanged(ChangeEvent e) {
    if (oldValue != slider.getValue() ) {
      // Inverse of the slider mapping: value -100 gives 10^-1 = 0.1, and 100 gives 10^1 = 10.
      double newValue =  (Math.pow(10,(slider.getValue()/100)));
      scrollPane.zoomToKeepingCenter(newValue);
    }
    oldValue = (int) slider.getValue();
  }

  public void scaleChanged(double newScale) {
    //round value only for display purposes. 
    //Keep precise value for the diagram scale
    lastValidValue = (String.valueOf(numberFormat.format(newScale*100)) + "%");
    // Detached while the box is set, so the selection made here does not re-enter actionPerformed
    // and zoom again.
    scaleBox.removeActionListener(this);
    scaleBox.setSelectedItem(lastValidValue);
    scaleBox.addActionListener(this);
    
    slider.removeChangeListener(this);
    // 0.43429448190325 is log10(e), so this is 100 * log10(scale); scale 0.5 gives about -30.1,
    // truncated to -30.
    double sliderValue = Math.log(newScale)*.43429448190325*100; 
    slider.setValue((int)sliderValue);
    slider.addChangeListener(this);
  }
}
