/*
 * Joins either the one block fixed at construction or, when it is null, each Block among the
 * diagram's action elements, calling GraphDiagram.join once per block.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.ElementCollection;
import com.mathworks.bde.diagram.GraphDiagram;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

public class JoinBlockAction extends BDEAbstractAction
{
	private Block b = null;
	public JoinBlockAction(BDEAppContext parent, Block b)
	{
		super("Join Block", "playback_play.gif", parent);
	  this.b = b;
	}
	
	/**
	* Joins the selected Elements
	*/
	public void actionPerformed(ActionEvent e)
	{
		Diagram d = context.getFocusDiagram();
		if (d != null)
		{
		  if (b != null)
		  {
		    ((GraphDiagram)d).join(b);
		  }
		  else
		  {
		    ElementCollection l = d.getActionElements();
		    Iterator iter = l.iterator();
		    // Blocks are copied into a Vector first, so the join calls run only after iteration
		    // over the action elements has ended; elements that are not Blocks are skipped.
		    Vector blocks = new Vector();
		    while (iter.hasNext())
		    {
		    	DiagramElement e2 = (DiagramElement) iter.next();
		      if (e2 instanceof Block)
		      {
		        blocks.addElement(e2);
		      }
		    }
		    for (int i=0; i<blocks.size(); i++)
		    {
		      ((GraphDiagram)d).join((Block)blocks.elementAt(i));
		    }
		  } 
		}
	}
}
