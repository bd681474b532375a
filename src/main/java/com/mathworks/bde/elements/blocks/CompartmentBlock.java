/*
 * Defines a rounded-rectangle block that holds other blocks in two ways: an explicit contents set,
 * and by geometry, meaning blocks whose bounds lie wholly inside this block's bounds. getChildren
 * reduces the geometric set to direct children by letting the outermost enclosed compartments
 * stand for whatever they enclose. handleDrop accepts drops that land fully inside this block. Two
 * Rectangle fields are reused as scratch space by these scans.
 */
package com.mathworks.bde.elements.blocks;

import com.mathworks.bde.components.BlockUI;
import com.mathworks.bde.controllers.BlockDroppedEvent;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.indicator.IndicatorBlock;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * A Block that acts as a container for other blocks and compartments
 */
public class CompartmentBlock extends IndicatorBlock implements BlockContainer
{

    /**
     * Scratch rectangles passed to getBounds on each loop pass, so the scans create no new
     * rectangles; their values mean nothing between calls.
     */
    private Rectangle elementBounds = new Rectangle();
    private Rectangle compartmentBounds = new Rectangle();
	/**
	 * Membership recorded through addToContents, kept apart from the geometric tests below; a
	 * HashSet ignores a block added twice.
	 */
	private HashSet<Block> contents = new HashSet<Block>();

	public CompartmentBlock()
	{
		super();
        setupBlock("");
	}

    public CompartmentBlock(String name)
    {
        super();
        setupBlock(name);
    }

    private void setupBlock(String blockName)
    {
        // The name-based size is applied and then replaced by 100 by 100, so every new compartment
        // starts at that size whatever its name.
        setBounds(20,100,50,20);
        setName(blockName);
        setSizeToFitName();                              
        setSize(100,100);

        setBlockShapeName(BlockUI.SHAPES[BlockStyle.ROUND_RECT]);
        setBackground(Color.white);
        setForeground(ExpandContractHelper.BAR);
        setTextPosition(BlockStyle.BOTTOM);
        setBorderWidth(3);
        style.setMinimumWidth(80);
    }

    public void addToContents(Block b)
	{
		contents.add(b);
	}

    /**
     * Returns the set itself, so a caller that changes it changes this block's contents.
     */
    public HashSet<Block> getContents()
    {
        return contents;
    }



	/**
	 * Returns all the blocks that are contained (enclosed) in this CompartmentBlock
	 *
	 * @return ArrayList of Blocks contained in this component
	 */
	public ArrayList<Block> getBlocksWithinBounds()
	{
		ArrayList<Block> children = new ArrayList<Block>();

        // A block counts only when its bounds lie wholly inside this block's bounds; partial
        // overlap is not enough, and this block itself is skipped.
        for (DiagramElement diagramElement : getDiagram().getElements().getCollection())
        {
            if((diagramElement instanceof Block) && !diagramElement.equals(this) )
            {
                Block block = (Block)diagramElement;
                block.getBounds(elementBounds);

                if(bounds.contains(elementBounds))
                {
                    children.add(block);
                }
            }
        }

        return children;
	}


    /**
    * Gives the children who are physically inside the compartment block
    *
    * @return array list of children  
    */

    public ArrayList<Block> getChildren()
	{
		ArrayList<Block> allChildren = new ArrayList<Block>();
		ArrayList<Block> allCompartments = new ArrayList<Block>();

        for (DiagramElement diagramElement : getDiagram().getElements().getCollection())
        {
            if((diagramElement instanceof Block) && !diagramElement.equals(this) )
            {
                Block block = (Block)diagramElement;
                block.getBounds(elementBounds);

                if(bounds.contains(elementBounds))
                {
                    if(block instanceof CompartmentBlock)
                    {
                        allCompartments.add(block);
                    }
                    else
                    {
                        allChildren.add(block);
                    }
                }
            }
        }

        // Keep only the compartments that no other enclosed compartment contains. Two compartments
        // with identical bounds contain each other, so neither of them is kept.
        ArrayList<Block> topOfTree = new ArrayList<Block>();

        for (Block compartmentA : allCompartments)
        {
            boolean isChild = false;
            compartmentA.getBounds(elementBounds);

            for (Block compartmentB : allCompartments)
            {
                if(!compartmentA.equals(compartmentB))
                {
                    compartmentB.getBounds(compartmentBounds);

                    if(compartmentBounds.contains(elementBounds))
                    {
                        isChild = true;
                        break;
                    }
                }
            }

            if(!isChild)
            {
                topOfTree.add(compartmentA);
            }
        }

        // Plain blocks inside a kept compartment are dropped, because that compartment stands for
        // them. Example: this block holds C1, which holds C2 and B1, plus a loose block B2; the
        // result is [B2, C1].
        ArrayList<Block> directChildren = new ArrayList<Block>();

        for (Block block : allChildren)
        {
            boolean isChild = false;
            block.getBounds(elementBounds);

            for (Block topCompartment : topOfTree)
            {
                topCompartment.getBounds(compartmentBounds);

                if (compartmentBounds.contains(elementBounds))
                {
                    isChild = true;
                    break;
                }
            }

            if (!isChild)
            {
                directChildren.add(block);
            }
        }

        directChildren.addAll(topOfTree);
        return directChildren;
    }


    /**
     * A drop is accepted and consumed only when the dropped block lies wholly inside this
     * compartment; any other drop is left unconsumed.
     */
    @Override
    public void handleDrop(BlockDroppedEvent bde)
    {
        Block b = (Block)bde.getSource();

        if(getBounds().contains(b.getBounds()))
        {
            Rectangle r = b.getBounds();

            if(getBounds().contains(r) )
            {
                bde.accept();
            }

            bde.consume();
        }
    }

}
