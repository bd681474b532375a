package com.mathworks.bde.components;

import com.mathworks.bde.actions.BDEAppContext;
import com.mathworks.bde.actions.LayoutAction;
import com.mathworks.bde.util.BDEUtil;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextField;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

/** 
* LayoutPanel provides an interface to the LayoutAction and its underlying layout
* code. A LayoutPanel can be constructed within a dialog or as a top-level panel.
* Values entered in the text fields are validated and stored in the LayoutAction.
*/
public class LayoutPanel extends MJPanel implements ActionListener, FocusListener {

    /**
     * Vertical gap of 4 pixels placed between each label and field pair in the Y-axis box.
     */
    private static final Dimension BOX_LAYOUT_SPACE = new Dimension(0, 4);

    /**
     * Client property key under which each text field stores the id of the layout property it
     * edits. doCallback reads it back to decide which setter to call.
     */
    private static final String ACTION              = "ACTION";

    /**
     * Property ids stored on the text fields and switched on in doCallback. Each must be distinct,
     * and a new id needs both a field and a switch case.
     */
    private static final int    NSTEPS              = 0;
    private static final int    SPRING              = 1;
    private static final int    MAXSTEP             = 2;
    private static final int    MAXDIST             = 3;
    private static final int    SPRINGLENGTH        = 4;
    private static final int    MOVE_INTERVAL       = 5;
    private static final int    TIMEOUT             = 6;

    protected LayoutAction layoutAction;

    /**
    * Creates a new instance of a LayoutPanel. Also creates a corresponding LayoutAction.
    * Set the standAlone option to false when this panel is used as a top-level panel inside
    * an application. Set this option to true when this panel is inside a dialog.
    */
    public LayoutPanel(final BDEAppContext context, final boolean standAlone) {
        // The action must exist before layoutPanel runs, because every text field is seeded from
        // its getters. Swapping these two calls would dereference a null layoutAction.
        createLayoutAction(context);
        layoutPanel(standAlone);
    }

    /**
     * Creates the LayoutPanel. All of the text fields are created
     * through configureTextField.
     * @param standAlone set to false if this panel is used as a top level panel inside an
     * application. Set to true if this panel is inside a dialog.
     */
    private void layoutPanel(final boolean standAlone) {
        setLayout(new BorderLayout(0, 0));

        // Only a standalone panel gets the etched border. It also gets no Layout button of its own
        // (see below).
        if (standAlone) {
            setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        }

        final MJPanel controlPanel = new MJPanel();
        final BoxLayout boxLayout = new BoxLayout(controlPanel, BoxLayout.Y_AXIS);
        controlPanel.setLayout(boxLayout);
        controlPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        final MJLabel springConstantLabel = configureLabel("Line Spring Constant (How strongly the "
                                                          + "blocks attract each other):");
        final MJLabel springLengthLabel = configureLabel("Line Spring Length (Desired length for each line):");
        final MJLabel repulsionLabel = configureLabel("Repulsion Limit (Distance beyond which blocks no longer "
                                                      + "attract each other):");
        final MJLabel nStepsLabel = configureLabel("Number of Layout Iterations:");
        final MJLabel maxDistanceLabel = configureLabel("Maximum Distance (Maximum distance a block can be moved "
                                                        + "in one layout iteration):");
        final MJLabel moveIntervalLabel = configureLabel("Refresh Rate (Rate the diagram is updated during layout "
                                                         + "in milliseconds):");
        final MJLabel timeoutLabel = configureLabel("Timeout (Maximum time available for layout in milliseconds):");

        //populate controls
        final MJTextField springConstantField = configureTextField(String.valueOf(this.layoutAction
                                                                                  .getSpringConstant()),
                                                                   "LayoutPanel_SpringConstant_TextField",
                                                                   SPRING);
        // Each field starts from the action's current value, which is also the value a rejected
        // entry reverts to.
        final MJTextField springLengthField = configureTextField(String.valueOf(this.layoutAction
                                                                                .getEdgeLength()),
                                                                 "LayoutPanel_SpringLength_TextField",
                                                                 SPRINGLENGTH);
        // The maximum-distance field appears under the Repulsion Limit label, and the step-size
        // field appears under the Maximum Distance label. The labels, not the variable names, give
        // the on-screen pairing.
        final MJTextField maxDistanceField = configureTextField(String.valueOf(this.layoutAction
                                                                               .getMaximumDistance()),
                                                                "LayoutPanel_MaximumDistance_TextField",
                                                                MAXDIST);
        final MJTextField nStepsField = configureTextField(String.valueOf(this.layoutAction.getNSteps()),
                                                           "LayoutPanel_NumberSteps_TextField",
                                                           NSTEPS);
        final MJTextField maxStepSizeField = configureTextField(String.valueOf(this.layoutAction
                                                                               .getMaximumStepSize()),
                                                                "LayoutPanel_MaximumStepSize_TextField",
                                                                MAXSTEP);
        final MJTextField moveIntervalField = configureTextField(String
                                                                         .valueOf(this.layoutAction
                                                                                  .getMoveInterval()),
                                                                 "LayoutPanel_MoveInterval_TextField",
                                                                 MOVE_INTERVAL);

        final MJTextField timeoutField = configureTextField(String
                                                                    .valueOf(this.layoutAction
                                                                             .getTimeout()),
                                                            "LayoutPanel_Timeout_TextField",
                                                            TIMEOUT);

        // BoxLayout stacks children in the order they are added, so this sequence, not the
        // creation order above, sets the on-screen order.
        controlPanel.add(nStepsLabel);
        controlPanel.add(nStepsField);

        controlPanel.add(Box.createRigidArea(BOX_LAYOUT_SPACE));

        controlPanel.add(timeoutLabel);
        controlPanel.add(timeoutField);

        controlPanel.add(Box.createRigidArea(BOX_LAYOUT_SPACE));

        controlPanel.add(maxDistanceLabel);
        controlPanel.add(maxStepSizeField);

        controlPanel.add(Box.createRigidArea(BOX_LAYOUT_SPACE));

        controlPanel.add(springConstantLabel);
        controlPanel.add(springConstantField);

        controlPanel.add(Box.createRigidArea(BOX_LAYOUT_SPACE));

        controlPanel.add(springLengthLabel);
        controlPanel.add(springLengthField);

        controlPanel.add(Box.createRigidArea(BOX_LAYOUT_SPACE));

        controlPanel.add(repulsionLabel);
        controlPanel.add(maxDistanceField);

        controlPanel.add(Box.createRigidArea(BOX_LAYOUT_SPACE));

        controlPanel.add(moveIntervalLabel);
        controlPanel.add(moveIntervalField);

        controlPanel.add(Box.createRigidArea(BOX_LAYOUT_SPACE));

        // With standAlone false the panel carries its own Layout button. A standalone panel relies
        // on its host for one, as showAsDialogWithCloseButton provides.
        if (!standAlone) {
            // configure layout button
            final MJButton layoutButton = new MJButton("Layout");
            // The button runs layoutAction, which already holds the values committed from the
            // fields.
            layoutButton.setAction(this.layoutAction);
            layoutButton.setName("LayoutPanel_Layout_Button");

            final MJPanel buttonPanel = new MJPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            buttonPanel.add(layoutButton);

            // Every child of the Y-axis box uses LEFT_ALIGNMENT, because BoxLayout offsets
            // children whose alignments differ.
            layoutButton.setAlignmentX(Component.LEFT_ALIGNMENT);
            buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

            controlPanel.add(buttonPanel);
        }

        // Placing the controls at NORTH keeps them at preferred height at the top. Otherwise they
        // would stretch when the scroll viewport is taller.
        final JPanel secondaryPanel = new MJPanel(new BorderLayout(0, 0));
        secondaryPanel.add(controlPanel, BorderLayout.NORTH);

        final MJScrollPane scrollPane = BDEUtil.createScrollPane(secondaryPanel);

        add(scrollPane, BorderLayout.CENTER);
        // Removes the scroll pane's own border, so only the optional etched border shows.
        scrollPane.setBorder(null);
    }

    /**
    * Creates a new text field and adds this panel as an ActionListener
    * and FocusListener to the field.
    *
    * @param text initial text for the field
    * @param name component name of the field
    * @param action identifies the layout property edited by the field
    */
    private MJTextField configureTextField(final String text, final String name, final int action) {
        final MJTextField field = new MJTextField(text);
        // The shared listeners use this tag to tell which property the field edits.
        field.putClientProperty(ACTION, new Integer(action));
        // Pressing Enter fires the action listener and leaving the field fires focusLost, so both
        // commit the value.
        field.addActionListener(this);
        field.addFocusListener(this);
        field.setName(name);
        field.setAlignmentX(Component.LEFT_ALIGNMENT);

        return field;
    }

    /** Creates left aligned label for property panel. */
    private MJLabel configureLabel(final String labelText) {
        final MJLabel label = new MJLabel(labelText);
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        return label;
    }

    /**
     * Reads an ActionEvent and executes the
     * appropriate callback method
     */
    public void actionPerformed(final ActionEvent e) {
        doCallback(e);
    }

    /**
     * Executes the appropriate callback method
     */
    public void focusLost(final FocusEvent e) {
        doCallback(e);
    }

    /**
     * Reads an AWTEvent and executes the
     * appropriate callback method
     */
    private void doCallback(final AWTEvent e) {
        // Only fields built by configureTextField register this listener. Any other source would
        // lack the tag and fail the cast or the unboxing.
        final int action = ((Integer) ((JComponent) e.getSource()).getClientProperty(ACTION)).intValue();

        final MJTextField tf = (MJTextField) e.getSource();

        // Each case first rewrites invalid or negative text to the current value, then parses the
        // field and stores the result. Example: typing -3 into the iterations field when
        // getNSteps() is 100 resets the text to 100 and stores 100 again. The getter's static type
        // picks the int or double overload of configureLayoutProperty.
        switch (action) {
            case NSTEPS:
                configureLayoutProperty(tf, this.layoutAction.getNSteps());
                this.layoutAction.setNSteps(Integer.parseInt(tf.getText()));
                break;
            case SPRING:
                configureLayoutProperty(tf, this.layoutAction.getSpringConstant());
                this.layoutAction.setSpringConstant(Double.parseDouble(tf.getText()));
                break;
            case MAXSTEP:
                configureLayoutProperty(tf, this.layoutAction.getMaximumStepSize());
                this.layoutAction.setMaximumStepSize(Double.parseDouble(tf.getText()));
                break;
            case MAXDIST:
                configureLayoutProperty(tf, this.layoutAction.getMaximumDistance());
                this.layoutAction.setMaximumDistance(Double.parseDouble(tf.getText()));
                break;
            case SPRINGLENGTH:
                configureLayoutProperty(tf, this.layoutAction.getEdgeLength());
                this.layoutAction.setEdgeLength(Double.parseDouble(tf.getText()));
                break;
            case MOVE_INTERVAL:
                configureLayoutProperty(tf, this.layoutAction.getMoveInterval());
                this.layoutAction.setMoveInterval(Integer.parseInt(tf.getText()));
                break;
            case TIMEOUT:
                configureLayoutProperty(tf, this.layoutAction.getTimeout());
                this.layoutAction.setTimeout(Double.parseDouble(tf.getText()));
                break;
        }
    }

    /**
     * Checks the textContent of tf.
     * If the text content is not an integer, it is reverted to the preferred value.
     * If the integer is negative, it is reverted to the preferred value.
     */
    private void configureLayoutProperty(final MJTextField tf, final int preferred) {
        // Zero passes both checks. Text that fails BDEUtil.isint, or is below zero, is reverted to
        // the preferred value.
        if (!BDEUtil.isint(tf.getText())) {
            tf.setText(String.valueOf(preferred));

        } else if ((int) BDEUtil.str2double(tf.getText()) < 0) {
            tf.setText(String.valueOf(preferred));
        }
    }

    /**
     * Checks the textContent of tf.
     * If the text content is not a double, it is reverted to the preferred value.
     * If the value is negative, it is reverted to the preferred value.
     */
    private void configureLayoutProperty(final MJTextField tf, final double preferred) {
        // Zero and positive values are kept. Text that fails BDEUtil.isdouble, or is below zero,
        // reverts to the preferred value.
        if (!BDEUtil.isdouble(tf.getText())) {
            tf.setText(String.valueOf(preferred));

        } else if (BDEUtil.str2double(tf.getText()) < 0) {
            tf.setText(String.valueOf(preferred));
        }
    }

    /**
     * Create a new instance of the layout action.
     */
    public void createLayoutAction(final BDEAppContext context) {
        // Each panel creates its own LayoutAction, and the fields and Layout buttons all refer to
        // this instance.
        this.layoutAction = new LayoutAction(context);
        this.layoutAction.setName("Layout");
        // A null SMALL_ICON leaves buttons bound through setAction showing text only.
        this.layoutAction.putValue(Action.SMALL_ICON, null);
    }

    /**
     * Shows this panel in a modal dialog with Layout and Close buttons,
     * centered over the given frame.
     */
    public void showAsDialogWithCloseButton(final JFrame frame, final String title) {
        // The third argument makes the dialog modal, so setVisible at the end blocks until the
        // dialog is disposed.
        final MJDialog dialog = new MJDialog(frame, title, true);
        final MJPanel container = new MJPanel(new BorderLayout(0, 4));
        container.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        // Adding this panel here removes it from any container it was already in.
        container.add(this, BorderLayout.CENTER);

        // the close button disposes the dialog
        final MJButton closeButton = new MJButton("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Disposing the owning window ends the modal setVisible call below.
                SwingUtilities.windowForComponent((MJButton) e.getSource()).dispose();
            }
        });

        final MJButton layoutButton = new MJButton("Layout");
        layoutButton.setAction(this.layoutAction);

        // One row and two columns give both buttons the same width, with a 4-pixel gap between
        // them.
        final MJPanel buttonPanel = new MJPanel(new GridLayout(1, 2, 4, 0));
        buttonPanel.add(layoutButton);
        buttonPanel.add(closeButton);

        // The right-aligned flow keeps the button pair at preferred size against the right edge.
        final MJPanel flowPanel = new MJPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        flowPanel.add(buttonPanel);

        container.add(flowPanel, BorderLayout.SOUTH);

        dialog.getContentPane().add(container);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Size is read only after pack. A narrower result is widened to 400 pixels, keeping its
        // height.
        dialog.pack();

        if (dialog.getSize().width < 400) {
            dialog.setSize(400, dialog.getSize().height);
        }

        // Centers the dialog over the frame in screen coordinates. Example: a frame at (100, 50)
        // sized 1000x800 with a 400x300 dialog gives (100 + 500 - 200, 50 + 400 - 150) = (400,
        // 300).
        final Point p = frame.getLocation();
        final Dimension d = frame.getSize();

        dialog.setLocation(p.x + this.calculateLocation(d.width, dialog.getWidth()), p.y
                                                                                                     + this
                                                                                                             .calculateLocation(d.height,
                                                                                                                                dialog
                                                                                                                                        .getHeight()));
        // Must stay last, because for a modal dialog this call does not return until the dialog
        // closes.
        dialog.setVisible(true);
    }

    /**
     * Returns the offset that centers a size of thatSize within thisSize.
     */
    private int calculateLocation(final int thisSize, final int thatSize) {
        // Each half is truncated separately, and the result is negative when the dialog is larger
        // than the frame. Example: thisSize 1001 and thatSize 400 give 500 - 200 = 300.
        return (thisSize / 2) - (thatSize / 2);
    }

    /**
     * Not used in this LayoutPanel
     */
    public void focusGained(final FocusEvent e) {
    }

}
