/*
 * Builds the dialog that exports the focused diagram to an image file, with an exporter from
 * FILE_TYPES, a target path and an output size in inches. The constructor reads the diagram's
 * element bounds for the aspect ratio and starting size, lays out the controls, then sets the
 * shared static file chooser to the selected exporter. Each control carries an ACTION code as a
 * client property, and actionPerformed and focusLost switch on it to reach a handler. OK confirms
 * any overwrite, turns inches into export scales and asks the selected exporter to write the file.
 */
package com.mathworks.bde.components.export;

import com.mathworks.bde.actions.BDEAppContext;
import com.mathworks.bde.components.BDEFileChooser;
import com.mathworks.bde.components.FileChooserFilter;
import com.mathworks.bde.components.pagesetup.PageAnnotationTab;
import com.mathworks.bde.util.BDEUtil;
import com.mathworks.bde.util.DecimalFormatter;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFileChooser;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * The UI used by the Save Diagram As action.
 * 
 */

public class SaveDiagramAsPanel extends MJPanel implements ActionListener, FocusListener, ItemListener {
    private BDEAppContext context;
    private static final String ACTION = "ACTION";

    /**
     * Codes stored under the ACTION client property of each control; actionPerformed and focusLost
     * switch on them, so a control given a new code needs a matching case.
     */
    private static final int OK = 0;
    private static final int CANCEL = 1;
    private static final int BROWSE = 2;
    private static final int FILE_SELECTION = 3;
    private static final int WIDTH_CHANGE = 4;
    private static final int HEIGHT_CHANGE = 5;
    private static final int FILE_NAME_CHANGE = 6;

    /**
     * Width over height of the diagram's element bounds, read once at construction; bounds of 400
     * by 200 give 2.0, so a 10 inch width pairs with a 5 inch height.
     */
    private final double aspectRatio;

	/**
	 * Array order sets the combo order, and layoutPanel selects index 0 as the starting type; each
	 * exporter is given this panel.
	 */
	public final Exporter[] FILE_TYPES= new Exporter[] { new SVGExporter(this), new JPEGExporter(this), new PDFExporter(this) };

    private MJButton okButton = null;
    private MJButton cancelButton = null;
    protected MJComboBox fileType = null;
    protected MJTextField fileName = null;
    protected MJDialog dialog;

    private MJButton browseButton;
	/**
	 * Static, so one chooser and its remembered directory are shared by every panel; it is built
	 * on first use in configureFileChooser, which browseAction and updateFilter rely on.
	 */
	private static MJFileChooser fileChooser;

    private MJCheckBox preserveAspectRatio;
    private MJTextField width;
    private MJTextField height;

    /**
     * The correction factor is 72 divided by the screen's dots per inch, turning pixels into
     * points; at 96 dpi it is 0.75.
     */
    private int screenRes = Toolkit.getDefaultToolkit().getScreenResolution();
    private double correctionFactor = 72 / (double) screenRes;
    /**
     * Last accepted positive sizes in inches, written back into a field when its text does not
     * parse or is not positive.
     */
    private double heightVal;
    private double widthVal;
    private DecimalFormatter decimalFormatter = new DecimalFormatter(4);

    /**
     * Requires a focus view with a diagram. layoutPanel must run before configureFileChooser,
     * which reads the fileType selection and writes fileName, both created in layoutPanel.
     */
    public SaveDiagramAsPanel(BDEAppContext context) {
        this.context = context;
        Rectangle elementsBounds = context.getFocusView().getDiagram().getElementsBounds();
        this.aspectRatio = elementsBounds.width / (double) elementsBounds.height;
        layoutPanel();
        configureFileChooser();

    }

    /**
     * Creates the chooser only once, then replaces its filters with the one for the selected
     * exporter. The starting path is the last directory plus untitled.svg, matching the default
     * first exporter; the cast holds because this is the only place the chooser is created.
     */
    public void configureFileChooser() {
        if (fileChooser == null) {
        	fileChooser = new BDEFileChooser("image");
        }
        fileChooser.setMultiSelectionEnabled(false);
        Exporter exporterObject = (Exporter) fileType.getSelectedItem();
        fileChooser.resetChoosableFileFilters();
        fileChooser.setFileFilter(new FileChooserFilter(exporterObject.getExtensions(), exporterObject
                .getDescriptionWithExtensions()));
		fileName.setText(((BDEFileChooser)fileChooser).getLastDirectory() + File.separator + "untitled.svg");
    }

    private void layoutPanel() {
        setLayout(new BorderLayout(0, 4));
        setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));

        fileType = new MJComboBox(FILE_TYPES);
        fileType.setSelectedItem(FILE_TYPES[0]);

        fileName = new MJTextField(40);
        browseButton = new MJButton("...");
        preserveAspectRatio = new MJCheckBox("Preserve aspect ratio", true);
        preserveAspectRatio.setBorder(null);
        preserveAspectRatio.addItemListener(this);
        Rectangle elementsBounds = context.getFocusView().getDiagram().getElementsBounds();
        width = new MJTextField();
        width.setColumns(40);
        // Pixels times 72/dpi gives points and points over 72 gives inches, so this reduces to
        // pixels over dpi; 960 pixels at 96 dpi shows 10 inches.
        widthVal = elementsBounds.width * correctionFactor / 72;
        width.setText(decimalFormatter.format(widthVal));

        height = new MJTextField();
        heightVal = elementsBounds.height * correctionFactor / 72;
        height.setText(decimalFormatter.format(heightVal));
        height.setColumns(40);

        this.fileType.setName("SaveDiagramAs_FileType_ComboBox");
        this.fileName.setName("SaveDiagramAs_FileName_TextField");
        this.browseButton.setName("SaveDiagramAs_Browse_Button");
        this.preserveAspectRatio.setName("SaveDiagramAs_PreserveAspectRatio_RadioButton");
        this.width.setName("SaveDiagramAs_Width_TextField");
        this.height.setName("SaveDiagramAs_Height_TextField");

        // Text fields get both an action and a focus listener, so a value is committed on Enter
        // and again on leaving the field.
        this.browseButton.addActionListener(this);
        this.fileType.addActionListener(this);
        this.width.addActionListener(this);
        this.height.addActionListener(this);
        this.width.addFocusListener(this);
        this.height.addFocusListener(this);
        this.fileName.addActionListener(this);
        this.fileName.addFocusListener(this);

        // These codes must match the cases in actionPerformed and focusLost; a listener source
        // without one would throw a NullPointerException there.
        this.browseButton.putClientProperty(ACTION, new Integer(BROWSE));
        this.fileType.putClientProperty(ACTION, new Integer(FILE_SELECTION));
        this.width.putClientProperty(ACTION, new Integer(WIDTH_CHANGE));
        this.height.putClientProperty(ACTION, new Integer(HEIGHT_CHANGE));
        this.fileName.putClientProperty(ACTION, new Integer(FILE_NAME_CHANGE));

        fileType.setAlignmentX(LEFT_ALIGNMENT);
        fileName.setAlignmentX(LEFT_ALIGNMENT);
        width.setAlignmentX(LEFT_ALIGNMENT);
        height.setAlignmentX(LEFT_ALIGNMENT);
        preserveAspectRatio.setAlignmentX(LEFT_ALIGNMENT);

        MJPanel content = new MJPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.setAlignmentX(LEFT_ALIGNMENT);

        MJLabel fileTypeLabel = new MJLabel("File type:");
        fileTypeLabel.setAlignmentX(LEFT_ALIGNMENT);
        content.add(fileTypeLabel);

        content.add(fileType);
        content.add(Box.createRigidArea(PageAnnotationTab.BOX_LAYOUT_SPACE));
        MJLabel fileNameLabel = new MJLabel("File name:");
        fileNameLabel.setAlignmentX(LEFT_ALIGNMENT);
        MJPanel fileNamePanel = new MJPanel(new BorderLayout(4, 0));
        fileNamePanel.setAlignmentX(LEFT_ALIGNMENT);
        fileNamePanel.add(fileName, BorderLayout.CENTER);
        fileNamePanel.add(browseButton, BorderLayout.EAST);
        content.add(fileNameLabel);
        content.add(fileNamePanel);
        content.add(Box.createRigidArea(PageAnnotationTab.BOX_LAYOUT_SPACE));
        content.add(preserveAspectRatio);
        content.add(Box.createRigidArea(PageAnnotationTab.BOX_LAYOUT_SPACE));
        content.add(new MJLabel("Width (inches):"));
        content.add(width);
        content.add(Box.createRigidArea(PageAnnotationTab.BOX_LAYOUT_SPACE));
        content.add(new MJLabel("Height (inches):"));
        content.add(height);

        add(content, BorderLayout.NORTH);
        add(createButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * A one-row grid gives OK and Cancel equal widths, and the outer right-aligned flow layout
     * keeps that pair at its preferred size on the right.
     */
    private MJPanel createButtonPanel() {
        okButton = new MJButton("OK");
        cancelButton = new MJButton("Cancel");

        okButton.setName("SaveDiagramAs_OK_Button");
        cancelButton.setName("SaveDiagramAs_Cancel_Button");

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        okButton.putClientProperty(ACTION, new Integer(OK));
        cancelButton.putClientProperty(ACTION, new Integer(CANCEL));

        MJPanel content = new MJPanel();
        content.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        content.setAlignmentX(LEFT_ALIGNMENT);
        MJPanel okCancelContent = new MJPanel(new GridLayout(1, 2, 4, 0));
        okCancelContent.add(okButton);
        okCancelContent.add(cancelButton);
        content.add(okCancelContent);
        return content;
    }

    /**
     * Keeps the dialog so disposeDialog can close it; OK and Cancel therefore work only after this
     * has run.
     */
    public void showAsDialog(MJFrame frame) {
    	this.dialog = BDEUtil.showAsDialog(frame, "Export Current Diagram As", this, false);
    	this.dialog.setVisible(true);
    }

    /**
     * Dispatches on the ACTION code of the event source; the fileType combo fires here on each
     * selection, which routes to updateFilter.
     */
    public void actionPerformed(ActionEvent e) {
        switch (((Integer) ((JComponent) e.getSource()).getClientProperty(ACTION)).intValue()) {
            case OK:
                okAction();
                break;
            case CANCEL:
                cancelAction();
                break;
            case BROWSE:
                browseAction();
                break;
            case FILE_SELECTION:
                updateFilter(e);
                break;
            case WIDTH_CHANGE:
                handleWidthChange();
                break;
            case HEIGHT_CHANGE:
                handleHeightChange();
                break;
            case FILE_NAME_CHANGE:
                handleFileNameChange();
                break;
        }
    }

    public void focusGained(FocusEvent e) {
    }

    /**
     * Only the three text fields register for focus events, so leaving a field runs the same
     * handler as pressing Enter in it.
     */
    public void focusLost(FocusEvent e) {
        switch (((Integer) ((JComponent) e.getSource()).getClientProperty(ACTION)).intValue()) {
            case WIDTH_CHANGE:
                handleWidthChange();
                break;
            case HEIGHT_CHANGE:
                handleHeightChange();
                break;
            case FILE_NAME_CHANGE:
                handleFileNameChange();
                break;
        }
    }

    /**
     * Ticking the box recomputes height from the current width; unticking changes neither field.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            handleWidthChange();
        }
    }

    /**
     * Empty text is left alone. Otherwise, if the path lacks an extension the selected exporter
     * accepts, the field is replaced with the absolute path of the exporter's adjusted file.
     */
    private void handleFileNameChange() {

        String fileNameStr = fileName.getText();
        if (fileNameStr.equals("")) return;

        File fileObject = new File(fileNameStr);
        Exporter exporterObject = (Exporter) fileType.getSelectedItem();

        if (!exporterObject.fileHasValidExtension(fileObject)) {
            fileName.setText(exporterObject.adjustExtension(fileObject).getAbsolutePath());
        }
    }

    /**
     * Accepts only a positive parsed number; anything else, such as -3 or text that is not a
     * number, takes the catch path and the last good height is shown again. With aspect ratio 2.0,
     * a height of 5 sets the width text to 10.
     */
    private void handleHeightChange() {
        try {
            double newValue = Double.parseDouble(height.getText());
            if (newValue <= 0) throw new NumberFormatException();
            heightVal = newValue;
            height.setText(decimalFormatter.format(heightVal));
            if (preserveAspectRatio.isSelected()) {
                width.setText(decimalFormatter.format(heightVal * aspectRatio));
            }
        } catch (NumberFormatException nfException) {
            height.setText(decimalFormatter.format(heightVal));
        }
    }

    /**
     * Mirrors handleHeightChange: a valid width is divided by the aspect ratio, so 10 inches at
     * ratio 2.0 sets the height text to 5.
     */
    private void handleWidthChange() {
        try {
            double newValue = Double.parseDouble(width.getText());
            if (newValue <= 0) throw new NumberFormatException();
            widthVal = newValue;
            width.setText(decimalFormatter.format(widthVal));
            if (preserveAspectRatio.isSelected()) {
                height.setText(decimalFormatter.format(widthVal / aspectRatio));
            }
        } catch (NumberFormatException nfException) {
            width.setText(decimalFormatter.format(widthVal));
        }
    }

    /**
     * An existing file is written only after an explicit Yes in the overwrite prompt; No or
     * closing the prompt leaves the dialog open with nothing saved.
     */
    protected void okAction() {
        File fileObject = new File(fileName.getText());
        Object returnVal = null;

        if (fileObject.exists()) {
            MJOptionPane optionPane = new MJOptionPane();
            optionPane.setOptionType(MJOptionPane.YES_NO_OPTION);
            optionPane.setMessageType(MJOptionPane.QUESTION_MESSAGE);
            optionPane.setMessage("This file already exists, do you want to overwrite it?");
            JDialog dialog = optionPane.createDialog(this, "Export Diagram As");
            dialog.setVisible(true);
            returnVal = optionPane.getValue();
            if (new Integer(MJOptionPane.YES_OPTION).equals(returnVal)) {
                saveDiagram();
            }
        } else {
            saveDiagram();
        }
    }

    /**
     * Reads the size from the text fields, not from widthVal or heightVal. Inches times 72 give
     * output points and element bounds times correctionFactor give the diagram's size in points;
     * their ratio over the view scale is the export scale. At 96 dpi, 960 pixel bounds, view scale
     * 1 and a 20 inch width: 1440 over 720 gives scaleX 2.0.
     */
    protected void saveDiagram() {
        Exporter exporterObject = (Exporter) fileType.getSelectedItem();
        double points = new Double(width.getText()) * 72;
        double pointsh = new Double(height.getText()) * 72;
        Rectangle elementsBounds = context.getFocusView().getDiagram().getElementsBounds();
        double docWidth = elementsBounds.width * correctionFactor;
        double docHeight = elementsBounds.height * correctionFactor;
        double scaleX = points / (docWidth * context.getFocusView().getScale()); // so now one point will now be so much of a diagram pixel
        double scaleY = pointsh / (docHeight * context.getFocusView().getScale());
        // The exporters take the clip bounds in output units, so they get the drawing's scale.
        double outScaleX = scaleX * context.getFocusView().getScale();
        double outScaleY = scaleY * context.getFocusView().getScale();
        // Continuing the example, outScaleX is 2.0, so the 960 pixel bounds become a clip 1920
        // units wide, each value rounded to the nearest integer.
        Rectangle clipBounds = new Rectangle((int) Math.round(elementsBounds.x * outScaleX), (int) Math.round(elementsBounds.y * outScaleY),
                (int) Math.round(elementsBounds.width * outScaleX), (int) Math.round(elementsBounds.height * outScaleY));
        boolean result = exporterObject.exportToFile(context.getFocusView(), fileName.getText(), scaleX, scaleY,
                clipBounds);
        // On a false result the dialog stays open so the settings can be changed and the export
        // tried again.
        if (result) {
            disposeDialog();
        }
    }

    protected void cancelAction() {
        disposeDialog();
    }

    /**
     * Any result other than cancel takes the selected file; a path without a valid extension for
     * the current exporter is stored with the adjusted extension instead.
     */
    protected void browseAction() {

        int returnVal = fileChooser.showSaveDialog(BDEUtil.getFrame(this));
        Exporter exporterObject = (Exporter) fileType.getSelectedItem();

        if (returnVal != JFileChooser.CANCEL_OPTION) {
            File file = fileChooser.getSelectedFile();
            if (!exporterObject.fileHasValidExtension(file)) {
                fileName.setText(exporterObject.adjustExtension(file).getAbsolutePath());
            } else {
                fileName.setText(file.getAbsolutePath());
            }
        }
    }

    /**
     * Swaps the chooser filter for the newly chosen exporter and adjusts the current file name for
     * it as handleFileNameChange does, except that an empty name is not skipped here.
     */
    protected void updateFilter(ActionEvent e) {
        Exporter exporterObject = (Exporter) ((MJComboBox) e.getSource()).getSelectedItem();
        fileChooser.resetChoosableFileFilters();
        fileChooser.setFileFilter(new FileChooserFilter(exporterObject.getExtensions(), exporterObject
                .getDescriptionWithExtensions()));
        String fileNameStr = fileName.getText();
        File fileObject = new File(fileNameStr);

        if (!exporterObject.fileHasValidExtension(fileObject)) {
            fileName.setText(exporterObject.adjustExtension(fileObject).getAbsolutePath());
        } else {
            fileName.setText(fileNameStr);
        }
    }

    /**
     * Relies on showAsDialog having set dialog.
     */
    public void disposeDialog() {
    	this.dialog.dispose();
    }
}
