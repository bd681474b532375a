/*
 * Clones either the one block fixed at construction or, when that block is null, every Block among
 * the diagram's action elements, through GraphDiagram.clone.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.ElementCollection;
import com.mathworks.bde.diagram.GraphDiagram;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements action to clone blocks
 */
public class CloneBlockAction extends BDEAbstractAction
{

	private Block b = null;
	public CloneBlockAction(BDEAppContext parent, Block b)
	{
		super("Clone Block", "playback_play.gif", parent);
	  this.b = b;
	}
	
	/**
	* clones the given block, or else every block among the action elements
	*/
	public void actionPerformed(ActionEvent e)
	{
		Diagram d = context.getFocusDiagram();
		// With no focus diagram nothing happens; otherwise the diagram must be a GraphDiagram, or
		// the cast below throws a ClassCastException.
		if (d != null)
		{
		  if (b != null)
		  {
		    ((GraphDiagram)d).clone(b);
		  }
		  else
    	{
		    ElementCollection l = d.getActionElements();
		    java.util.Iterator iter = l.iterator();
		    // Blocks are gathered into a separate list before any clone call, so no cloning runs
		    // while the action elements are being iterated; elements that are not Blocks are
		    // skipped.
		    ArrayList blocks = new ArrayList();
		    while (iter.hasNext())
		    {
		    	DiagramElement e2 = (DiagramElement) iter.next();
		      if (e2 instanceof Block)
		      {
		        blocks.add(e2);
		      }
		    }
		    Iterator iter2 = blocks.iterator();
		    while (iter2.hasNext())
		    {
	    	  ((GraphDiagram)d).clone((Block)iter2.next());
		    }
		  }
		} 
	}
}
