/*
 * Gives JavaBeans introspection a fixed list of eighteen Block properties in place of the ones
 * reflection would find. Each descriptor is built from the property name and Block's class, so
 * Block must have a matching read method and write method for every entry.
 */
package com.mathworks.bde.elements.blocks;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BlockBeanInfo extends SimpleBeanInfo
{
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            Class b = Block.class;
            // A single name without a matching getter or setter on Block makes its constructor
            // throw IntrospectionException, and then none of the array is returned.
            return new PropertyDescriptor[]{
                new PropertyDescriptor ("Bounds", b),
                new PropertyDescriptor ("Name", b),
                new PropertyDescriptor ("Font", b),
                new PropertyDescriptor ("Identifier", b),
                new PropertyDescriptor ("Pinned", b),
                new PropertyDescriptor ("BlockShapeName", b),
                new PropertyDescriptor ("Visible", b),
                new PropertyDescriptor ("TextVisible", b),
                new PropertyDescriptor ("Orientation", b),
                new PropertyDescriptor ("Foreground", b),
                new PropertyDescriptor ("Background", b),
                new PropertyDescriptor ("TextColor", b),
                new PropertyDescriptor ("TextPosition", b),
                new PropertyDescriptor ("ImageString", b),
                new PropertyDescriptor ("UseIcon", b),
                new PropertyDescriptor ("ListImageName", b),
                new PropertyDescriptor ("ListImagePath", b),
                new PropertyDescriptor ("Component", b)
            };
        }
        catch (IntrospectionException ex)
        {
            ex.printStackTrace();
            // SimpleBeanInfo's default returns null, so introspection falls back to finding
            // properties by reflection.
            return super.getPropertyDescriptors();
        }
    }
}
