package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.ElementCollection;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.KeyStroke;

/**
 * Implements action to cut and paste selected blocks
 */
public class ClipBoard
{

	/**
	 * Contains a collection of DiagramElements that have been
	 * cut or copied
	 */
	protected static final Collection CLIPBOARD = new Vector();
	
	/** Application Context interface. */ 
	protected BDEAppContext context = null;
	
	/**
	 * Constructor for a new ClipBoard
	 * @param parent Application context
	 */
	public ClipBoard(BDEAppContext parent)
	{
		// The CLIPBOARD buffer is static and shared by every ClipBoard and every diagram. Only the
		// context belongs to each instance.
		context = parent;
	}


	/**
	 * Returns a new CopyAction
	 */
	public BDEAbstractAction getCopyAction()
	{
		return new CopyAction(context);
	}
	
	/**
	 * Returns a new CopyBlockAction for the given block
	 * @param b block to copy
	 */
	public BDEAbstractAction getCopyBlockAction(Block b)
	{
		return new CopyBlockAction(context,b);
	}
	
	/**
	 * Returns a new CutAction
	 */
	public BDEAbstractAction getCutAction()
	{
		return new CutAction(context);
	}

		/**
	 * Returns a new PasteAction
	 */
	public BDEAbstractAction getPasteAction()
	{
		return new PasteAction(context);
	}

	/**
	 * Unlike getPasteAction, this centres the pasted elements on position instead of offsetting
	 * them by a fixed amount.
	 */
	public BDEAbstractAction getPasteWithLocationAction(Point position)
	{
		return new PasteWithLocationAction(context,position);
	}

	
/**
	* Pastes the copied/cutted elements
	*/
	class PasteAction extends BDEAbstractAction
	{
		/**
		 * Constructor for a new PasteAction
		 * @param parent Application context
		 */
		public PasteAction(BDEAppContext parent)
		{
			super("Paste", "open.gif", parent);
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, MENU_SHORTCUT_KEY_MASK, false));
		}
	
		/**
		 * This method paste the clipboard elements
		 */
		public void actionPerformed(ActionEvent e)
		{
			Diagram diagram = context.getFocusDiagram();
		if (diagram == null)
			return;
		diagram.getSelectionManager().clear();
			// Each paste adds fresh copies and leaves the buffer intact, so it can be pasted
			// again. Copies go in offset by (5, 5). An empty buffer still clears the selection.
			java.util.Iterator iter = CLIPBOARD.iterator();
			ArrayList toPaste = new ArrayList();
			while(iter.hasNext())
			{
				DiagramElement element = (DiagramElement) iter.next();
				DiagramElement copy = element.copy();
				toPaste.add(copy);
			};
					ElementCollection ec = new ElementCollection(toPaste);
			diagram.getDiagramManager().addBlocksToDiagramMoveBy(ec.toBlockArray(), 5, 5 );
		}
	
	}// END: PasteAction class

/**
 * Pastes the copied/cutted elements centered on a given position
 */
class PasteWithLocationAction extends BDEAbstractAction
{
  private Point	p;
	/**
	 * Constructor for a new PasteWithLocationAction
	 * @param parent Application context
	 * @param position point to center the pasted elements on
	 */
	public PasteWithLocationAction(BDEAppContext parent, Point position)
	{
		super("Paste", "open.gif", parent);
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, MENU_SHORTCUT_KEY_MASK, false));
          p = position;
	}

	/**
	 * This method paste the clipboard elements
	 */
	public void actionPerformed(ActionEvent e)
	{
		Diagram diagram = context.getFocusDiagram();
		if (diagram == null)
			return;
                diagram.getSelectionManager().clear();
                ElementCollection ec = new ElementCollection(CLIPBOARD);
                // The offset puts the centre of the buffered elements' bounds on p. For example,
                // x=100 and width=40 give a centre of 120, so p.x=200 gives dx=80. Integer
                // division truncates, so width 41 also counts as 20.
                Rectangle r = ec.getElementsBounds();
                int dx = p.x - (r.x + r.width / 2);
                int dy = p.y - (r.y + r.height / 2);
		java.util.Iterator iter = CLIPBOARD.iterator();
		ArrayList toPaste = new ArrayList();
		while(iter.hasNext())
		{
		  DiagramElement element = (DiagramElement) iter.next();
		  DiagramElement copy = element.copy();
		  toPaste.add(copy);
		};
                ec = new ElementCollection(toPaste);
		diagram.getDiagramManager().addBlocksToDiagramMoveBy(ec.toBlockArray(), dx, dy );
	}

}// END: PasteWithLocationAction class

	/**
	 * Cuts the selected elements into the CLIPBOARD buffer
	 */
	class CutAction extends BDEAbstractAction
	{
		/**
		 * Constructor for a new CutAction
		 * @param parent Application context
		 */
		public CutAction(BDEAppContext parent)
		{
			super("Cut", "open.gif", parent);
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, MENU_SHORTCUT_KEY_MASK, false));
		}
	
		/**
		 * This method cut the selected blocks and remove the elements
		 * from the diagram. This could be called immediatly afterwards
		 * calling paste() to perform a move.
		 */
		public void actionPerformed(ActionEvent e)
		{
			// The buffer is emptied even when no diagram has focus.
			CLIPBOARD.clear();
			Diagram diagram = context.getFocusDiagram();
			if (diagram != null)
			{
				java.util.Iterator iter = diagram.getElements().iterator();
				while(iter.hasNext())
				{
						DiagramElement element = (DiagramElement) iter.next();
						if (element.isSelected() )
						{
							// Cut stores the original elements, not copies, and takes any selected
							// element, not only blocks. Paste copies them again.
							CLIPBOARD.add(element);
						};
					}
	
				// Selected elements are collected before deleteSelected, while they are still
				// marked selected.
				diagram.getSelectionManager().deleteSelected();
				diagram.getSelectionManager().clear();
			}
		}
	
	}// END: CutAction class

/**
 * Copies a single block into the CLIPBOARD buffer
 */
class CopyBlockAction extends BDEAbstractAction
{
	
	private Block b = null;
	/**
	 * Constructor for a new CopyBlockAction
	 * @param parent Application context
	 * @param b block to copy
	 */
	public CopyBlockAction(BDEAppContext parent, Block b)
	{
		super("Copy", "open.gif", parent);
		this.b=b;
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, MENU_SHORTCUT_KEY_MASK, false));
	}

	public void actionPerformed(ActionEvent e)
	{
		CLIPBOARD.clear();
		// b must be non-null. It is copied when the action runs, not when the action is created.
		CLIPBOARD.add(b.copy());
	}

}// END: CopyBlockAction class

	/**
	 * Just copy the element into the CLIPBOARD buffer
	 */
	class CopyAction extends BDEAbstractAction
	{
		/**
		 * Constructor for a new CopyAction
		 * @param parent Application context
		 */
		public CopyAction(BDEAppContext parent)
		{
			super("Copy", "open.gif", parent);
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, MENU_SHORTCUT_KEY_MASK, false));
		}
	
		/**
		* Copies the selected blocks into the buffer
		*/
		public void actionPerformed(ActionEvent e)
		{
			Diagram diagram = context.getFocusDiagram();
			if (diagram == null)
	  			return;
			// The buffer is cleared only after a diagram is found, so Copy with no focus keeps the
			// old contents, unlike Cut.
			CLIPBOARD.clear();
			java.util.Iterator iter = diagram.getElements().iterator();
			while(iter.hasNext())
			{
				DiagramElement element = (DiagramElement) iter.next();
				// Only selected blocks are copied; selected lines and other elements are skipped.
				if (element.isSelected() && element instanceof Block)
				{
					DiagramElement copy = element.copy();
					CLIPBOARD.add(copy);
				};
			}
		}
	
	}// END: CopyAction class

	/**
	 * Returns true if there is any element in the buffer that
	 * is ready to be pasted.
	 * @return Boolean true if the clipboard contains elements ready to be pasted
	 */
	public static boolean hasContents()
	{
		// True whenever the buffer is non-empty, including right after a cut.
		return CLIPBOARD.size() > 0;
	}

}// END: ClipBoard class
