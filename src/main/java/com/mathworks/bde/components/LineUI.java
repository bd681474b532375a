package com.mathworks.bde.components;

import com.mathworks.bde.actions.DeleteElementAction;
import com.mathworks.bde.actions.MoveElementToBackAction;
import com.mathworks.bde.actions.MoveElementToFrontAction;
import com.mathworks.bde.actions.ShowLinePropertiesAction;
import com.mathworks.bde.elements.lines.Line;
import com.mathworks.bde.elements.lines.terminator.AbstractLineTerminator;
import com.mathworks.bde.elements.lines.terminator.ArrowHead;
import com.mathworks.bde.elements.lines.terminator.Bar;
import com.mathworks.bde.elements.lines.terminator.Circle;
import com.mathworks.bde.elements.lines.terminator.Diamond;
import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * This is the interface class for Line objects for setting properties
 * dialogs, popmenus, etc.
 */
public class LineUI extends BDEUI
{
    /**
     * Index in this array is the stored line type: index 0 means straight, any other value means
     * spline. The type menu checks the entry at getLineType().
     */
    public static final String[] TYPES =
        { "Straight", "Spline" }; //$NON-NLS-1$ //$NON-NLS-2$

    public static final String[] WIDTHS =
        { "1", "2", "3", "4", "5" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    /**
     * Order matters. Menus, getLineTerminator and getTerminatorType use indexes 0 to 3 for the
     * shapes and the last entry for no terminator. Each text is also the action command matched on
     * a click, so "None" must stay last.
     */
    public static final String[] TERMINATORS =
        { "Arrow head", "Bar", "Circle", "Diamond", "None" };

    /**
     * The Lines associated with UI components.
     */
    private Line lines[] = null;

    /**
     * Wraps the single line in a one-element array, so every setter can loop over lines the same
     * way.
     */
    public LineUI(Line line)
    {
        lines = new Line[1];
        lines[0] = line;
    }

    /**
     * Constructor
     * 
     * @param lines
     *            the Lines associated with this UI
     */
    public LineUI(Line[] lines)
    {
        // The array is stored as given. Menus read their current state from lines[0], so it must
        // hold at least one line.
        this.lines = lines;
    }

    /**
     * @return the Lines associated with this UI
     */
    public Line[] getLines()
    {
        return lines;
    }

    public MJPanel getOpenDialogPropertyPanel()
    {
        // Builds a fresh panel over the same lines on every call.
        LinePropertyPanel propertyPanel =
            new LinePropertyPanel(lines);
        propertyPanel.layoutPanel();
        return propertyPanel;
    }

    /**
     * Creates the line type combo box
     * 
     * @return the combo box
     */
    public MJComboBox createLineTypeComboBox()
    {
        // Each create method builds its own LinePropertyPanel, so controls from separate calls do
        // not share a panel.
        return new LinePropertyPanel(lines).createLineTypeComboBox();
    }

    /**
     * Creates the line style combo box
     * 
     * @return the combo box
     */
    public MJComboBox createLineStyleComboBox()
    {
        return new LinePropertyPanel(lines).createLineStyleComboBox();
    }

    /**
     * Creates the line width combo box
     * 
     * @return the combo box
     */
    public MJComboBox createLineWidthComboBox()
    {
        return new LinePropertyPanel(lines).createLineWidthComboBox();
    }

    /**
     * Creates the line width text field
     * 
     * @return the text field
     */
    public MJTextField createLineWidthTextField()
    {
        return new LinePropertyPanel(lines).createLineWidthTextField();
    }

    /**
     * Creates the start terminator combo box
     * 
     * @return the combo box
     */
    public MJComboBox createStartTerminatorComboBox()
    {
        return new LinePropertyPanel(lines).createStartTerminatorComboBox();
    }

    /**
     * Creates the end terminator combo box
     * 
     * @return the combo box
     */
    public MJComboBox createEndTerminatorComboBox()
    {
        return new LinePropertyPanel(lines).createEndTerminatorComboBox();
    }

    /**
     * Creates the line color picker button
     * 
     * @return the color picker button
     */
    public ColorPicker createLineColorPicker()
    {
        return new LinePropertyPanel(lines).createLineColorPicker();
    }

    /**
     * Populates a popup menu with menu items that belong to the Lines
     * 
     * @param menu
     *            the popup menu
     * @return true if menu items were added
     */
    public boolean populateContextSensitiveMenu(final MJPopupMenu menu,
        final DiagramView diagramView, final JFrame diagramFrame)
    {
        // Submenus are built before anything is added, so their checked items reflect lines[0] at
        // the moment the menu opens.
        MJMenu styleMenu = createLineStyleMenu();
        MJMenu typeMenu = createLineTypeMenu();
        MJMenu startTerminatorMenu = createStartTerminatorMenu();
        MJMenu endTerminatorMenu = createEndTerminatorMenu();

        // Delete, drawing order and properties act only on lines[0]. The style, type and
        // terminator submenus change every line in the array. Always returns true, because items
        // are always added.
        menu.add(new DeleteElementAction(lines[0]));
        menu.addSeparator();
        // add drawing orders menu items
        menu.add(new MoveElementToFrontAction(lines[0]));
        menu.add(new MoveElementToBackAction(lines[0]));
        menu.addSeparator();
        menu.add(typeMenu);
        menu.add(styleMenu);
        menu.addSeparator();
        menu.add(startTerminatorMenu);
        menu.add(endTerminatorMenu);
        menu.addSeparator();
        menu.add(new ShowLinePropertiesAction(lines[0], diagramFrame));
        return true;
    }

    /**
     * Creates a menu for selecting a Line's style
     * 
     * @return the menu
     */
    public MJMenu createLineStyleMenu()
    {
        ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Only check box items from createLineMenu carry this listener, so the cast holds.
                // The action command is the item text, which setLineStyle looks up by name.
                MJCheckBoxMenuItem item = (MJCheckBoxMenuItem)e.getSource();
                item.setSelected(true);
                setLineStyle(e.getActionCommand());
            }
        };

        // The current style is used as an index into Line.LINESTYLES. A value outside that range
        // leaves no item checked.
        return createLineMenu(
            "Style", Line.LINESTYLES, lines[0].getLineStyle(), listener); //$NON-NLS-1$
    }

    /**
     * Creates a menu for selecting a Line's type
     * 
     * @return the menu
     */
    public MJMenu createLineTypeMenu()
    {
        ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                MJCheckBoxMenuItem item = (MJCheckBoxMenuItem)e.getSource();
                item.setSelected(true);
                setLineType(e.getActionCommand());
            }
        };

        // The current type indexes TYPES, so 0 checks "Straight" and 1 checks "Spline".
        return createLineMenu(
            "Type", TYPES, lines[0].getLineType(), listener); //$NON-NLS-1$
    }

    /**
     * Creates a menu for selecting a Line's starting terminator
     * 
     * @return the menu
     */
    public MJMenu createStartTerminatorMenu()
    {
        ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                MJCheckBoxMenuItem item = (MJCheckBoxMenuItem)e.getSource();
                item.setSelected(true);
                setStartTerminator(e.getActionCommand());
            }
        };

        // The class of the current terminator picks the checked item. A null terminator checks
        // "None".
        return createTerminatorMenu("Start Terminator", listener, lines[0] //$NON-NLS-1$
            .getStartTerminator());
    }

    /**
     * @return a menu for setting the end terminator
     */
    public MJMenu createEndTerminatorMenu()
    {
        ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                MJCheckBoxMenuItem item = (MJCheckBoxMenuItem)e.getSource();
                item.setSelected(true);
                setEndTerminator(e.getActionCommand());
            }
        };

        return createTerminatorMenu("End Terminator", listener, lines[0] //$NON-NLS-1$
            .getEndTerminator());
    }

    /**
     * @return a panel with a label and color picker
     */
    public MJPanel createColorPanel(String label, ColorPicker picker,
        int marginRight)
    {
        // Label pinned to NORTH, so it lines up with the top of the picker. marginRight is the gap
        // between label and picker.
        MJPanel panel = new MJPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        MJPanel labelPanel = new MJPanel(new BorderLayout(0, 0));
        labelPanel.add(new MJLabel(label), BorderLayout.NORTH);
        panel.setBorder(BorderFactory.createEmptyBorder(4, 0, 2, 0));
        labelPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
            marginRight));

        panel.add(labelPanel);
        panel.add(picker);
        // Left alignment matters when the panel is stacked in a BoxLayout.
        panel.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        return panel;
    }

    /**
     * Creates a one level menu of check boxes menu items and associates an
     * action listener with the menu
     * 
     * @param label
     *            the menu's label
     * @param items
     *            the menu's items
     * @param selection
     *            the index of the item to select
     * @param listener
     *            the ActionListener for each item
     * @return the created menu
     */
    public MJMenu createLineMenu(String label, String[] items, int selection,
        ActionListener listener)
    {
        MJMenu menu = new MJMenu(label);
        ButtonGroup group = new ButtonGroup();
        MJCheckBoxMenuItem item;

        for (int i = 0; i < items.length; i++)
        {
            // Item text doubles as the action command. Only the item whose index equals selection
            // starts checked. The ButtonGroup keeps at most one item checked.
            item = new MJCheckBoxMenuItem(items[i], selection == i);
            menu.add(item);
            group.add(item);
            item.addActionListener(listener);
        }

        return menu;
    }

    /**
     * Utility method for creating menu with terminator options
     * 
     * @param label
     *            the menu's label
     * @param listener
     *            the ActionListener for each item
     * @param terminator
     *            the terminator to show as selected
     * @return the created menu
     */
    public MJMenu createTerminatorMenu(String label, ActionListener listener,
        AbstractLineTerminator terminator)
    {
        MJMenu menu = new MJMenu(label);

        // Each item text is the action command that getLineTerminator maps back to a terminator.
        MJCheckBoxMenuItem arrowHeadItem =
            new MJCheckBoxMenuItem(
                TERMINATORS[0], terminator instanceof ArrowHead);
        MJCheckBoxMenuItem barItem =
            new MJCheckBoxMenuItem(
                TERMINATORS[1], terminator instanceof Bar);
        MJCheckBoxMenuItem circleItem =
            new MJCheckBoxMenuItem(
                TERMINATORS[2], terminator instanceof Circle);
        MJCheckBoxMenuItem diamondItem =
            new MJCheckBoxMenuItem(
                TERMINATORS[3], terminator instanceof Diamond);
        // "None" is the last TERMINATORS entry and is checked when the line has no terminator.
        MJCheckBoxMenuItem noneItem =
            new MJCheckBoxMenuItem(TERMINATORS[TERMINATORS.length - 1],
                null == terminator);

        menu.add(arrowHeadItem);
        menu.add(barItem);
        menu.add(circleItem);
        menu.add(diamondItem);
        menu.add(noneItem);

        ButtonGroup group = new ButtonGroup();
        group.add(arrowHeadItem);
        group.add(barItem);
        group.add(circleItem);
        group.add(diamondItem);
        group.add(noneItem);

        arrowHeadItem.addActionListener(listener);
        barItem.addActionListener(listener);
        circleItem.addActionListener(listener);
        diamondItem.addActionListener(listener);
        noneItem.addActionListener(listener);

        return menu;
    }

    /**
     * Sets the Line's style
     * 
     * @param style
     *            the new style
     */
    public void setLineStyle(String style)
    {
        // Index in Line.LINESTYLES is the stored style value. A name not in the list falls back to
        // style 0.
        int lineStyle = 0;
        for (int i = 0; i < Line.LINESTYLES.length; i++)
        {
            if (Line.LINESTYLES[i].equals(style))
            {
                lineStyle = i;
                break;
            }
        }

        for (int i = 0; i < lines.length; i++)
        {
            lines[i].setLineStyle(lineStyle);
        }
    }

    /**
     * Sets the line type
     * 
     * @param type
     *            the line type
     */
    public void setLineType(String type)
    {
        // 0 is straight, 1 is spline
        int lineType = 1;

        // Every string other than TYPES[0] gives spline, including unknown text. A null type
        // throws NullPointerException.
        if (type.equals(TYPES[0]))
            lineType = 0;

        for (int i = 0; i < lines.length; i++)
        {
            lines[i].setLineType(lineType);
        }
    }

    public void setEndTerminator(String terminator)
    {
        for (int i = 0; i < lines.length; i++)
        {
            // getLineTerminator is called inside the loop, so each line gets its own terminator
            // instance instead of sharing one.
            lines[i].setEndTerminator(getLineTerminator(terminator));
        }
    }

    /**
     * Sets the start terminator
     * 
     * @param terminator
     *            the terminator type
     */
    public void setStartTerminator(String terminator)
    {
        for (int i = 0; i < lines.length; i++)
        {
            // A new terminator is made per line, as in setEndTerminator.
            lines[i].setStartTerminator(getLineTerminator(terminator));
        }
    }

    /**
     * Creates and returns a line terminator that matches the given string
     * 
     * @param terminator
     *            string describing the terminator
     * @return the created terminator
     */
    public AbstractLineTerminator getLineTerminator(String terminator)
    {
        // The name must not be null. Each call returns a new instance. "None" and unknown names
        // both give null, meaning no terminator.
        if (terminator.equals(TERMINATORS[0]))
        {
            return new ArrowHead();
        }
        else if (terminator.equals(TERMINATORS[1]))
        {
            return new Bar();
        }
        else if (terminator.equals(TERMINATORS[2]))
        {
            return new Circle();
        }
        else if (terminator.equals(TERMINATORS[3]))
        {
            return new Diamond();
        }
        else if (terminator.equals(TERMINATORS[TERMINATORS.length - 1]))
        {
            return null;
        }

        // unknown terminator names get no terminator
        return null;
    }

    /**
     * Returns a string describing the line terminator
     * 
     * @param terminator
     *            the terminator
     * @return descriptive string from the terminator
     */
    public String getTerminatorType(AbstractLineTerminator terminator)
    {
        // Inverse of getLineTerminator. Null, or any class not listed here, maps to "None".
        if (terminator instanceof ArrowHead)
        {
            return TERMINATORS[0];
        }
        else if (terminator instanceof Bar)
        {
            return TERMINATORS[1];
        }
        else if (terminator instanceof Circle)
        {
            return TERMINATORS[2];
        }
        else if (terminator instanceof Diamond)
        {
            return TERMINATORS[3];
        }
        else
        {
            return TERMINATORS[TERMINATORS.length - 1];
        }
    }
}
