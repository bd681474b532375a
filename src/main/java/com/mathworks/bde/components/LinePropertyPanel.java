package com.mathworks.bde.components;

import com.mathworks.bde.elements.lines.Line;
import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

/** 
* LinePropertyPanel displays information about one or more lines including type, 
* style, width, start terminator, end terminator, and color properties. For multpiple lines,
* these fields are set to 'mixed' if they are not the same for all lines. When one of 
* theses fields is changed, it is applied to all lines.
*/
public class LinePropertyPanel extends MJPanel implements ActionListener, FocusListener {

    /**
     * Client property key the shared listeners read to tell the width combo box from the width
     * field.
     */
    private static final String ACTION      = "ACTION";

    /**
     * Ids stored under ACTION. actionPerformed and focusLost switch on them.
     */
    private static final int    WIDTH_BOX   = 0;
    private static final int    WIDTH_FIELD = 1;

    private MJComboBox          typeBox;
    private MJComboBox          styleBox;
    private MJComboBox          widthBox;
    private MJTextField         widthField;
    private MJComboBox          startTerminatorBox;
    private MJComboBox          endTerminatorBox;
    private ColorPicker         lineColorPicker;

    private LineUI              lineUI;
    private Line[]              lines;

    /**
     * Creates a LinePropertyPanel for the selected lines
     */
    public LinePropertyPanel(final Line[] lines) {
        // Keeps the caller's array, so all edits are written to these Line objects. lineUI works
        // on the same array.
        this.lines = lines;
        this.lineUI = new LineUI(lines);
    }

    /**
     * Creates a LinePropertyPanel for line
     */
    public LinePropertyPanel(final Line line) {
        // A single line is wrapped in a one-element array so every method handles both cases
        // through lines.
        this.lines = new Line[1];
        this.lines[0] = line;
        this.lineUI = new LineUI(this.lines);
    }

    /**
     * Configures the layout of this LinePropertyPanel by creating all JComboBox 
     * objects and adding them to a panel.
     */
    public void layoutPanel() {

        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        final MJPanel p = new MJPanel();
        final javax.swing.BoxLayout boxLayout = new javax.swing.BoxLayout(p,
                                                                                      javax.swing.BoxLayout
                                                                                              .Y_AXIS);
        p.setLayout(boxLayout);

        final MJLabel typeLabel = new MJLabel("Type:");
        final MJLabel styleLabel = new MJLabel("Style:");
        final MJLabel widthLabel = new MJLabel("Width:");
        final MJLabel startTerminatorLabel = new MJLabel("Start Terminator:");
        final MJLabel endTerminatorLabel = new MJLabel("End Terminator:");

        //populate controls
        createLineTypeComboBox();
        createLineStyleComboBox();
        createLineWidthComboBox();

        createStartTerminatorComboBox();
        createEndTerminatorComboBox();
        createLineColorPicker();

        p.add(BDEUI.wrapLabelInPanel(typeLabel));
        p.add(this.typeBox);
        p.add(Box.createRigidArea(BDEUI.BOX_LAYOUT_SPACE));

        p.add(BDEUI.wrapLabelInPanel(styleLabel));
        p.add(this.styleBox);
        p.add(Box.createRigidArea(BDEUI.BOX_LAYOUT_SPACE));

        p.add(BDEUI.wrapLabelInPanel(widthLabel));
        p.add(this.widthBox);
        p.add(Box.createRigidArea(BDEUI.BOX_LAYOUT_SPACE));

        p.add(BDEUI.wrapLabelInPanel(startTerminatorLabel));
        p.add(this.startTerminatorBox);
        p.add(Box.createRigidArea(BDEUI.BOX_LAYOUT_SPACE));

        p.add(BDEUI.wrapLabelInPanel(endTerminatorLabel));
        p.add(this.endTerminatorBox);
        p.add(Box.createRigidArea(BDEUI.BOX_LAYOUT_SPACE));

        p.add(BDEUI.createColorPickerPanel(this.lineColorPicker,
                                           "Line Color (Specify the color of the line.)"));
        p.add(Box.createRigidArea(BDEUI.BOX_LAYOUT_SPACE));
        add(p, BorderLayout.NORTH);
    }

    /**
     * Create the line type combo box with a listener that applies
     * the selected type to all lines.
     */
    public MJComboBox createLineTypeComboBox() {

        this.typeBox = new MJComboBox();
        this.typeBox.setName("LineType_ComboBox");

        // Holds one entry per line. When all entries agree, the first line's entry becomes the
        // selection; otherwise the selection is "mixed".
        final String[] types = new String[this.lines.length];

        for (int i = 0; i < types.length; i++) {
            // The line type is used as an index into LineUI.TYPES, so it must lie within that
            // array.
            types[i] = LineUI.TYPES[this.lines[i].getLineType()];
        }

        final boolean mixed = BDEUI.areValuesMixed(types);

        String defaultItem = "mixed";

        if (!mixed) {
            defaultItem = types[0];
        }

        BDEUI.configureComboBoxForMixed(this.typeBox, mixed);
        BDEUI.populateComboBox(this.typeBox, LineUI.TYPES);

        this.typeBox.setSelectedItem(defaultItem);
        // The listener is attached after setSelectedItem, which fires action events. This keeps
        // the initial selection from writing a type back to every line.
        this.typeBox.addActionListener(new ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent e) {

                for (int i = 0; i < LinePropertyPanel.this.lines.length; i++) {
                    // The selected index is stored as the type, so the item order in the box must
                    // match LineUI.TYPES.
                    LinePropertyPanel.this.lines[i].setLineType(LinePropertyPanel.this.typeBox
                                                                        .getSelectedIndex());
                }
            }
        });

        return this.typeBox;
    }

    /**
     * Create the line style combo box with a listener that applies
     * the selected style to all lines.
     */
    public MJComboBox createLineStyleComboBox() {
        this.styleBox = new MJComboBox();
        this.styleBox.setName("LineStyle_ComboBox");

        final String[] styles = new String[this.lines.length];

        for (int i = 0; i < styles.length; i++) {
            // Same indexing rule as for types, here against Line.LINESTYLES.
            styles[i] = Line.LINESTYLES[this.lines[i].getLineStyle()];
        }

        final boolean mixed = BDEUI.areValuesMixed(styles);

        String defaultItem = "mixed";

        if (!mixed) {
            defaultItem = styles[0];
        }

        BDEUI.configureComboBoxForMixed(this.styleBox, mixed);
        BDEUI.populateComboBox(this.styleBox, Line.LINESTYLES);
        this.styleBox.setSelectedItem(defaultItem);

        this.styleBox.addActionListener(new ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent e) {

                for (int i = 0; i < LinePropertyPanel.this.lines.length; i++) {
                    // The selected index must match the order of Line.LINESTYLES.
                    LinePropertyPanel.this.lines[i].setLineStyle(LinePropertyPanel.this.styleBox
                                                                         .getSelectedIndex());
                }
            }
        });
        return this.styleBox;
    }

    /**
     * Create the line width combo box and adds this LinePropertyPanel
     * as an ActionListener.
     */
    public MJComboBox createLineWidthComboBox() {
        this.widthBox = new MJComboBox();
        this.widthBox.setName("LineWidth_ComboBox");

        BDEUI.populateComboBox(this.widthBox, LineUI.WIDTHS);
        // The box is editable so any width can be typed. configureLineWidthBox validates the
        // entry.
        this.widthBox.setEditable(true);

        // The selection is set before the listener is added, so the initial value is not applied
        // to the lines. It shows "mixed" when the widths differ.
        this.widthBox.setSelectedItem(getLineWidth());
        this.widthBox.putClientProperty(ACTION, new Integer(WIDTH_BOX));
        this.widthBox.addActionListener(this);

        return this.widthBox;
    }

    /**
     * Create a text field for the width and adds 
     * this LinePropertyPanel as an ActionListener and FocusListener.
     */
    public MJTextField createLineWidthTextField() {
        this.widthField = new MJTextField();
        this.widthField.setName("LineWidth_ComboBox");

        this.widthField.setText(getLineWidth());
        this.widthField.putClientProperty(ACTION, new Integer(WIDTH_FIELD));
        this.widthField.addActionListener(this);
        this.widthField.addFocusListener(this);

        return this.widthField;
    }

    /**
     * Create the start terminator combo box with a listener that applies
     * the selected terminator through the LineUI.
     */
    public MJComboBox createStartTerminatorComboBox() {

        this.startTerminatorBox = new MJComboBox();
        this.startTerminatorBox.setName("LineStartTerminator_ComboBox");
        final String[] startTerminators = new String[this.lines.length];

        for (int i = 0; i < startTerminators.length; i++) {
            // Terminators are compared through their display strings from lineUI, so the mixed
            // check works on names.
            startTerminators[i] = this.lineUI.getTerminatorType(this.lines[i].getStartTerminator());
        }

        final boolean mixed = BDEUI.areValuesMixed(startTerminators);

        String defaultItem = "mixed";

        if (!mixed) {
            defaultItem = startTerminators[0];
        }

        BDEUI.populateComboBox(this.startTerminatorBox, LineUI.TERMINATORS);
        BDEUI.configureComboBoxForMixed(this.startTerminatorBox, mixed);
        this.startTerminatorBox.setSelectedItem(defaultItem);

        this.startTerminatorBox.addActionListener(new ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent e) {
                // Applied through lineUI, which was built over the same lines array.
                LinePropertyPanel.this.lineUI.setStartTerminator((String) LinePropertyPanel.this.startTerminatorBox
                        .getSelectedItem());
            }
        });

        return this.startTerminatorBox;
    }

    /**
     * Create the end terminator combo box with a listener that applies
     * the selected terminator through the LineUI.
     */
    public MJComboBox createEndTerminatorComboBox() {

        this.endTerminatorBox = new MJComboBox();
        this.endTerminatorBox.setName("LineEndTerminator_ComboBox");

        final String[] endTerminators = new String[this.lines.length];

        for (int i = 0; i < endTerminators.length; i++) {
            endTerminators[i] = this.lineUI.getTerminatorType(this.lines[i].getEndTerminator());
        }

        final boolean hasMixedValues = BDEUI.areValuesMixed(endTerminators);

        String defaultItem = "mixed";

        if (!hasMixedValues) {
            defaultItem = endTerminators[0];
        }

        BDEUI.populateComboBox(this.endTerminatorBox, LineUI.TERMINATORS);
        BDEUI.configureComboBoxForMixed(this.endTerminatorBox, hasMixedValues);
        this.endTerminatorBox.setSelectedItem(defaultItem);

        this.endTerminatorBox.addActionListener(new ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent e) {
                LinePropertyPanel.this.lineUI.setEndTerminator((String) LinePropertyPanel.this.endTerminatorBox
                        .getSelectedItem());
            }
        });

        return this.endTerminatorBox;
    }

    /**
     * Create the line color picker with a listener that applies
     * the chosen color to all lines.
     */
    public ColorPicker createLineColorPicker() {
        this.lineColorPicker = new ColorPicker(ColorPicker.NO_OPTIONS, ColorPicker.LINE_ICON,
                                               "Edge Color");

        final Color[] colors = new Color[this.lines.length];

        for (int i = 0; i < colors.length; i++) {
            colors[i] = this.lines[i].getForeground();
        }

        // When colors differ, the picker keeps its default value rather than showing any of the
        // line colors.
        if (!BDEUI.areValuesMixed(colors)) {
            this.lineColorPicker.setValue(colors[0]);
        }

        this.lineColorPicker.addActionListener(new ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent e) {

                final Object value = LinePropertyPanel.this.lineColorPicker.getValue();

                // A null value from the picker leaves every line's color unchanged.
                if (value != null) {
                    for (int i = 0; i < LinePropertyPanel.this.lines.length; i++) {
                        LinePropertyPanel.this.lines[i].setForeground((Color) value);
                    }
                }
            }
        });

        return this.lineColorPicker;
    }

    /**
     * Callback to an action event in this LinePropertyPanel.
     * @param ae the action event sent to this LinePropertyPanel
     */
    public void actionPerformed(final java.awt.event.ActionEvent ae) {
        // Only widthBox and widthField register this listener. A source without the ACTION tag
        // would fail the cast or the unboxing.
        final int action = ((Integer) ((JComponent) ae.getSource()).getClientProperty(ACTION))
                .intValue();

        switch (action) {
            case WIDTH_BOX:
                configureLineWidthBox();
                break;
            case WIDTH_FIELD:
                configureLineWidthField();
                break;
        }
    }

    /**
     * Callback to a FocusEvent in this LinePropertyPanel.
     * @param fe the FocusEvent sent to this LinePropertyPanel
     */
    public void focusLost(final FocusEvent fe) {
        final int action = ((Integer) ((JComponent) fe.getSource()).getClientProperty(ACTION))
                .intValue();

        // Only the text field commits on focus loss. The combo box commits through action events.
        switch (action) {
            case WIDTH_FIELD:
                configureLineWidthField();
                break;
        }
    }

    /**
     * Checks the text content of widthBox. If the text content
     * is not a float or the float is not positive, it is reverted
     * to the current line width. Otherwise, the new width is
     * applied to all lines.
     */
    private void configureLineWidthBox() {
        try {
            // A non-numeric entry such as "mixed", a null selection or a non-String item all land
            // in the catch and revert. Example: "0" and "-1" revert, while "2.5" sets every line's
            // width to 2.5.
            final float w = Float.parseFloat((String) this.widthBox.getSelectedItem());

            if (w <= 0) {
                configureWidthComboBoxToCurrentValue();
            } else {
                for (int i = 0; i < this.lines.length; i++) {
                    this.lines[i].setLineWidth(w);
                }

            }
        } catch (final Exception ex) {
            configureWidthComboBoxToCurrentValue();
        }
    }

    /**
     * Checks the text content of widthField. If the text content
     * is not a float or the float is not positive, it is reverted
     * to the current line width. Otherwise, the new width is
     * applied to all lines.
     */
    private void configureLineWidthField() {
        try {
            final float w = Float.parseFloat(this.widthField.getText());

            if (w <= 0) {
                configureWidthFieldToCurrentValue();
            } else {
                for (int i = 0; i < this.lines.length; i++) {
                    this.lines[i].setLineWidth(w);
                }
            }
        } catch (final Exception ex) {
            configureWidthFieldToCurrentValue();
        }
    }

    /**
     * Sets the selected item to the current
     * line width. 
     */
    private void configureWidthComboBoxToCurrentValue() {

        final String value = getLineWidth();

        // The listener is removed first so that setSelectedItem does not fire actionPerformed
        // again. With mixed widths that would revert to "mixed" again, fail to parse, and recurse.
        this.widthBox.removeActionListener(this);
        this.widthBox.setSelectedItem(value);
        this.widthBox.addActionListener(this);
    }

    /**
     * Sets the textContent of the
     * text field to the current
     * line width.
     */
    private void configureWidthFieldToCurrentValue() {

        final String value = getLineWidth();

        // The field's listener is detached the same way while its text is reset.
        this.widthField.removeActionListener(this);
        this.widthField.setText(value);
        this.widthField.addActionListener(this);
    }

    /**
     * Return the current width as a string if all lines share it. Otherwise, it
     * returns mixed
     */
    private String getLineWidth() {
        final String[] widths = new String[this.lines.length];

        for (int i = 0; i < widths.length; i++) {
            // Widths are compared as their float strings, so two widths of 1.0 both read "1.0".
            // Any difference yields "mixed".
            widths[i] = String.valueOf(this.lines[i].getLineWidth());
        }
        final boolean mixed = BDEUI.areValuesMixed(widths);

        String defaultItem = "mixed";

        if (!mixed) {
            defaultItem = widths[0];
        }

        return defaultItem;
    }

    /**
     * Not used in this LinePropertyPanel
     */
    public void focusGained(final FocusEvent fe) {
    }

}
