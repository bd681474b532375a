package com.mathworks.bde.actions;

import com.mathworks.mwswing.MJAbstractAction;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Base for the diagram actions. The name is also the tooltip text, and icons are loaded by file
 * name from the bde resources folder.
 */
public abstract class BDEAbstractAction extends MJAbstractAction
{
	private static final String ICONPATH="/com/mathworks/bde/resources/";
	
	/** Application Context interface. */ 
	protected BDEAppContext context = null;
	
	/**
	 * Creates an action with a name, an optional icon and the application context
	 * @param name String name of Button/MenuItem
	 * @param iconName file name of the icon in the resources folder, or null
	 * @param context Reference to the AppContext
	 */
	public BDEAbstractAction(String name, String iconName, BDEAppContext context)
	{
		super(name);
		setName(name);
		putValue(Action.SHORT_DESCRIPTION, name);
    if (iconName != null)
    {
		  // A non-null iconName must name a file that exists under ICONPATH.
		  putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource(ICONPATH+iconName)));
    }
		this.context = context;
	}
}
