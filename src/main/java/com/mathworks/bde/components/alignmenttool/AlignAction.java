/*
 * Aligns the selected blocks of the focused diagram along one edge or center line, chosen by the
 * type passed at construction. actionPerformed keeps only the selected blocks and asks the diagram
 * manager to split them into groups. Each group of two or more is aligned against the bounding box
 * that the inherited getBlockBounds computes for it. Left and top alignment give every block one
 * shared coordinate. Center, right and bottom alignment work out a coordinate for each block from
 * its own size. All moves run between deferPainting and stopDeferringPainting.
 */
package com.mathworks.bde.components.alignmenttool;

import com.mathworks.bde.actions.BDEAppContext;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.ElementCollection;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

public class AlignAction extends AlignmentAction
{
   /**
    * Both arrays are indexed by type, so their entries must stay in the order of the
    * AlignmentAction constants LEFT_VERTICAL (0) through BOTTOM_HORIZONTAL (5).
    */
   private static final String[] ICONS = {"leftvertical.gif", "centervertical.gif", "rightvertical.gif", "tophorizontal.gif", "centerhorizontal.gif", "bottomhorizontal.gif"};
   private static final String[] TOOLTIP = {"Align left vertical", "Align center vertical", "Align right vertical", "Align top horizontal",
                                            "Align center horizontal", "Align bottom horizontal"};

   private BDEAppContext context = null;
   /**
    * One of the six alignment codes, fixed for the life of the action; it picks the icon, the
    * tooltip and the switch branch in actionPerformed.
    */
   private int type = 0;

   public AlignAction(BDEAppContext context, int type)
   {
      super("Align");
      this.context = context;
      this.type = type;
      // The icon is loaded from the classpath under the bde resources folder; for example, type 0
      // loads leftvertical.gif.
      this.putValue(SMALL_ICON,new ImageIcon(getClass().getResource("/com/mathworks/bde/resources/"+ICONS[type])));
      this.putValue(SHORT_DESCRIPTION,TOOLTIP[type]);
   }


   /**
    *  interface for ActionListener
    */
   public void actionPerformed(ActionEvent evt)
   {
      Diagram diagram = context.getFocusDiagram();

      if(diagram == null)
         return;

      ElementCollection selection = diagram.getSelectionManager().getSelection();

      if(selection.size() == 0)
         return;

      // Only Block elements are aligned; every other selected element is dropped here.
      Vector blocksOnly = new Vector();
      Iterator it = selection.iterator();
      while(it.hasNext())
      {
         DiagramElement de = (DiagramElement)it.next();
         if(de instanceof Block)
            blocksOnly.addElement(de);
      }

      // Every early return happens before deferPainting, so none of them needs a matching
      // stopDeferringPainting.
      if(blocksOnly.size() == 0)
         return;

      diagram.deferPainting();
      // getGroups yields one ArrayList of blocks per group, and each group is aligned on its own
      // bounds, so blocks in different groups are not lined up with each other.
      Iterator groups = diagram.getDiagramManager().getGroups(new ElementCollection(blocksOnly).toBlockArray()).values().iterator();
      while (groups.hasNext())
      {
         ElementCollection tempCollection = new ElementCollection((ArrayList)groups.next());
         // a group needs at least two blocks to align
         if(tempCollection.size() > 1)
         {
            // The union of the visible blocks in this group only; every position below is computed
            // from it.
            Rectangle groupBounds = getBlockBounds(tempCollection);
            switch(type)
            {
               case AlignAction.LEFT_VERTICAL:
                  alignLeftVertical(diagram,tempCollection,groupBounds);
                  break;
               case AlignAction.CENTER_VERTICAL:
                  alignCenterVertical(diagram,tempCollection,groupBounds);
                  break;
               case AlignAction.RIGHT_VERTICAL:
                  alignRightVertical(diagram,tempCollection,groupBounds);
                  break;
               case AlignAction.TOP_HORIZONTAL:
                  alignTopHorizontal(diagram,tempCollection,groupBounds);
                  break;
               case AlignAction.CENTER_HORIZONTAL:
                  alignCenterHorizontal(diagram,tempCollection,groupBounds);
                  break;
               case AlignAction.BOTTOM_HORIZONTAL:
                  alignBottomHorizontal(diagram,tempCollection,groupBounds);
                  break;
            }
         }
      }
      // This must come after the loop so that painting resumes only once every group has moved.
      diagram.stopDeferringPainting();
   }

   /**
    *  Align selected blocks left vertical.  This equates to aligning blocks along the left of the blocks.
    */
   private void alignLeftVertical(Diagram diagram,ElementCollection selection,Rectangle rect)
   {
      // Every block takes the group's left edge, which is the smallest x among its visible blocks.
      diagram.getDiagramManager().setBlocksX(selection.toBlockArray(), rect.x, false);
   }

   /**
    *  Align selected blocks center vertical.  This equates to aligning blocks along the center of the blocks.
    */
   private void alignCenterVertical(Diagram diagram,ElementCollection selection,Rectangle rect)
   {
      int[] newXpositions = new int[selection.size()];
      Rectangle tempRect = new Rectangle();
      int index = 0;

      Iterator it = selection.iterator();
      while (it.hasNext())
      {
         DiagramElement next = (DiagramElement) it.next();
         if(next instanceof Block)
         {
            ((Block)next).getBounds(tempRect);
            // Centers each block on the group's center line. For example, a group at x=10 with
            // width 100 and a block of width 30 give 10 + 50 - 15 = 45; integer division rounds
            // odd widths down.
            newXpositions[index++] = rect.x + (rect.width/2) - (tempRect.width/2);
         }
      }
      // Positions are filled in the collection's iteration order and passed alongside
      // toBlockArray(), so both must list the blocks in the same order.
      diagram.getDiagramManager().setBlocksX(selection.toBlockArray(),newXpositions);
   }

   /**
    *  Align selected blocks right vertical.  This equates to aligning blocks along the right of the blocks.
    */
   private void alignRightVertical(Diagram diagram,ElementCollection selection,Rectangle rect)
   {
      int[] newXpositions = new int[selection.size()];
      Rectangle tempRect = new Rectangle();
      int index = 0;

      Iterator it = selection.iterator();
      while (it.hasNext())
      {
         DiagramElement next = (DiagramElement) it.next();
         if(next instanceof Block)
         {
            ((Block)next).getBounds(tempRect);
            // Puts each block's right edge on the group's right edge; for example, x=10, width 100
            // and a block width of 30 give 10 + 100 - 30 = 80.
            newXpositions[index++] = rect.x + rect.width - tempRect.width;
         }
      }
      diagram.getDiagramManager().setBlocksX(selection.toBlockArray(),newXpositions);
   }

   /**
    *  Align blocks top horizontal.  This equates to aligning blocks along the top of the blocks.
    */
   private void alignTopHorizontal(Diagram diagram,ElementCollection selection,Rectangle rect)
   {
      // Every block takes the group's top edge, which is the smallest y among its visible blocks.
      diagram.getDiagramManager().setBlocksY(selection.toBlockArray(), rect.y, false);
   }

   /**
    *  Align selected blocks center horizontal.  This equates to aligning blocks along the center of the blocks.
    */
   private void alignCenterHorizontal(Diagram diagram,ElementCollection selection,Rectangle rect)
   {
      int[] newYpositions = new int[selection.size()];
      Rectangle tempRect = new Rectangle();
      int index = 0;

      Iterator it = selection.iterator();
      while (it.hasNext())
      {
         DiagramElement next = (DiagramElement) it.next();
         if(next instanceof Block)
         {
            ((Block)next).getBounds(tempRect);
            // The vertical counterpart of center vertical; for example, y=20, height 60 and a
            // block height of 21 give 20 + 30 - 10 = 40.
            newYpositions[index++] = rect.y + (rect.height/2) - (tempRect.height/2);
         }
      }
      diagram.getDiagramManager().setBlocksY(selection.toBlockArray(), newYpositions);
   }

   /**
    *  Align selected blocks bottom horizontal.  This equates to aligning blocks along the bottom of the blocks.
    */
   private void alignBottomHorizontal(Diagram diagram,ElementCollection selection,Rectangle rect)
   {
      int[] newYpositions = new int[selection.size()];
      Rectangle tempRect = new Rectangle();
      int index = 0;

      Iterator it = selection.iterator();
      while (it.hasNext())
      {
         DiagramElement next = (DiagramElement) it.next();
         if(next instanceof Block)
         {
            ((Block)next).getBounds(tempRect);
            // Puts each block's bottom edge on the group's bottom edge; for example, y=20, height
            // 60 and a block height of 25 give 55.
            newYpositions[index++] = rect.y + rect.height - tempRect.height;
         }
      }
      diagram.getDiagramManager().setBlocksY(selection.toBlockArray(), newYpositions);
   }
}
