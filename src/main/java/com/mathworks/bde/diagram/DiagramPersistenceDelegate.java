/*
 * Extends the default JavaBeans encoding of a Diagram. After the standard initialization it writes
 * one add statement for each diagram element, so decoding rebuilds the element list by calling add
 * on the new diagram.
 */
package com.mathworks.bde.diagram;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Statement;
import java.util.Iterator;

/**
 * DiagramPersistenceDelegate provides Diagram-specific persistence methods
 */
public class DiagramPersistenceDelegate extends DefaultPersistenceDelegate {

    protected void initialize(Class type,
			      Object oldInstance,
			      Object newInstance,
			      Encoder out) {
	super.initialize(type, oldInstance, newInstance, out);
	Iterator iterator = ((Diagram)oldInstance).getElements().iterator();
	while (iterator.hasNext()) {
	    out.writeStatement(new Statement(oldInstance,
					     "add",
					     new Object[]{iterator.next()}));
	}
    }
}
