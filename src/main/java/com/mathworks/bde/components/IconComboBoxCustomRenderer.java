/*
 * Draws combo box entries as block shape names with their images. For each cell this one label is
 * recolored to match the selection, given the image of the shape that BlockUI.getShape finds for
 * the string value, and given that string as text unless the shape is a polygon.
 */
package com.mathworks.bde.components;

import com.mathworks.bde.elements.blocks.shapes.BlockShape;
import com.mathworks.bde.elements.blocks.shapes.PolygonBlockShape;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class IconComboBoxCustomRenderer extends JLabel implements ListCellRenderer {

     public IconComboBoxCustomRenderer() {
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
        // The 4-pixel left inset keeps the icon off the list's edge.
        setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
    }

    /*
     * This method finds the image and text corresponding
     * to the selected value and returns the label, set up
     * to display the text and image.
     */
    public Component getListCellRendererComponent(
                                       JList list,
                                       Object value,
                                       int index,
                                       boolean isSelected,
                                       boolean cellHasFocus) {
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // The value is cast to String, so every entry in the list model must be a String or null;
        // a name with no shape gets no icon.
        BlockShape blockShape = BlockUI.getShape((String) value);
        if (blockShape != null) {
            setIcon(blockShape.getImage());
        } else {
            setIcon(null);
        }

        setIconTextGap(8);
        // Polygon shapes show only their image; instanceof is false for a null shape, so names
        // without a shape still show their text.
        if (blockShape instanceof PolygonBlockShape)
            setText("");
        else
            setText((String) value);
        setFont(list.getFont());
        return this;
    }
}
