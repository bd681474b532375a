package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.ElementCollection;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * Expand Action use for a selection of a set of blocks from the
 * Diagram according to a certain factor. Each block is moved away
 * from (factor above 1) or towards (factor below 1) the center of
 * the blocks' bounds. The default factor is 10/11.
 */
public class ExpandAction extends BDEAbstractAction
{

	/**
	 * Each block's centre moves by its offset from the common centre times (expandStep - 1). With 10/11, a
	 * block 110 px right of the centre moves round(-10) = 10 px toward it.
	 */
	private double expandStep = 10/(double)11;		// The amount to Expand/Shrink the selections with every step
	public ExpandAction(BDEAppContext parent)
	{
		super("Expand diagram", "value_increment.gif", parent);
	}

	/**
	 * Constructor for a new Expand Action
	 * @param parent Application context
	 * @param expandStep Expand>1, Shrink<1, Same for expandStep=1
	 */
	public ExpandAction(BDEAppContext parent, double expandStep)
	{
		super("Expand diagram", "value_increment.gif", parent);
		this.expandStep = expandStep;
	}

	/**
	 * Moves the action elements relative to their center and fits the view
	 */
	public void actionPerformed(ActionEvent e)
	{

		Diagram diagram = context.getFocusDiagram();
		if (diagram == null)
			return;

		ElementCollection ec = diagram.getActionElements();
    Rectangle r = ec.getElementsBounds();
		// Half sizes are rounded, so width 41 gives 20.5, which rounds to 21.
		int center_x = r.x + (int)Math.round(r.width/2.0);
		int center_y = r.y + (int)Math.round(r.height/2.0);

		// Move blocks by small increment from center
		moveBlock(diagram, ec, center_x, center_y);
		// The fit runs inside deferred painting, so its moves and recentring are painted together.
		diagram.deferPainting();
		new FitAction(context).actionPerformed(null);
		diagram.stopDeferringPainting();

	}

	protected void moveBlock(Diagram d, ElementCollection ec, int center_x, int center_y)
	{
		Block[] blocks = ec.toBlockArray();
		Rectangle r = new Rectangle();
     	// With no blocks among the action elements, nothing is moved.
     	if(blocks.length>0)
     {
       int b_x[] = new int[blocks.length];
     	int b_y[] = new int[blocks.length];
       for(int i = 0; i < blocks.length; i++)
       {
         blocks[i].getBounds(r);
         int block_center_x = r.x + (int)Math.round(r.width/2.0);
        int block_center_y = r.y + (int)Math.round(r.height/2.0);
         b_x[i] = (int)Math.round((block_center_x-center_x)*(expandStep-1)) ;
         b_y[i] = (int)Math.round((block_center_y-center_y)*(expandStep-1)) ;
      }// end: for i to blocks
      // The moves are relative per-block offsets, with b_x[i] and b_y[i] belonging to blocks[i].
      d.getDiagramManager().moveBlocksXY(blocks, b_x, b_y, true);
     }// end: if blocks
	}

	public double getExpandStep()
	{
		return expandStep;
	}

	public void setExpandStep(double ex)
	{
		expandStep = ex;
	}

}
