/*
 * Base class for the alignment tool's actions; it holds the shared type codes and computes the
 * bounding box that a set of blocks is aligned against.
 */
package com.mathworks.bde.components.alignmenttool;

import com.mathworks.bde.diagram.ElementCollection;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.mwswing.MJAbstractAction;

import java.awt.Rectangle;
import java.util.Iterator;

public abstract class AlignmentAction extends MJAbstractAction
{
   /**
    * Type codes shared by AlignAction and the distribute buttons. Codes 0-5 also index
    * AlignAction's icon and tooltip arrays, while the INNER codes 6 and 7 are used only by
    * distribute buttons.
    */
   public static final int LEFT_VERTICAL = 0;
   public static final int CENTER_VERTICAL = 1;
   public static final int RIGHT_VERTICAL = 2;
   public static final int INNER_VERTICAL = 7;
   public static final int TOP_HORIZONTAL = 3;
   public static final int CENTER_HORIZONTAL = 4;
   public static final int BOTTOM_HORIZONTAL = 5;
   public static final int INNER_HORIZONTAL = 6;
   public static final int VERTICAL = 0;
   public static final int HORIZONTAL = 1;

   public AlignmentAction(String text)
   {
      super(text);
   }

   /**
    * Returns the union of the bounds of the visible blocks in the collection. The union starts
    * from the first visible block, so it is never stretched toward the origin. If no block is
    * visible, it returns an empty rectangle at (0,0).
    */
   public Rectangle getBlockBounds(ElementCollection newSelection)
   {
      Rectangle tempR = new Rectangle();
      Rectangle blockBounds = new Rectangle();
      boolean first = true;

      Iterator it = newSelection.iterator();
      while (it.hasNext())
      {
         DiagramElement next = (DiagramElement) it.next();
         if(next instanceof Block && next.isVisible())
         {
            if(first)
            {
               first = false;
               ((Block)next).getBounds(blockBounds);
            }
            else
            {
               ((Block)next).getBounds(tempR);
               blockBounds.add(tempR);
            }
         }
      }
      return blockBounds;
   }
}
