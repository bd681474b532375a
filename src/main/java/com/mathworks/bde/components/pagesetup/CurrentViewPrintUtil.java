package com.mathworks.bde.components.pagesetup;

import com.mathworks.bde.actions.BDEAppContext;

import java.util.Vector;

/**
 * Variant of PrintUtil whose descendant and ancestor lookups always return new, empty Vectors.
 */
public class CurrentViewPrintUtil extends PrintUtil{

    /**
     * Constructor for the Class.
     *
     * @param appContext       The BDE Application Context.
     * @param printPreferences The print preferences created by the
     *                         calling class.
     */
    public CurrentViewPrintUtil(BDEAppContext appContext, DiagramPrintPreferences printPreferences) {
        super(appContext, printPreferences);
    }

    /**
     * A new Vector is built on each call, so a caller that changes it does not affect later calls.
     */
    public Vector getAllDescendents(){
        return new Vector();
    }

    public Vector getAllAncestors(){
        return new Vector();
    }
}
