/*
 * Builds a Swing editor panel for one or more Block objects: name, text location, font, text, edge
 * and face colors, shape or image appearance, position and size, and a library icon path. Each
 * control has a pair of methods: one reads every block and shows either the first block's value or
 * "mixed", and one writes the control's value to every block. Two flags keep the two directions
 * from feeding each other: ignoreConfigureEvent mutes control listeners while the panel fills
 * controls, and ignorePropertyEvent mutes propertyChanged while the panel writes to blocks. The
 * constructor registers with BlockPropertyChangedManager and cleanup unregisters, while
 * layoutPanel, createPositionPanel and createLibraryIconPanel each build their own controls.
 */
package com.mathworks.bde.components;

import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.BlockPropertyChangedListener;
import com.mathworks.bde.elements.blocks.BlockPropertyChangedManager;
import com.mathworks.bde.elements.blocks.ImageAssistant;
import com.mathworks.bde.util.BDEUtil;
import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJFileChooser;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.mwswing.MJToolBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/** Panel displays the block properties for a Block object
 *  and allows user to change the block text,
 *  icon and position within the panel.
 *
 */
public class BlockPropertyPanel
    extends MJPanel
    implements ActionListener, FocusListener, BlockPropertyChangedListener {
    /**
     * Client-property key placed on each position field; its Integer value (X, Y, WIDTH or HEIGHT)
     * is what configurePosition switches on to find which field fired.
     */
    public static final String ACTION = "ACTION";
    /**
     * Codes stored under ACTION on the four position fields; they only need to be distinct and
     * match the cases in configurePosition.
     */
    public static final int X = 0,
                            Y = 1,
                            WIDTH = 2,
                            HEIGHT = 3;
    /**
     * Blocks edited together. layoutPanel, the position setters and the library icon methods read
     * blocks[0], so the array is expected to hold at least one block.
     */
    private Block[] blocks = null;
    private ColorPicker textColorPicker,
                        forePicker,
                        backPicker;

    private BDEFontPicker fontPicker;

    /**
     * Name field and library icon path field; both stay null until their create methods run.
     */
    private MJTextField text,
                        libraryIconField;

    private MJComboBox textLocationBox;

    /**
     * Items run in a fixed order: the BlockUI.SHAPES entries, then image paths, then "mixed" when
     * present, then "Image..." as the very last item. Index checks elsewhere rely on this order.
     */
    protected MJComboBox appearanceBox;
    private MJButton refreshImageButton = null;
    /**
     * updateBlockAppearance uses this length to tell shape entries from image entries.
     * updateStateOfRefreshImageButton and the no-argument enableForIconSpecification use
     * BlockUI.SHAPES.length instead, so the two lengths must agree.
     */
    protected String[] availableShapes = BlockUI.SHAPES;
    /**
     * Last applied appearance: a shape name, an image path or "mixed". imageSelectionCancelled
     * restores it when the image chooser is dismissed, and layoutPanel checks it for "mixed".
     */
    private String lastShape = "";
    /**
     * Whether the last applied appearance was an image; drives whether the edge and face pickers
     * are enabled.
     */
    private boolean lastShapeIsImage = false;

    /**
     * Position and size fields. They are created only by createPositionPanel, so they may be null
     * while the rest of the panel is in use.
     */
    private MJTextField xLocation,
                        yLocation,
                        widthField,
                        heightField;

    /**
     * Text last written into each position field, or "mixed". The create methods use it as the
     * field's initial text before the matching configure method refreshes it.
     */
    private String lastX = "",
                   lastY = "",
                   lastWidth = "",
                   lastHeight = "";
    /**
     * Set by actionPerformed before applying a position field. configureXLocation and its siblings
     * set it around the refresh and clear it afterwards, and focusLost applies only when it is
     * false, then always clears it.
     */
    private boolean ignorePositionChange = false;
    /**
     * True while the panel itself sets control values, so control listeners do not write those
     * values back to the blocks.
     */
    private boolean ignoreConfigureEvent = false;
    /**
     * True while the panel writes to blocks, so propertyChanged ignores the notifications caused
     * by its own writes.
     */
    private boolean ignorePropertyEvent = false;

    /**
     * Class constructor.  Sets up appropriate event listeners
     *
     * @param b Blocks to display in panel
     */
    public BlockPropertyPanel(Block[] b) {
        // Keeps the caller's array itself; the blocks are not copied.
        blocks = b;

        // From here on propertyChanged is called for block changes; pair each construction with a
        // call to cleanup.
        BlockPropertyChangedManager.addEventListener(this);
    }
    public BlockPropertyPanel(Block b) {
        // Wraps the single block so every method can loop over the array the same way.
        blocks = new Block[1];
        blocks[0] = b;

        BlockPropertyChangedManager.addEventListener(this);
    }

    public void cleanup() {
        // Stops this panel from receiving block property events.
        BlockPropertyChangedManager.removeEventListener(this);
    }

    /**
     * Sets up the block properties panel
     */
    public void layoutPanel() {
        // Only the vertical box at NORTH is added, so the controls keep their preferred heights
        // instead of stretching.
        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        MJPanel boxPanel = new MJPanel();
        boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.Y_AXIS));

        // Text Section
        MJLabel label = new MJLabel("Text:");
        MJLabel textLocationLabel = new MJLabel("Text Location:");
        MJLabel textFontLabel = new MJLabel("Text Font:");

        // Appearance Section
        MJLabel appearanceLabel = new MJLabel("Block Appearance:");

        // Text Panel
        boxPanel.add(BDEUI.wrapLabelInPanel(label));
        boxPanel.add(createNameTextField());
        boxPanel.add(Box.createRigidArea(BDEUI.BOX_LAYOUT_SPACE));

        boxPanel.add(BDEUI.wrapLabelInPanel(textLocationLabel));
        boxPanel.add(createTextLocationComboBox());
        boxPanel.add(Box.createRigidArea(BDEUI.BOX_LAYOUT_SPACE));

        // Text Font Panel
        boxPanel.add(BDEUI.wrapLabelInPanel(textFontLabel));
        boxPanel.add(createTextFontPicker());
        boxPanel.add(Box.createRigidArea(BDEUI.BOX_LAYOUT_SPACE));

        // Appearance Panel
        MJPanel appearancePanel = createAppearancePanel(null);
        boxPanel.add(BDEUI.wrapLabelInPanel(appearanceLabel));
        boxPanel.add(appearancePanel);
        boxPanel.add(Box.createRigidArea(BDEUI.BOX_LAYOUT_SPACE));

        // A second rigid area doubles the gap before the color pickers.
        boxPanel.add(Box.createRigidArea(BDEUI.BOX_LAYOUT_SPACE));

        // Text Color Panel
        MJPanel pickerPanel = BDEUI.createColorPickerPanel(createTextColorPicker(), "Text Color (Specify the color of the text.)");
        boxPanel.add(pickerPanel);
        boxPanel.add(Box.createRigidArea(BDEUI.BOX_LAYOUT_SPACE));

        ColorPicker fp = createForegroundColorPicker();
        pickerPanel = BDEUI.createColorPickerPanel(fp, "Edge Color (Specify the outline color of the block.)");
        boxPanel.add(pickerPanel);
        boxPanel.add(Box.createRigidArea(BDEUI.BOX_LAYOUT_SPACE));

        ColorPicker bp = createBackgroundColorPicker();
        pickerPanel = BDEUI.createColorPickerPanel(bp, "Face Color (Specify the fill color of the block.)");
        boxPanel.add(pickerPanel);
        boxPanel.add(Box.createRigidArea(BDEUI.BOX_LAYOUT_SPACE));

        // The edge and face pickers are disabled when the blocks share an image appearance.
        lastShapeIsImage = !lastShape.equals("mixed") && blocks[0].getUseIcon();
        enableForIconSpecification(lastShapeIsImage);

        add(boxPanel, BorderLayout.NORTH);
    }

/////////////////// Text Elements ///////////////////////////
    public MJTextField createNameTextField() {
        text = new MJTextField("", 10);
        // Fills the field before any listener is attached.
        configureTextValue();
        // Pressing Enter and leaving the field both apply the name, so an edit is committed either
        // way.
        text.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                configureBlockTextValue();
            }
        });
        text.addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent evt) {
                configureBlockTextValue();
            }
            public void focusGained(FocusEvent evt) {

            }
        });
        text.setName("BlockName_TextField");
        return (text);
    }

    private void configureTextValue() {
        // Does nothing until createNameTextField has created the field.
        if (text != null) {
            String[] n = new String[blocks.length];

            for(int i = 0; i < n.length; i++) {
                n[i] = blocks[i].getName();
            }

            // Example: blocks named "A" and "B" show "mixed" when areValuesMixed reports them
            // mixed; otherwise the first block's name is shown.
            boolean isMixed = BDEUI.areValuesMixed(n);
            String name = "mixed";
            if(!isMixed) {
                name = n[0];
            }

            // The flag stops configureBlockTextValue from writing the displayed text back to the
            // blocks while the field is being filled.
            ignoreConfigureEvent(true);
            text.setText(name);
            ignoreConfigureEvent(false);
        }
    }

    private void configureBlockTextValue() {
        if(!ignoreConfigureEvent) {
            // Any "Name" notification raised by setName is dropped in propertyChanged while this
            // flag is set.
            ignorePropertyEvent(true);
            String name = text.getText();

            // Every block gets the same text.
            for(int i = 0; i < blocks.length; i++) {
                blocks[i].setName(name);
            }

            ignorePropertyEvent(false);
        }
    }

    public MJComboBox createTextLocationComboBox() {
        textLocationBox = new MJComboBox();
        // Entries follow BlockUI.TEXT_LOCATION order, so an entry's index equals the block's text
        // position value.
        BDEUI.populateComboBox(textLocationBox, BlockUI.TEXT_LOCATION);
        configureTextLocationValue();
        textLocationBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Any selection change, including ones made in code while ignoreConfigureEvent is
                // false, goes through configureBlockTextLocation.
                configureBlockTextLocation();
            }
        });

        textLocationBox.setName("BlockTextLocation_ComboBox");
        return (textLocationBox);
    }

    private void configureTextLocationValue() {
        if (textLocationBox != null) {
            // Adding, removing or selecting combo items can fire the box's action event; the flag
            // keeps configureBlockTextLocation from acting on these changes.
            ignoreConfigureEvent(true);
            String[] pos = new String[blocks.length];

            for(int i = 0; i < pos.length; i++) {
                // getTextPosition is used directly as an index into BlockUI.TEXT_LOCATION, so it
                // must fall within that array.
                pos[i] = BlockUI.TEXT_LOCATION[blocks[i].getTextPosition()];
            }

            boolean isMixed = BDEUI.areValuesMixed(pos);

            String position = "mixed";
            if(!isMixed) {
                position = pos[0];

                if(containsValue(textLocationBox, "mixed")) {
                    textLocationBox.removeItem("mixed");
                }
            } else {
                if(!containsValue(textLocationBox, "mixed")) {
                    // "mixed" is appended after the real entries, so their indices still match
                    // text positions.
                    textLocationBox.addItem("mixed");
                }
            }
            BDEUI.configureComboBoxForMixed(textLocationBox, isMixed);

            // Selects the shared location, or "mixed" when the blocks differ.
            textLocationBox.setSelectedItem(position);
            ignoreConfigureEvent(false);
        }
    }

    private void configureBlockTextLocation() {
        if(!ignoreConfigureEvent) {
           ignorePropertyEvent(true);
           // The selected index is used as the new text position; this holds because "mixed", when
           // present, is always after the real entries.
           String s = (String)textLocationBox.getSelectedItem();
           int index = textLocationBox.getSelectedIndex();

           for(int i = 0; i < blocks.length; i++) {
               // Choosing "mixed" changes nothing. Any real entry also makes each block's text
               // visible.
               if(!s.equals("mixed")) {
                   blocks[i].setTextVisible(true);
                   blocks[i].setTextPosition(index);
               }
           }

           // Once a real location is applied, the blocks agree again, so "mixed" is removed.
           if(!s.equals("mixed") && containsValue(textLocationBox, "mixed")) {
               textLocationBox.removeItem("mixed");
           }
           ignorePropertyEvent(false);
        }
    }

    public ColorPicker createTextColorPicker() {
        // NO_OPTIONS and TEXT_ICON are ColorPicker settings for this picker.
        textColorPicker = new ColorPicker(ColorPicker.NO_OPTIONS, ColorPicker.TEXT_ICON, "Text Color");

        configureTextColorValue();
        textColorPicker.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                configureBlockTextColor();
            }
        });
        textColorPicker.setName("BlockTextColor_ColorPicker");
        return (textColorPicker);
    }

    private void configureTextColorValue() {
        // Does nothing until createTextColorPicker has run.
        if (textColorPicker != null) {
            Color[] colors = new Color[blocks.length];
            for(int i = 0; i < colors.length; i++) {
                colors[i] = blocks[i].getTextColor();
            }

            boolean isMixed = BDEUI.areValuesMixed(colors);

            ignoreConfigureEvent(true);
            // When the colors are mixed, the picker keeps whatever value it showed before.
            if(!isMixed) {
                textColorPicker.setValue(colors[0]);
            }
            ignoreConfigureEvent(false);
        }
    }

    private void configureBlockTextColor() {
        if(!ignoreConfigureEvent) {
            ignorePropertyEvent(true);
            Object obj = textColorPicker.getValue();

            // A null picker value leaves the text colors unchanged, unlike the edge and face
            // pickers, which clear their color on a non-Color value.
            if(obj != null) {
                for(int i = 0; i < blocks.length; i++) {
                    blocks[i].setTextColor((Color)obj);
                }
            }
            ignorePropertyEvent(false);
        }
    }

    public BDEFontPicker createTextFontPicker() {
        // The picker receives each block's font, one per block, in block order.
        Font[] f = new Font[blocks.length];
        for(int i = 0; i < f.length; i++) {
            f[i] = blocks[i].getFont();
        }

        fontPicker = new BDEFontPicker(f);
        // The picker reports changes through an item listener rather than an action listener.
        fontPicker.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                configureBlockTextFont();
            }
        });
        fontPicker.setName("BlockFont_Picker");
        return(fontPicker);
    }

    private void configureTextFontValue() {
       // Does nothing until createTextFontPicker has run.
       if (fontPicker != null) {
            Font[] f = new Font[blocks.length];

            for(int i = 0; i < f.length; i++) {
                f[i] = blocks[i].getFont();
            }

            ignoreConfigureEvent(true);
            fontPicker.setSelectedFont(f);
            ignoreConfigureEvent(false);
       }
    }

    private void configureBlockTextFont() {
        if(!ignoreConfigureEvent) {
            ignorePropertyEvent(true);
            // The result is read per block, so it must hold at least blocks.length fonts in the
            // same order as blocks.
            Font[] f = fontPicker.getSelectedFont();

            for(int i = 0; i < blocks.length; i++) {
                blocks[i].setFont(f[i]);
            }
            ignorePropertyEvent(false);
        }
    }

/////////////////// Position Settings Elements ///////////////////////////

    public MJPanel createPositionPanel() {
        // Builds the four position fields. Until this runs, configureBoundsValue finds them null
        // and does nothing.
        MJPanel positionPanel = new MJPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        positionPanel.add(new MJLabel("X: "));
        positionPanel.add(createXLocationTextField());
        positionPanel.add(new MJLabel(" Y: "));
        positionPanel.add(createYLocationTextField());

        positionPanel.add(new MJLabel(" Width: "));
        positionPanel.add(createWidthTextField());
        positionPanel.add(new MJLabel(" Height: "));
        positionPanel.add(createHeightTextField());

        return (positionPanel);
    }

    public MJTextField createXLocationTextField() {
        // Starts with the last text shown, then configureXValue replaces it with the current
        // value.
        xLocation = new MJTextField(lastX, 5);
        configureXValue();

        // Tags the field so configurePosition dispatches to configureXLocation. The four position
        // fields share this panel's actionPerformed and focusLost.
        xLocation.putClientProperty(ACTION, new Integer(X));
        xLocation.addActionListener(this);
        xLocation.addFocusListener(this);
        xLocation.setName("XLocation_TextField");

        return(xLocation);
    }

    public MJTextField createYLocationTextField() {
        yLocation = new MJTextField(lastY, 5);
        configureYValue();

        yLocation.putClientProperty(ACTION, new Integer(Y));
        yLocation.addActionListener(this);
        yLocation.addFocusListener(this);
        yLocation.setName("YLocation_TextField");

        return(yLocation);
    }

    public MJTextField createWidthTextField() {
        widthField = new MJTextField(lastWidth, 5);
        configureWidthValue();
        widthField.putClientProperty(ACTION, new Integer(WIDTH));
        widthField.addActionListener(this);
        widthField.addFocusListener(this);
        widthField.setName("Width_TextField");

        return(widthField);
    }

    public MJTextField createHeightTextField() {
        heightField = new MJTextField(lastHeight, 5);
        configureHeightValue();
        heightField.putClientProperty(ACTION, new Integer(HEIGHT));
        heightField.addActionListener(this);
        heightField.addFocusListener(this);
        heightField.setName("Height_TextField");

        return(heightField);
    }

    /**
     * Runs when Enter is pressed in a position field. The flag is raised before applying and is
     * cleared by the configure helpers once the field is refreshed.
     */
    public void actionPerformed(ActionEvent evt) {
        if(!ignorePositionChange) {
            ignorePositionChange = true;
            configurePosition((MJTextField)evt.getSource());
        }
    }

    /**
     * Leaving a position field applies its text unless an apply is in progress, then clears the
     * flag.
     */
    public void focusLost(FocusEvent evt) {
        if(!ignorePositionChange) {
            configurePosition((MJTextField)evt.getSource());
        }
        ignorePositionChange = false;
    }

    /**
     * Nothing is written while the panel itself is setting field text.
     */
    private void configurePosition(MJTextField source) {
        if(!ignoreConfigureEvent) {

            // Reads the code stored by the create methods; a code not in the switch leaves the
            // blocks unchanged.
            int type = ((Integer)source.getClientProperty(ACTION)).intValue();

            // Keeps the resulting block notifications from being handled while the blocks move or
            // resize.
            ignorePropertyEvent(true);
            switch(type) {
                case X:
                    configureXLocation(source);
                    break;
                case Y:
                    configureYLocation(source);
                    break;
                case WIDTH:
                    configureWidth(source);
                    break;
                case HEIGHT:
                    configureHeight(source);
                    break;
            }

            ignorePropertyEvent(false);
        }
    }

    private void configureXLocation(MJTextField source) {
        // Text that is not an integer is ignored, but the field is still refreshed below. Example:
        // typing "abc" with all blocks at x=40 puts "40" back.
        if(BDEUtil.isint(source.getText())) {
            int x = Integer.valueOf(source.getText()).intValue();

            // All blocks are moved in one call through the diagram manager of the first block.
            blocks[0].getDiagram().getDiagramManager().setBlocksX(blocks, x, false);
        }
        // The flag is held while the field text is rewritten from the blocks' actual positions.
        ignorePositionChange = true;
        configureXValue();
        ignorePositionChange = false;
    }

    private void configureYLocation(MJTextField source) {
        if(BDEUtil.isint(source.getText())) {
            int y = Integer.valueOf(source.getText()).intValue();

            // All blocks are moved vertically in one call through the first block's diagram
            // manager.
            blocks[0].getDiagram().getDiagramManager().setBlocksY(blocks, y, false);
        }
        ignorePositionChange = true;
        configureYValue();
        ignorePositionChange = false;
    }

    private void configureWidth(MJTextField source) {
        if(BDEUtil.isint(source.getText())) {
            int width = Integer.valueOf(source.getText()).intValue();

            // Widths below the first block's style minimum are rejected. Example: with a minimum
            // of 20, typing 10 leaves the blocks unchanged and the field shows the current width
            // again.
            if(width >= blocks[0].getStyle().getMinimumWidth()) {
                blocks[0].getDiagram().getDiagramManager().setBlocksWidth(blocks, width);
            }
        }

        ignorePositionChange = true;
        configureWidthValue();
        ignorePositionChange = false;
    }

    private void configureHeight(MJTextField source) {
        if(BDEUtil.isint(source.getText())) {
            int height = Integer.valueOf(source.getText()).intValue();

            // Heights below the first block's style minimum are rejected, and the field is then
            // reset to the current height.
            if(height >= blocks[0].getStyle().getMinimumHeight()) {
                blocks[0].getDiagram().getDiagramManager().setBlocksHeight(blocks, height);
            }
        }
        ignorePositionChange = true;
        configureHeightValue();
        ignorePositionChange = false;
    }

    private void configureXValue() {
        // One Point is reused; getLocation fills it for each block in turn.
        Point p = new Point();
        int[] x = new int[blocks.length];

        for(int i = 0; i < x.length; i++) {
            blocks[i].getLocation(p);
            x[i] = p.x;
        }

        // Example: blocks at x=10 and x=10 give "10"; if areValuesMixed reports the values differ,
        // "mixed" is shown.
        boolean isMixed = BDEUI.areValuesMixed(x);
        lastX = "mixed";
        if(!isMixed) {
            lastX = String.valueOf(x[0]);
        }
        // Setting the text must not be treated as a user edit, so configureBlock-style writes are
        // muted.
        ignoreConfigureEvent(true);
        xLocation.setText(lastX);
        ignoreConfigureEvent(false);
    }

    private void configureYValue() {
        Point p = new Point();
        int[] y = new int[blocks.length];

        for(int i = 0; i < y.length; i++) {
            blocks[i].getLocation(p);
            y[i] = p.y;
        }

        boolean isMixed = BDEUI.areValuesMixed(y);
        lastY = "mixed";
        if(!isMixed) {
            lastY = String.valueOf(y[0]);
        }
        ignoreConfigureEvent(true);
        yLocation.setText(lastY);
        ignoreConfigureEvent(false);
    }

    private void configureWidthValue() {
        // Width is read from each block's bounds, with one Rectangle reused.
        Rectangle r = new Rectangle();
        int[] w = new int[blocks.length];

        for(int i = 0; i < w.length; i++) {
            blocks[i].getBounds(r);
            w[i] = r.width;
        }

        boolean isMixed = BDEUI.areValuesMixed(w);
        lastWidth = "mixed";
        if(!isMixed) {
            lastWidth = String.valueOf(w[0]);
        }
        ignoreConfigureEvent(true);
        widthField.setText(lastWidth);
        ignoreConfigureEvent(false);
    }

    private void configureHeightValue() {
        // Height is read from each block's bounds, with one Rectangle reused.
        Rectangle r = new Rectangle();
        int[] h = new int[blocks.length];

        for(int i = 0; i < h.length; i++) {
            blocks[i].getBounds(r);
            h[i] = r.height;
        }

        boolean isMixed = BDEUI.areValuesMixed(h);
        lastHeight = "mixed";
        if(!isMixed) {
            lastHeight = String.valueOf(h[0]);
        }
        ignoreConfigureEvent(true);
        heightField.setText(lastHeight);
        ignoreConfigureEvent(false);
    }

    /**
     * Refreshes all four position fields at once when a block reports a "Bounds" change.
     */
    private void configureBoundsValue() {
        // The fields exist only if createPositionPanel was called, so the refresh is skipped
        // otherwise.
        if(xLocation != null && yLocation != null &&
           widthField != null && heightField != null) {
            // Here x and y come from getBounds, while configureXValue and configureYValue read
            // them through getLocation.
            Rectangle r = new Rectangle();
            int[] x = new int[blocks.length];
            int[] y = new int[blocks.length];
            int[] width = new int[blocks.length];
            int[] height = new int[blocks.length];

            for(int i = 0; i < height.length; i++) {
                blocks[i].getBounds(r);
                x[i] = r.x;
                y[i] = r.y;
                width[i] = r.width;
                height[i] = r.height;
            }
            boolean isMixed = BDEUI.areValuesMixed(x);
            lastX = "mixed";
            if(!isMixed) {
                lastX = String.valueOf(x[0]);
            }

            isMixed = BDEUI.areValuesMixed(y);
            lastY = "mixed";
            if(!isMixed) {
                lastY = String.valueOf(y[0]);
            }

            isMixed = BDEUI.areValuesMixed(width);
            lastWidth = "mixed";
            if(!isMixed) {
                lastWidth = String.valueOf(width[0]);
            }

            isMixed = BDEUI.areValuesMixed(height);
            lastHeight = "mixed";
            if(!isMixed) {
                lastHeight = String.valueOf(height[0]);
            }

            // All four fields are written under one muted section.
            ignoreConfigureEvent(true);
            xLocation.setText(lastX);
            yLocation.setText(lastY);
            widthField.setText(lastWidth);
            heightField.setText(lastHeight);

            ignoreConfigureEvent(false);
        }
    }

    /**
     * Required by FocusListener; gaining focus needs no action.
     */
    public void focusGained(FocusEvent evt) {}

/////////////////// Library Image Elements ///////////////////////////
    public MJPanel createLibraryIconPanel() {
        MJPanel panel = new MJPanel(new BorderLayout(4, 0));
        libraryIconField = new MJTextField(20);
        // The field starts with the first block's list image name.
        libraryIconField.setText(blocks[0].getListImageName());
        panel.add(libraryIconField, BorderLayout.CENTER);
        MJButton browseButton = new MJButton("...");
        browseButton.setMargin(new Insets(0, 1, 0, 1));
        panel.add(browseButton, BorderLayout.EAST);

        // Enter and focus loss both store the typed path on the first block.
        libraryIconField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                MJTextField source = (MJTextField)evt.getSource();
                blocks[0].setListImageName(source.getText());
            }
        });

        libraryIconField.addFocusListener(new FocusListener() {
             public void focusLost(FocusEvent evt) {
                MJTextField source = (MJTextField)evt.getSource();
                blocks[0].setListImageName(source.getText());
            }
            public void focusGained(FocusEvent evt) {
            }
        });

        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                 browseForLibraryIcon();
            }
        });

        return(panel);
    }

    /**
     * If the user cancels the dialog, both the field and the block stay unchanged.
     */
    public void browseForLibraryIcon() {
        // open a file chooser dialog to let the user browse to
        // and pick an image file.
        MJFileChooser fc = new BDEFileChooser("image");
        String[] ext = {"gif", "jpg", "png"};
        // Only files with a gif, jpg or png extension are offered.
        FileFilter imageFilter = new FileChooserFilter(ext, "Image (.gif, .jpg, .png)");
        fc.setFileFilter(imageFilter);

        // open the dialog. If user decides to select a file, then
        // use it as the library icon.
        if (fc.showOpenDialog(libraryIconField) == JFileChooser.APPROVE_OPTION) {
            // The absolute path is stored both in the field and on the first block, so they stay
            // in sync.
            String iconName = fc.getSelectedFile().getAbsolutePath();
            libraryIconField.setText(iconName);
            blocks[0].setListImageName(iconName);
        }
    }

//////////////////// Appearance Elements ////////////////////////////////////
    public MJPanel createAppearancePanel(Vector files) {
        MJPanel appearancePanel = new MJPanel(new BorderLayout(0, 4));
        // The combo box is built first, which sets appearanceBox before
        // updateStateOfRefreshImageButton reads it.
        MJComboBox box = createAppearanceComboBox(files);
        // The refresh icon is loaded from the classpath resource next to the other tool resources.
        refreshImageButton = new MJButton(new ImageIcon(this.getClass().getResource("/com/mathworks/bde/resources/refresh.gif")));
        refreshImageButton.setToolTipText("Refresh block image");

        MJToolBar.configureButton(refreshImageButton);

        // Stores the combo box on the button so the listener below can find the box from the event
        // source.
        refreshImageButton.putClientProperty("Image", box);
        refreshImageButton.setName("Block_Appearance_RefreshImage_Button");
        refreshImageButton.setMargin(new Insets(0, 0, 0, 0));

        // Sets the button's initial state from the current selection: enabled only when an image
        // entry is selected.
        updateStateOfRefreshImageButton();

        refreshImageButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
              MJButton btn = (MJButton)evt.getSource();
              MJComboBox box = (MJComboBox)btn.getClientProperty("Image");
              String s = (String)box.getSelectedItem();
              // Reloads the selected image by its name, then reapplies the selection to the
              // blocks.
              ImageAssistant.refreshImage(s);
              updateBlockAppearance();
           }
        });
        appearancePanel.add(box, BorderLayout.CENTER);
        appearancePanel.add(refreshImageButton, BorderLayout.EAST);

        return (appearancePanel);
    }

    /**
     * Creates combobox to be used for Appearance of the Block
     *
     * @param files List of used images
     * @return MJComboBox filled with appropriate Appearance strings
     */
    public MJComboBox createAppearanceComboBox(Vector files) {
        appearanceBox = new MJComboBox();

        // Collects each distinct image string used by the blocks, keeping first-seen order.
        ArrayList usedImages = new ArrayList();
        for (int i = 0; i < blocks.length; i++) {
            if (blocks[i].getUseIcon()) {
                String img = blocks[i].getImageString();
                if (!usedImages.contains(img)) {
                    usedImages.add(img);
                }
            }
        }

        // Shape entries come first, so shape indices run from 0 to SHAPES.length - 1.
        BDEUI.populateComboBox(appearanceBox, BlockUI.SHAPES);

        Iterator it = usedImages.iterator();
        while (it.hasNext()) {
            appearanceBox.addItem((String)it.next());
        }

        // collect up used embedded images.
        if ((files != null) && (files.size() != 0)) {
            for(int i = 0; i < files.size(); i++) {
                if (!usedImages.contains(files.elementAt(i))) {
                    appearanceBox.addItem(files.elementAt(i));
                }
            }
        }
        // "Image..." must stay the last entry; other code treats the last index as "browse for an
        // image".
        appearanceBox.addItem("Image...");

        // Selects the current appearance before the listener is attached, so the initial selection
        // is not written back to the blocks.
        configureAppearanceValue();

        appearanceBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Changes the panel makes itself while the flag is set are not applied.
                if(!ignoreConfigureEvent) {
                    updateBlockAppearance();
                }
            }
         });

         appearanceBox.setName("Block_Appearance_ComboBox");
         appearanceBox.setRenderer(new IconComboBoxCustomRenderer());
         return appearanceBox;
    }

    private void configureAppearanceValue() {
        if(appearanceBox != null) {
            // Guards the additions, removals and selection below, which can fire the box's action
            // event.
            ignoreConfigureEvent(true);

            String[] shapes = new String[blocks.length];
            for(int i = 0; i < shapes.length; i++) {
                shapes[i] = blocks[i].getBlockShape().getName();

                // Blocks that use an icon are compared by image string instead of shape name.
                if(blocks[i].getUseIcon()) {
                    shapes[i] = blocks[i].getImageString();
                }
            }

            boolean isMixed = BDEUI.areValuesMixed(shapes);
            String appearance = "mixed";
            if(!isMixed) {
                appearance = shapes[0];

                if(containsValue(appearanceBox, "mixed")) {
                    appearanceBox.removeItem("mixed");
                }
            } else {
                if(!containsValue(appearanceBox, "mixed")) {
                    // Inserted just before "Image..." so the browse entry stays last.
                    appearanceBox.insertItemAt("mixed", appearanceBox.getItemCount() - 1);
                }
            }
            appearanceBox.setSelectedItem(appearance);
            // Remembered so that a cancelled image browse can restore this selection.
            lastShape = appearance;
            ignoreConfigureEvent(false);
        }
    }

    public void updateBlockAppearance() {
        // Block notifications caused by the writes below are ignored until the end.
        ignorePropertyEvent(true);

        int length = availableShapes.length;
        // Disabled first and re-enabled only if an image entry is applied.
        refreshImageButton.setEnabled(false);
        int selectedIndex = appearanceBox.getSelectedIndex();
        String s = (String)appearanceBox.getSelectedItem();

        // Choosing "mixed" applies nothing.
        if(!s.equals("mixed")) {
            // The last entry is "Image...", which opens the file chooser. Example: with 5 shapes,
            // one image path and "Image..." (7 entries), index 6 browses, index 2 applies a shape
            // and index 5 applies the image.
            if (selectedIndex == appearanceBox.getItemCount() - 1) {
                browseForImage();
            } else if (selectedIndex < length) {
                // A shape entry turns off icon use on every block and disables the icon state of
                // the edge and face pickers.
                for (int i = 0; i < blocks.length; i++) {
                    blocks[i].setUseIcon(false);
                    blocks[i].setBlockShapeName(s);
                    lastShape = s;
                    enableForIconSpecification(false);
                    lastShapeIsImage = false;
                }
            } else {
                // Any other entry is an image path; every block switches to that image and the
                // edge and face pickers are disabled.
                for (int i = 0; i < blocks.length; i++) {
                    blocks[i].setUseIcon(true);
                    blocks[i].setImageString(s);
                    lastShape = s;
                    lastShapeIsImage = true;
                    enableForIconSpecification(true);
                    refreshImageButton.setEnabled(true);
                }
            }

            // After a real choice the blocks agree again, so "mixed" is removed.
            if(containsValue(appearanceBox, "mixed")) {
               appearanceBox.removeItem("mixed");
            }
        }
        ignorePropertyEvent(false);
    }

    public void browseForImage() {
        // open a file chooser dialog to let the user browse to
        // and pick an image file.
        MJFileChooser fc = new BDEFileChooser("image");
        final String[] extension = {"gif", "jpg", "png"};
        FileFilter imageFilter = new FileChooserFilter(extension, "Image (.gif, .jpg, .png)");
        fc.setFileFilter(imageFilter);

        // On approval the chosen path is applied; otherwise the previous appearance is restored.
        // Both branches then reset the refresh button from the new selection.
        if (fc.showOpenDialog(appearanceBox) == JFileChooser.APPROVE_OPTION) {
            String name = fc.getSelectedFile().getAbsolutePath();
            imageSelected(name);
        } else {
            imageSelectionCancelled();
        }
        updateStateOfRefreshImageButton();
    }

    protected void imageSelected(String name) {
        // New paths are inserted before "Image..." so that entry stays last.
        if (!containsValue(appearanceBox, name)) {
            appearanceBox.insertItemAt(name, appearanceBox.getItemCount() - 1);
        }
        // This selection is not guarded by ignoreConfigureEvent, so the box's action listener can
        // run updateBlockAppearance for the new entry.
        appearanceBox.setSelectedItem(name);

        for (int i = 0; i < blocks.length; i++) {
            blocks[i].setImageString(name);
            blocks[i].setUseIcon(true);
        }
        // Remembers the image so a later cancelled browse returns to it.
        lastShape = name;
        enableForIconSpecification(true);
        saveImageToPreferenceFile(name);
    }

    /**
     * Does nothing here; imageSelected calls it after every chosen image.
     */
    public void saveImageToPreferenceFile(String s) {
        // NO-OP
    }

    protected void imageSelectionCancelled() {
        // Reselects the previous entry instead of leaving "Image..." selected. The pickers are
        // re-enabled or disabled to match it.
        appearanceBox.setSelectedItem(lastShape);
        enableForIconSpecification(lastShapeIsImage);
    }

    private void updateStateOfRefreshImageButton() {
        if (appearanceBox != null) {
            int index = appearanceBox.getSelectedIndex();
            // Shape entries and the final "Image..." entry disable the button; any other index
            // enables it.
            if ((index < BlockUI.SHAPES.length) || (index == appearanceBox.getItemCount() - 1)){
                refreshImageButton.setEnabled(false);
            } else {
                refreshImageButton.setEnabled(true);
            }
        }
    }

    /**
     * Enables the edge and face pickers only when a shape entry is selected. It does not
     * null-check the pickers, so it relies on layoutPanel having created them.
     */
    private void enableForIconSpecification() {
        if(appearanceBox != null) {
            int index = appearanceBox.getSelectedIndex();

            if( index < BlockUI.SHAPES.length) {
                forePicker.setEnabled(true);
                backPicker.setEnabled(true);
            } else {
                forePicker.setEnabled(false);
                backPicker.setEnabled(false);
            }
        }
    }

    /**
     * True disables the edge and face pickers, false enables them. The null checks let this be
     * called before the pickers are created.
     */
    public void enableForIconSpecification(boolean flag) {
        if(forePicker != null) {
            forePicker.setEnabled(!flag);
        }

        if(backPicker != null) {
            backPicker.setEnabled(!flag);
        }
    }

    /**
     * Compares items with equals, walking the list once from the start.
     */
    private boolean containsValue(MJComboBox box, Object value) {
        for(int i = 0; i < box.getItemCount(); i++) {
            if(box.getItemAt(i).equals(value)) {
                return(true);
            }
        }
        return(false);
    }

    public ColorPicker createForegroundColorPicker() {
        // Uses the MARKER option and a line icon, matching the "Edge Color" role.
        forePicker = new ColorPicker(ColorPicker.MARKER, ColorPicker.LINE_ICON, "Edge Color");

        configureForegroundColorValue();
        forePicker.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                configureBlockForegroundColor();
            }
        });
        forePicker.setName("Block_ForegroundColor_Picker");
        return (forePicker);
    }

    private void configureForegroundColorValue() {
        if (forePicker != null) {
            Color[] colors = new Color[blocks.length];
            for(int i = 0; i < colors.length; i++) {
                colors[i] = blocks[i].getForeground();
            }

            boolean isMixed = BDEUI.areValuesMixed(colors);
            ignoreConfigureEvent(true);
            // When the edge colors are mixed, the picker keeps its previous value.
            if(!isMixed) {
                forePicker.setValue(colors[0]);
            }
            ignoreConfigureEvent(false);
        }
    }

    private void configureBlockForegroundColor() {
        if(!ignoreConfigureEvent) {
            ignorePropertyEvent(true);
            Object obj = forePicker.getValue();

            // Any value that is not a Color clears the edge color by setting null on every block.
            if(obj instanceof Color) {
                for(int i = 0; i < blocks.length; i++) {
                    blocks[i].setForeground((Color)obj);
                }
            } else {
                  for(int i = 0; i < blocks.length; i++) {
                      blocks[i].setForeground(null);
                  }
            }
            ignorePropertyEvent(false);
        }
    }

    public ColorPicker createBackgroundColorPicker() {
        // Uses the MARKER option and a fill icon, matching the "Face Color" role.
        backPicker = new ColorPicker(ColorPicker.MARKER, ColorPicker.FILL_ICON, "Face Color");

        configureBackgroundColorValue();
        backPicker.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                configureBlockBackgroundColor();
            }
        });
        backPicker.setName("Block_BackgroundColor_Picker");
        return (backPicker);
    }

    private void configureBackgroundColorValue() {
        if (backPicker != null) {
            Color[] colors = new Color[blocks.length];
            for(int i = 0; i < colors.length; i++) {
                colors[i] = blocks[i].getBackground();
            }

            boolean isMixed = BDEUI.areValuesMixed(colors);
            ignoreConfigureEvent(true);
            // When the face colors are mixed, the picker keeps its previous value.
            if(!isMixed) {
                backPicker.setValue(colors[0]);
            }
            ignoreConfigureEvent(false);
        }
    }

    private void configureBlockBackgroundColor() {
        if(!ignoreConfigureEvent) {
            ignorePropertyEvent(true);
            Object c = backPicker.getValue();

            // Any value that is not a Color clears the face color by setting null on every block.
            if(c instanceof Color) {
                for(int i = 0; i < blocks.length; i++) {
                    blocks[i].setBackground((Color)c);
                }
            } else {
                for(int i = 0; i < blocks.length; i++) {
                    blocks[i].setBackground(null);
                }
            }
            ignorePropertyEvent(false);
        }
    }

    public void propertyChanged(Block source, String property, Object oldValue, Object newValue) {
       // Notifications raised while this panel writes to blocks are ignored, as are notifications
       // from blocks this panel is not showing.
       if(!ignorePropertyEvent) {
          if(containsBlock(source)) {
              // Dispatches by property name to the matching refresh; names not listed here are
              // ignored.
              if(property.equals("TextPosition")) {
                  configureTextLocationValue();
              } else if(property.equals("TextVisible")) {
                  configureTextLocationValue();
              } else if(property.equals("Name")) {
                  configureTextValue();
              } else if(property.equals("TextColor")) {
                  configureTextColorValue();
              } else if(property.equals("TextFont")) {
                  configureTextFontValue();
              } else if(property.equals("Bounds")) {
                  // Refreshes only if the position fields exist.
                  configureBoundsValue();
              } else if(property.equals("Background")) {
                  configureBackgroundColorValue();
              } else if(property.equals("Foreground")) {
                  configureForegroundColorValue();
              } else if(property.equals("BlockShape")) {
                  // A shape change can add or remove "mixed", so the refresh button and picker
                  // states are recomputed after the combo box is refreshed.
                  configureAppearanceValue();
                  updateStateOfRefreshImageButton();
                  enableForIconSpecification();
              } else if(property.equals("BlockImage")) {
                  // A null image leaves the appearance alone. Otherwise the new image is added or
                  // selected and applied through imageSelected.
                  if(newValue != null) {
                      imageSelected((String)newValue);
                      updateStateOfRefreshImageButton();
                      enableForIconSpecification();
                  }
              } else if(property.equals("BlockUseImageIcon")) {
                  // Switching between icon and shape changes what each block contributes to the
                  // comparison, so the whole appearance box is refreshed.
                  configureAppearanceValue();
                  updateStateOfRefreshImageButton();
                  enableForIconSpecification();
              }
          }
       }
    }

    private boolean containsBlock(Block source) {
       for(int i = 0; i < blocks.length; i++) {
           // Matches blocks with equals, so any block equal to one in the array counts as shown.
           if(blocks[i].equals(source)) {
               return(true);
           }
       }
       return(false);
    }

    private void ignoreConfigureEvent(boolean flag) {
        ignoreConfigureEvent = flag;
    }

    private void ignorePropertyEvent(boolean flag) {
        ignorePropertyEvent = flag;
    }
}
