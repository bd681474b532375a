/*
 * Tells JavaBeans introspection which DiagramView properties to expose to a builder tool.
 * getPropertyDescriptors builds one descriptor per listed name and falls back to the default
 * lookup if any name cannot be resolved.
 */
package com.mathworks.bde.components;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class DiagramViewBeanInfo extends SimpleBeanInfo {
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            final Class compClass = DiagramView.class;
            // Each PropertyDescriptor(name, class) looks for is/get and set accessors on
            // DiagramView built from the name, and throws IntrospectionException if one is
            // missing.
            PropertyDescriptor bkgColor = new PropertyDescriptor("Background", compClass);
            PropertyDescriptor diagram = new PropertyDescriptor("Diagram", compClass);
            PropertyDescriptor scale = new PropertyDescriptor("Scale", compClass);
            PropertyDescriptor minorGridColor = new PropertyDescriptor("MinorGridColor", compClass);
            PropertyDescriptor imageString = new PropertyDescriptor("ImageString", compClass);
            PropertyDescriptor useImage = new PropertyDescriptor("UseImage", compClass);
            PropertyDescriptor showGrid = new PropertyDescriptor("ShowGrid", compClass);
            PropertyDescriptor xGrid = new PropertyDescriptor("XGrid", compClass);
            PropertyDescriptor yGrid = new PropertyDescriptor("YGrid", compClass);
            PropertyDescriptor[] pds = new PropertyDescriptor[]
                    {bkgColor, diagram, scale, minorGridColor, imageString, useImage, showGrid, xGrid, yGrid};
            return pds;
        } catch (IntrospectionException ex) {
            // After a failure, SimpleBeanInfo's default of null is returned, so introspection
            // falls back to reflecting on DiagramView itself.
            ex.printStackTrace();
            return super.getPropertyDescriptors();
        }
    }

}
