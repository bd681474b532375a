/*
 * Builds the diagram options tab of the page setup. It offers which diagrams to print, a scale
 * section that chooses between a percentage of normal size and fitting to a number of pages wide
 * by tall, and a frame checkbox. Controls start from DiagramPrintPreferences when laid out.
 * savePrintPreferencesInObject writes them back and loadPrintPreferencesFromObject refreshes them;
 * both need the components that layoutPanel creates. The two scale radio buttons share a group,
 * and enableComponents leaves only the chosen mode's controls enabled. The spinners hold Long
 * values with a minimum of 1 and no maximum, and a key listener checks numbers confirmed with
 * Enter.
 */
package com.mathworks.bde.components.pagesetup;

import com.mathworks.bde.util.BDEUtil;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJSpinner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class DiagramOptionsTab extends MJPanel
                               implements ActionListener
{
    /**
     * Read while building and loading the controls, and written on save.
     */
    private DiagramPrintPreferences printPreferences = null;

    protected MJComboBox diagramsToPrint = null;
    protected MJCheckBox printFrame = null;

    private MJSpinner    scaleSpinner;
    private MJSpinner    pageWidthSpinner;
    private MJSpinner    pageHeightSpinner;
    private MJRadioButton adjustScale;
    private MJRadioButton fit;
    private MJLabel pageWidth;
    private MJLabel pageHeight;
    private MJLabel normalSize;

    /**
     * Lower bounds and step sizes for the spinner models: scale and page counts both start at 1
     * and step by 1.
     */
    private long MIN_PAGE = 1;
    private long MIN_SCALE = 1;
    private long DEFAULT_SCALE_STEP = 1;
    private long DEFAULT_PAGE_STEP = 1;

    protected static final int INDENTATION_SPACE = 10;

    /**
     * Constructor
     * @param printPreferences Printer perference object as created by the calling class
     */
    public DiagramOptionsTab(DiagramPrintPreferences printPreferences) {
        // Must be assigned before layoutPanel, which reads it to set the initial values.
        this.printPreferences = printPreferences;
        layoutPanel();
    }

    /**
     * Layout all the static elements of the UI.
     */
    protected void layoutPanel() {
        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(0, 1,0,1));
        MJPanel topPanel = new MJPanel(new BorderLayout(0, 0));
        // The stacked content goes at NORTH so it keeps its preferred height, and any extra tab
        // space stays empty below it.
        topPanel.add(getDiagramsToPrintPanel(), BorderLayout.NORTH);
        topPanel.add(layoutScalePanel(), BorderLayout.CENTER);
        topPanel.add(createPrintFrameCheckBox(), BorderLayout.SOUTH);
        add(topPanel, BorderLayout.NORTH);
    }

    /**
     * Layout the "Diagram-to-Print" panel which lists down the options
     * for what should be printed.
     */
    protected MJPanel getDiagramsToPrintPanel() {
        MJPanel diagramPanel = new MJPanel(new BorderLayout(0, 3));
        diagramPanel.setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));
        // If the stored choice is not in the list, the combo box keeps its first entry selected.
        diagramsToPrint = new MJComboBox(DiagramPrintPreferences.DIAGRAMS_TO_PRINT);
        diagramsToPrint.setName("DiagramOptionsTab_DiagramsToPrint_ComboBox");
        diagramsToPrint.setSelectedItem(printPreferences.getDiagramsToPrint());
        diagramPanel.add(new MJLabel("Diagrams to Print:"), BorderLayout.NORTH);
        diagramPanel.add(diagramsToPrint, BorderLayout.CENTER);
        MJPanel printPreviewPanelTop = new MJPanel(new BorderLayout(0, 0));
        printPreviewPanelTop.add(diagramPanel, BorderLayout.NORTH);
        return printPreviewPanelTop;
    }

    protected MJCheckBox createPrintFrameCheckBox() {
        // Starts checked or unchecked to match the stored frame setting.
        printFrame = new MJCheckBox("Print frame around the diagram",
                printPreferences.isPrintFrameEnabled());
        printFrame.setBorder(BorderFactory.createEmptyBorder(2,2, 0,0));
        // Turning off the focus rectangle keeps the checkbox drawn the same whether or not it has
        // focus.
        printFrame.setFocusPainted(false);
        printFrame.setName("DiagramOptionsTab_PrintFrame_CheckBox");

        return printFrame;
    }

    protected MJPanel layoutScalePanel(){

        // Set up the scale part of the print preferences.
        scaleSpinner = new MJSpinner();
        // The spinners start without a model; configureSpinner gives each one its range and value
        // later in this method.
        pageWidthSpinner = new MJSpinner();
        pageHeightSpinner = new MJSpinner();

        //create the actual radio buttons for "Adjust to" and "Fit To"
        adjustScale = new MJRadioButton("Adjust diagram to: ",
                printPreferences.isScaleInPercent());
        // The two initial states are logical opposites, so exactly one radio button starts
        // selected.
        fit = new MJRadioButton("Fit diagram to: ",
                !printPreferences.isScaleInPercent());
        // Grouping makes choosing one mode deselect the other.
        ButtonGroup adjustToFitToGroup = new ButtonGroup();
        adjustToFitToGroup.add(adjustScale);
        adjustToFitToGroup.add(fit);

        // Set component names so that they can be used in tests to access
        // relevant components.
        scaleSpinner.setName("DiagramOptionsTab_Scale_Spinner");
        pageWidthSpinner.setName("DiagramOptionsTab_PageWidth_Spinner");
        pageHeightSpinner.setName("DiagramOptionsTab_PageHeight_Spinner");
        adjustScale.setName("DiagramOptionsTab_Adjust_To_Radio_Button");
        fit.setName("DiagramOptionsTab_Fit_To_RadioButton");

        // Only these two buttons use this listener, which the cast in actionPerformed depends on.
        adjustScale.addActionListener(this);
        fit.addActionListener(this);

        // Give the spinners the right size.
        scaleSpinner.setPreferredSize(new Dimension(50, scaleSpinner.getPreferredSize().height));
        // The page spinners copy the scale spinner's size after it is set to 50 pixels wide, so
        // all three line up.
        pageWidthSpinner.setPreferredSize(scaleSpinner.getPreferredSize());
        pageHeightSpinner.setPreferredSize(scaleSpinner.getPreferredSize());

        // Two rows of equal height with a 2-pixel gap: the percentage row and the pages row.
        MJPanel scalePanel = new MJPanel(new GridLayout(2, 1, 0, 2));

        MJPanel scalePanelRow1 = new MJPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        scalePanelRow1.add(adjustScale);
        scalePanelRow1.add(scaleSpinner);
        normalSize = new MJLabel("% normal size");
        normalSize.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        scalePanelRow1.add(normalSize);
        scalePanelRow1.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 4));
        scalePanel.add(scalePanelRow1);

       MJPanel scalePanelRow2 = new MJPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
       scalePanelRow2.add(fit);
       scalePanelRow2.add(pageWidthSpinner);
       pageWidth = new MJLabel("page(s) wide by");
       pageWidth.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
       scalePanelRow2.add(pageWidth);

       scalePanelRow2.add(pageHeightSpinner);
       pageHeight = new MJLabel("tall");
       pageHeight.setBorder(BorderFactory.createEmptyBorder(0,4, 0,4));
       scalePanelRow2.add(pageHeight);


       scalePanelRow2.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 4));
       scalePanel.add(scalePanelRow2);

        // setup the spinners
        configureSpinner(scaleSpinner, normalSize.getFont(), printPreferences.getScalePercent(),
                MIN_SCALE, DEFAULT_SCALE_STEP);
        configureSpinner(pageWidthSpinner, normalSize.getFont(), printPreferences.getPagesWidth(), MIN_PAGE, DEFAULT_PAGE_STEP);
        configureSpinner(pageHeightSpinner, normalSize.getFont(), printPreferences.getPagesHeight(), MIN_PAGE, DEFAULT_PAGE_STEP);
        // The argument is true only in fit mode. For example, with isScaleInPercent true it passes
        // false, which disables the page spinners and their labels and enables the scale spinner.
        enableComponents(!printPreferences.isScaleInPercent()); // whatever is not selected, should be
        // disabled
        // Final setup of the panel.
        MJPanel panelWithEmptyBorder = new MJPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // The titled "Scale" border spans the full width, while the left FlowLayout keeps the rows
        // at their preferred size against the left edge.
        panelWithEmptyBorder.setBorder(BorderFactory.createCompoundBorder(
                BDEUtil.createLoweredTitledBorder("Scale"),
                BorderFactory.createEmptyBorder(0, 0, 0, 0)));
        panelWithEmptyBorder.add(scalePanel);
        MJPanel scalePanelLayoutOuter = new MJPanel(new BorderLayout(0, 0));
        scalePanelLayoutOuter.add(panelWithEmptyBorder, BorderLayout.NORTH);
        return scalePanelLayoutOuter;
    }

    /**
     * Gives a spinner a Long number model with the given start, minimum and step, and adds the
     * Enter-key check to its text field.
     */
    private void configureSpinner(MJSpinner spin, Font font, long initValue,
            long minValue, long step) {
        // No upper bound for the spinner value.
        spin.setModel(new SpinnerNumberModel(new Long(initValue),
                new Long(minValue), null, new Long(step)));
        // The cast relies on the spinner using a JSpinner.NumberEditor for its number model.
        JFormattedTextField txt = ((JSpinner.NumberEditor) spin.getEditor())
                .getTextField();
        txt.setFont(font);
        txt.addKeyListener(new SpinnerAction());
        // taken to ensure that only values greater than 0 are entered as
        // scalePercent.
    }

    /**
     * commitEdit moves text typed but not yet committed into the model. If the text cannot be
     * parsed, the model keeps its previous value.
     */
    public void saveSpinnerValue(MJSpinner spin) {
        try {
            spin.commitEdit();
                // This is to ensure that value typed directly in the
                // textfield gets
                // committed.
        } catch (ParseException e) {
        }
    }

    /**
     * Each spinner is committed before its value is read, so a number typed without pressing Enter
     * is still saved. The scale and page values are both stored whichever mode is selected.
     */
    public void savePrintPreferencesInObject(){
        printPreferences.setDiagramsToPrint((String) diagramsToPrint.getSelectedItem());
        printPreferences.setPrintFrame(printFrame.isSelected());
        printPreferences.setScaleInPercent(adjustScale.isSelected());
        saveSpinnerValue(scaleSpinner);
        saveSpinnerValue(pageWidthSpinner);
        saveSpinnerValue(pageHeightSpinner);
        printPreferences.setScalePercent(
                ((Long) scaleSpinner.getValue()).longValue());
        printPreferences.setPagesWidth(((Long) pageWidthSpinner.getValue()).longValue());
        printPreferences.setPagesHeight(((Long) pageHeightSpinner.getValue()).longValue());
    }

    /**
     * Pushes the stored values back into the existing controls, so layoutPanel must already have
     * run.
     */
    public void loadPrintPreferencesFromObject(){
        diagramsToPrint.setSelectedItem(printPreferences.getDiagramsToPrint());
        printFrame.setSelected(printPreferences.isPrintFrameEnabled());

        adjustScale.setSelected(printPreferences.isScaleInPercent());
        fit.setSelected(!printPreferences.isScaleInPercent());
        // New values are wrapped as Long to keep the model's type consistent with the Long casts
        // on save.
        scaleSpinner.setValue(new Long(printPreferences.getScalePercent()));
        pageWidthSpinner.setValue(new Long(printPreferences.getPagesWidth()));
        pageHeightSpinner.setValue(new Long(printPreferences.getPagesHeight()));

        // Selecting a radio button in code fires no ActionEvent, so the enabled state is set here
        // directly.
        enableComponents(!printPreferences.isScaleInPercent());
    }

    public void actionPerformed(ActionEvent e) {
        MJRadioButton source = (MJRadioButton)e.getSource();
        // Clicking "Fit diagram to" passes true and enables the page spinners. Clicking "Adjust
        // diagram to" passes false and enables only the scale spinner and its label.
        enableComponents(source.equals(fit));
    }

    /**
     * True selects fit mode, false selects percentage mode; each control group always gets the
     * opposite state of the other.
     */
    public void enableComponents(boolean flag) {
        pageWidthSpinner.setEnabled(flag);
        pageHeightSpinner.setEnabled(flag);
        pageWidth.setEnabled(flag);
        pageHeight.setEnabled(flag);
        scaleSpinner.setEnabled(!flag);
        normalSize.setEnabled(!flag);
    }

    /**
     * Checks the number in a spinner's text field when Enter is typed.
     */
    class SpinnerAction extends KeyAdapter {
        public void keyTyped(KeyEvent e) {
            int k = e.getKeyChar();
            JFormattedTextField textField = ((JFormattedTextField) e
                    .getSource());
            // Other keys pass through without a check.
            if (( char ) k == '\n') {
                String numberString = textField.getText();
                try {
                    // For example, "25" is stored as the Long 25, while "0", "-3" or "abc" end in
                    // NumberFormatException.
                    long val = Long.parseLong(numberString);
                    // The Spinner value can not be less than 1 or can not be 0
                    if (val < 1){
                        throw new NumberFormatException();
                    }
                    textField.setValue(new Long(val));
                } catch (NumberFormatException ex) {
                    // Rejected input is replaced by the field's current value, the last accepted
                    // number.
                    String newVal = textField.getValue().toString();
                    textField.setText(newVal);
                }
            }
        }
    }
}
