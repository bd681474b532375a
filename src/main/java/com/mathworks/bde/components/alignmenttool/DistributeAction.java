/*
 * Spaces the selected blocks of the focused diagram evenly along x or y, in one of eight modes
 * picked by type. actionPerformed keeps only Block elements and groups them by enclosing
 * compartment. For each group of two or more, it sets a limit rectangle and the shared MSG, then
 * calls the matching distribute method. Each distribute method orders the group by position
 * through getSortedBlocks and IntegerSorter, and walks from the first block adding the spacing to
 * compute new coordinates. It commits them with one setBlocksX or setBlocksY call, and a spacing
 * of -1 is replaced by a value derived from the group's bounds.
 */
package com.mathworks.bde.components.alignmenttool;

import com.mathworks.bde.actions.BDEAppContext;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.DiagramManager;
import com.mathworks.bde.diagram.ElementCollection;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.CompartmentBlock;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class DistributeAction extends AlignmentAction {
    /**
     * Both this array and TOOLTIP are indexed by the constructor's type, so their entries must
     * stay in the same order and cover every type value used.
     */
    private static final String[] ICONS = {"leftverticaldist.gif",
			  			  				   "centerverticaldist.gif",
			  			  				   "rightverticaldist.gif",
			  			  				   "tophorizontaldist.gif",
			  			  				   "centerhorizontaldist.gif",
			  			  				   "bottomhorizontaldist.gif",
			  			  				   "innerhorizontaldist.gif",
			  			  				   "innerverticaldist.gif"};

	private static final String[] TOOLTIP = {"Place left edges of selected blocks specified distance apart",
									    	"Distribute center vertical",
									    	"Distribute right edges of selected blocks specified distance apart",
									    	"Distribute top edges of selected blocks specified distance apart",
									    	"Distribute center horizontal",
									    	"Distribute bottom edges of selected blocks specified distance apart",
									    	"Distribute inner horizontal",
									    	"Distribute inner vertical"};
									    	
	private static final String COMPARTMENT_MSG = "The blocks cannot be distributed outside of their compartment";
	private static final String DIAGRAM_MSG = "The blocks cannot be distributed outside of the diagram";
	/**
	 * Static, so it is shared by all instances; actionPerformed sets it for each group before
	 * distributing so that postMessage names the boundary, compartment or diagram, that the group
	 * was held to.
	 */
	private static String MSG = COMPARTMENT_MSG;
		
	private BDEAppContext context = null;
	private DistributeInterface distributor = null;
	private int type = 0;
	/**
	 * Reused for each group: it is either replaced by the diagram's bounds or filled in place from
	 * the compartment.
	 */
	private Rectangle r = new Rectangle();
	
	public DistributeAction(BDEAppContext context, DistributeInterface distributor, int type){
		super("Distribute");
		this.context = context;
		this.distributor = distributor;
		this.type = type;
		// type must be a valid index into ICONS and TOOLTIP, or construction throws
		// ArrayIndexOutOfBoundsException.
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("/com/mathworks/bde/resources/" + ICONS[type])));
		putValue(Action.SHORT_DESCRIPTION, TOOLTIP[type]);		
	}
	
	public void actionPerformed(ActionEvent e){
		Diagram diagram = this.context.getFocusDiagram();
		if(diagram == null)
			return;
		
		ElementCollection sel = diagram.getSelectionManager().getSelection();
		// Distributing needs at least two elements; the count is checked again below once lines
		// are dropped.
		if(sel.size() <= 1)
			return;
			
		//get blocks exclude lines from selection
		Vector vblocks = new Vector();
		Iterator i = sel.iterator();
		while(i.hasNext()){
			DiagramElement de = (DiagramElement)i.next();
			if(de instanceof Block)
				vblocks.addElement(de);
		}
		if(vblocks.size() <= 1)
			return;
			
		// Painting is resumed only after every group is handled; both early returns above come
		// before this call, so no return leaves it deferred.
		diagram.deferPainting();
		//get subgroups of blocks in their compartments
		HashMap groups = diagram.getDiagramManager().getGroups(new ElementCollection(vblocks).toBlockArray());
		Set keys = groups.keySet();
		for(Iterator it = keys.iterator(); it.hasNext();){
			CompartmentBlock compartment = (CompartmentBlock)it.next();
			ArrayList blocks = (ArrayList)groups.get(compartment);
			ElementCollection tmp = new ElementCollection(blocks);
			
			// Blocks with no compartment are limited to the whole diagram.
			if(compartment == null){
				r = new Rectangle(0, 0, diagram.getWidth(), diagram.getHeight());
				DistributeAction.MSG = DistributeAction.DIAGRAM_MSG;
			}
			else{
				compartment.getBounds(r);
				DistributeAction.MSG = DistributeAction.COMPARTMENT_MSG;
			}
					
			// A compartment holding just one selected block has nothing to space, so it is skipped
			// after the limit is set.
			if(tmp.size() <= 1)
				continue;
			// The width or height of this rectangle is the span the distribute methods divide when
			// no fixed spacing is set.
			Rectangle bounds = getBlockBounds(tmp);
			
			// Modes named vertical move blocks along x and read getVerticalSpace; horizontal modes
			// move along y and read getHorizontalSpace.
			switch (type) {
				case LEFT_VERTICAL:
					distributeLeftVertical(diagram, tmp, distributor.getVerticalSpace(), bounds, r);
					break;
				case CENTER_VERTICAL:					
					distributeCenterVertical(diagram, tmp, distributor.getVerticalSpace(), bounds, r);
					break;
				case RIGHT_VERTICAL:
					distributeRightVertical(diagram, tmp, distributor.getVerticalSpace(), bounds, r);
					break;
				case TOP_HORIZONTAL:
					distributeTopHorizontal(diagram, tmp, distributor.getHorizontalSpace(), bounds, r);
					break;
				case CENTER_HORIZONTAL:
					distributeCenterHorizontal(diagram, tmp, distributor.getHorizontalSpace(), bounds, r);
					break;
				case BOTTOM_HORIZONTAL:
					distributeBottomHorizontal(diagram, tmp, distributor.getHorizontalSpace(), bounds, r);
					break;
				case INNER_HORIZONTAL:
					distributeInnerHorizontal(diagram, tmp, distributor.getHorizontalSpace(), bounds, r);
					break;
				case INNER_VERTICAL:
					distributeInnerVertical(diagram, tmp, distributor.getVerticalSpace(), bounds, r);
					break;
				}
			}
			diagram.stopDeferringPainting();
	}
	
	private void distributeLeftVertical(Diagram diagram, ElementCollection blocks, int spacing, Rectangle bounds, Rectangle compartment){
		// Blocks are sorted left to right. With spacing -1, the gap between left edges is the span
		// minus the last block's width, split over n-1 gaps. For example, span 300, last width 60
		// and four blocks give 240/3 = 80, so left edges land at x0, x0+80, x0+160 and x0+240.
		// Integer division drops any remainder.
		Block[] b = getSortedBlocks(blocks, 0);
		int width = (int)b[b.length-1].getBounds().getWidth();
			
		if(spacing == -1)
			spacing = (bounds.width - width) / (b.length-1);
		
		Rectangle t = new Rectangle();
		Rectangle r = new Rectangle();
		int limit = compartment.x + compartment.width;
		int[] x = new int[b.length];
		b[0].getBounds(t);
		x[0] = t.x;
		
		// t tracks the previous block's new box. New positions are only collected in x and the
		// right edge is tested before anything moves, so one overflow leaves this whole group
		// where it was, though earlier groups have already moved.
		for(int i = 1; i < b.length; ++i){
			b[i].getBounds(r);
			t.x += spacing;
			t.width = r.width;
			x[i] = t.x;
			if(t.x+t.width > limit){			
				postMessage(diagram);
				return;
			}
		}
		diagram.getDiagramManager().setBlocksX(b, x);
	}
	
	private void distributeCenterVertical(Diagram diagram, ElementCollection blocks, int spacing, Rectangle bounds, Rectangle compartment){
		Block[] b = getSortedBlocks(blocks, 0);
		int width0 = (int)b[0].getBounds().getWidth();
		int width1 = (int)b[b.length - 1].getBounds().getWidth();
			
		if(spacing == -1)
			spacing = (bounds.width - width0/2 - width1/2) / (b.length-1);
		
		Rectangle t = new Rectangle();
		Rectangle r = new Rectangle();
		int limit = compartment.x + compartment.width;
		int[] x = new int[b.length];
		b[0].getBounds(t);
		x[0] = t.x;
		
		for(int i = 1; i < b.length; ++i){
			b[i].getBounds(r);
			// Next left edge = previous centre + spacing − half this block's width. For example,
			// previous x 100, width 40, spacing 50 and this width 20 give 100+20+50−10 = 160,
			// which puts the centres at 120 and 170.
			t.x += t.width/2;
			t.x += spacing;
			t.x -= r.width/2;
			t.y = r.y;
			t.width = r.width;
			x[i] = t.x;
			if(t.x+t.width > limit){			
				postMessage(diagram);
				return;
			}
		}
		diagram.getDiagramManager().setBlocksX(b, x);
	}
	
	private void distributeRightVertical(Diagram diagram, ElementCollection blocks, int spacing, Rectangle bounds, Rectangle compartment){
		Block[] b = getSortedBlocks(blocks, 0);
		int width0 = (int)b[0].getBounds().getWidth();
			
		if(spacing == -1)
			spacing = (bounds.width - width0) / (b.length-1);
		
		Rectangle t = new Rectangle();
		Rectangle r = new Rectangle();
		int limit = compartment.x + compartment.width;
		int[] x = new int[b.length];
		b[0].getBounds(t);
		x[0] = t.x;
		
		for(int i = 1; i < b.length; ++i){
			b[i].getBounds(r);
			// Next x = previous right edge + spacing − this block's width, so right edges step by
			// exactly spacing.
			t.x += t.width;
			t.x += spacing;
			t.x -= r.width;
			t.width = r.width;
			x[i] = t.x;
			if(t.x+t.width > limit){			
				postMessage(diagram);
				return;
			}
		}
		diagram.getDiagramManager().setBlocksX(b, x);
	}
	
	private void distributeInnerVertical(Diagram diagram, ElementCollection blocks, int spacing, Rectangle bounds, Rectangle compartment){
		Block[] b = getSortedBlocks(blocks, 0);

		int sumWidth = 0;
		for(int i = 0; i < b.length; ++i)
			sumWidth += b[i].getBounds().getWidth();

		// Spacing is the empty gap between neighbours. If blocks overlap so their widths sum past
		// the span, a fixed gap of 10 is used; otherwise the free space is shared out. For
		// example, span 300 and widths 50, 50, 50 give (300−150)/2 = 75.
		if(spacing == -1 && bounds.width < sumWidth)
			spacing = 10;
		else if(spacing == -1 && bounds.width >= sumWidth)
			spacing = (bounds.width - sumWidth) / (b.length-1);
		
		Rectangle t = new Rectangle();
		Rectangle r = new Rectangle();
		int limit = compartment.x + compartment.width;
		int[] x = new int[b.length];
		b[0].getBounds(t);
		x[0] = t.x;
		
		for(int i = 1; i < b.length; ++i){
			b[i].getBounds(r);
			// Next left edge = previous right edge + gap, so gaps are equal whatever the widths.
			t.x += t.width;
			t.x += spacing;
			t.width = r.width;
			x[i] = t.x;
			if(t.x+t.width > limit){			
				postMessage(diagram);
				return;
			}
		}
		diagram.getDiagramManager().setBlocksX(b, x);
	}
	
	private void distributeTopHorizontal(Diagram diagram, ElementCollection blocks, int spacing, Rectangle bounds, Rectangle compartment){
		// Same scheme as distributeLeftVertical along y: blocks are sorted top to bottom and top
		// edges are spacing apart, with the last block's height taken off the span.
		Block[] b = getSortedBlocks(blocks, 1);
		int height = (int)b[b.length-1].getBounds().getHeight();
			
		if(spacing == -1)
			spacing = (bounds.height - height) / (b.length-1);
		
		Rectangle t = new Rectangle();
		Rectangle r = new Rectangle();
		int limit = compartment.y + compartment.height;
		int[] y = new int[b.length];		
		b[0].getBounds(t);
		y[0] = t.y;
		
		for(int i = 1; i < b.length; ++i){
			b[i].getBounds(r);
			t.y += spacing;
			t.height = r.height;
			y[i] = t.y;
			if(t.y+t.height > limit){			
				postMessage(diagram);
				return;
			}
		}
		diagram.getDiagramManager().setBlocksY(b, y);
	}
	
	private void distributeCenterHorizontal(Diagram diagram, ElementCollection blocks, int spacing, Rectangle bounds, Rectangle compartment){
		Block[] b = getSortedBlocks(blocks, 1);
		int height0 = (int)b[0].getBounds().getHeight();
		int height1 = (int)b[b.length - 1].getBounds().getHeight();
			
		// Same scheme as distributeCenterVertical, on centres along y.
		if(spacing == -1)
			spacing = (bounds.height - height0/2 - height1/2) / (b.length-1);
		
		Rectangle t = new Rectangle();
		Rectangle r = new Rectangle();
		int limit = compartment.y + compartment.height;
		int[] y = new int[b.length];		
		b[0].getBounds(t);
		y[0] = t.y;
		
		for(int i = 1; i < b.length; ++i){
			b[i].getBounds(r);
			t.y += t.height/2;
			t.y += spacing;
			t.y -= r.height/2;
			t.height = r.height;
			y[i] = t.y;
			if(t.y+t.height > limit){			
				postMessage(diagram);
				return;
			}
		}
		diagram.getDiagramManager().setBlocksY(b, y);
	}
	
	private void distributeBottomHorizontal(Diagram diagram, ElementCollection blocks, int spacing, Rectangle bounds, Rectangle compartment){
		Block[] b = getSortedBlocks(blocks, 1);
		int height0 = (int)b[0].getBounds().getHeight();
			
		// Same scheme as distributeRightVertical along y: bottom edges step by spacing.
		if(spacing == -1)
			spacing = (bounds.height - height0) / (b.length-1);
		
		Rectangle t = new Rectangle();
		Rectangle r = new Rectangle();
		int limit = compartment.y + compartment.height;
		int[] y = new int[b.length];		
		b[0].getBounds(t);
		y[0] = t.y;
		
		for(int i = 1; i < b.length; ++i){
			b[i].getBounds(r);
			t.y += t.height;
			t.y += spacing;
			t.y -= r.height;
			t.height = r.height;
			y[i] = t.y;
			if(t.y+t.height > limit){			
				postMessage(diagram);
				return;
			}
		}
		diagram.getDiagramManager().setBlocksY(b, y);
	}
	
	private void distributeInnerHorizontal(Diagram diagram, ElementCollection blocks, int spacing, Rectangle bounds, Rectangle compartment){
		Block[] b = getSortedBlocks(blocks, 1);
		
		int sumHeight = 0;
		for(int i = 0; i < b.length; ++i)
			sumHeight += b[i].getBounds().getHeight();

		// Same scheme as distributeInnerVertical along y, including the fallback gap of 10 when
		// heights sum past the span.
		if(spacing == -1 && bounds.height < sumHeight)
			spacing = 10;
		else if(spacing == -1 && bounds.height >= sumHeight)
			spacing = (bounds.height - sumHeight) / (b.length-1);

		Rectangle t = new Rectangle();
		Rectangle r = new Rectangle();
		int limit = compartment.y + compartment.height;
		int[] y = new int[b.length];		
		b[0].getBounds(t);
		y[0] = t.y;
		
		for(int i = 1; i < b.length; ++i){
			b[i].getBounds(r);
			t.y += t.height;
			t.y += spacing;
			t.height = r.height;
			y[i] = t.y;
			if(t.y+t.height > limit){			
				postMessage(diagram);
				return;
			}
		}
		diagram.getDiagramManager().setBlocksY(b, y);
	}

	// direction 0 sorts by x, any other value by y
	private Block[] getSortedBlocks(ElementCollection blocks, int direction){
		Iterator it = blocks.iterator();
		
		Vector v = new Vector();
		while(it.hasNext()){
			DiagramElement d = (DiagramElement)it.next();
			if(d instanceof Block)
				v.addElement(d);
		}
		Integer[] positions = new Integer[v.size()];
		Point p = new Point();
		for(int j = 0; j < positions.length; ++j){
			((Block)v.elementAt(j)).getLocation(p);
			if(direction == 0)
				positions[j] = new Integer(p.x);
			else
				positions[j] = new Integer(p.y);
		}

		// The sorter returns the index permutation that orders positions ascending; for example,
		// positions 30, 10, 20 yield 1, 2, 0. Arrays.sort on objects is stable, so blocks at equal
		// positions keep their iteration order.
		DistributeAction.IntegerSorter is = new IntegerSorter();
		Integer[] indeces = is.sort(positions);

		Block[] b = new Block[blocks.size()];
		for(int j = 0; j < positions.length; ++j)
			b[j] = (Block)v.elementAt(indeces[j]);
		
		return b;
	}
	
	private void postMessage(Diagram diagram){
		// The status line gets the manager's prefix followed by the boundary message set for the
		// current group.
		diagram.setStatus(DiagramManager.MESSAGE_PREFIX + DistributeAction.MSG);
	}

	/**
	 * Compares indices by the data values they point at, so sorting the index array yields an
	 * ordering while data itself stays untouched.
	 */
	public class IntegerSorter implements Comparator {

		protected Object[] data = null;
		protected Integer[] indices = null;

		public Integer[] sort(Object[] data) {
			this.data = data;
			initIndexArray();
			Arrays.sort(this.indices, this);
			return this.indices;
		}

		private void initIndexArray() {
			// The array is allocated on first use and refilled with 0..n-1 on every sort.
			if (this.indices == null) {
				this.indices = new Integer[this.data.length];
			}
			for (int i = 0; i < this.indices.length; i++) {
				this.indices[i] = new Integer(i);
			}
		}

		public int compare(Object o1, Object o2) {
			int index1 = ((Integer)o1).intValue();
			int index2 = ((Integer)o2).intValue();

			return getValue(this.data[index1]).compareTo(getValue(this.data[index2]));
		}

		public Integer getValue(Object o) {
			// Strings are parsed as decimal integers, so numeric text sorts by value; any other
			// object must be an Integer or the cast fails.
			if (o instanceof java.lang.String) {
				return Integer.valueOf((String)o);
			}
			return (Integer)o;
		}
	}
}
