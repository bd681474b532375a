/*
 * Checks that every non-compartment block sits wholly inside some compartment and that no block,
 * compartments included, partly overlaps a compartment. The public check tests every element
 * already in the diagram first, then the incoming elements from elsewhere. Both are tested against
 * the compartments from both sources. It returns the first violation message, or null when all
 * elements pass.
 */
package com.mathworks.bde.elements.blocks;

import com.mathworks.bde.diagram.ConstraintChecker;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.DiagramElement;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;

public class CompartmentBlockConstraints implements ConstraintChecker
{

	/**
	 * Scratch rectangles reused for every bounds read, so the checks create no new rectangles.
	 */
	private Rectangle blockBounds = new Rectangle();
	private Rectangle compartmentBounds = new Rectangle();

	public String constraintSatisfied(Diagram d,
									  Collection<DiagramElement> elementsToAdd)
	{

		/**
		 * Get All the compartment, those being added included
		 */
		Collection<CompartmentBlock> compartments = getCompartments(d);
		for (DiagramElement diagramElement : elementsToAdd)
		{
			// Incoming compartments count at once, so a block that is added together with one can
			// be contained by it.
			if (diagramElement instanceof CompartmentBlock && diagramElement.getDiagram() != d)
			{
				compartments.add((CompartmentBlock) diagramElement);
			}
		}

        /**
         * Check all the current block and make sure they satisfy
         * the constraint that a block must reside in a compartmentBlock
         * and may not overlap compartmentBlocks.
         */
        for (DiagramElement diagramElement : d.getElements().getCollection())
        {
            String violation = constraintSatisfied(diagramElement, compartments);

            if (violation != null)
            {
                return violation;
            }
        }

		/**
		 * If this is an add operation then process the element to add
		 */
		for (DiagramElement diagramElement : elementsToAdd)
		{
			// Elements already in this diagram were checked above.
			if(diagramElement.getDiagram() == d )
			{
				continue;
			}

			String violation = constraintSatisfied(diagramElement, compartments);

			if (violation != null)
			{
				return violation;
			}
		}

		return null;
	}

	/**
	 * Non-block elements always pass. Each block is tested against every compartment. A
	 * compartment tested against itself does not overlap, since each rectangle contains the other.
	 */
	private String constraintSatisfied(DiagramElement d,
									   Collection<CompartmentBlock> compartments)
	{
		String violation = null;

		if(d instanceof Block)
		{
			Block b = (Block)d;
			b.getBounds(blockBounds);

			boolean isContained = false;

			for (CompartmentBlock compartment : compartments)
			{
				compartment.getBounds(compartmentBounds);

				if (overlap(blockBounds, compartmentBounds))
				{
					return ("A block: " + b + " may not overlap with a compartment: " + compartment + ".");
				}

				if (!(d instanceof CompartmentBlock))
				{
					boolean tempIsContained = compartmentBounds.contains(blockBounds);

					// Containment in any one compartment is enough; once found, it is never reset.
					if (!isContained && tempIsContained)
					{
						isContained = tempIsContained;
					}
				}
			}

			if(!(d instanceof CompartmentBlock))
			{
				if(!isContained)
				{
					violation = "Block: " + b + " is not contained by a compartment.";
				}
			}
		}
		return violation;
	}

	private Collection<CompartmentBlock> getCompartments(Diagram d)
	{
		ArrayList<CompartmentBlock> compartments = new ArrayList<CompartmentBlock>();

        for (DiagramElement diagramElement : d.getElements().getCollection())
        {
            if (diagramElement instanceof CompartmentBlock)
            {
                compartments.add((CompartmentBlock) diagramElement);
            }
        }

		return compartments;
	}

	/**
	 * Overlap means the rectangles intersect while neither holds the other: (0,0,10,10) and
	 * (5,5,10,10) overlap, but (0,0,10,10) and (2,2,3,3) do not. Rectangles that only touch at an
	 * edge do not intersect.
	 */
	private boolean overlap(Rectangle one, Rectangle two)
	{
		if(one.intersects(two) && !one.contains(two) && !two.contains(one))
		{
			return true;
		}
		return false;
	}

}
