/*
 * Applies block additions, moves, resizes, rotations and visibility changes to one Diagram, runs
 * the registered constraint checks, and undoes a change that fails them. Bounds changes go through
 * setBlockBounds. It first gathers the blocks enclosed by moving compartment blocks so they travel
 * by the same offset, then applies all new bounds and runs the checks. It then either restores the
 * snapshots or posts drop events to the overlapping blocks or to the diagram. The checking flag,
 * toggled by the turnOff/turnOn pair around a drag, switches setBlockBounds to the lighter
 * in-diagram check and defers the full check and drop events to the turnOn call. A failing check
 * returns its message and sets the diagram status; success returns null.
 */
package com.mathworks.bde.diagram;

import com.mathworks.bde.controllers.BDEDropTarget;
import com.mathworks.bde.controllers.BlockDroppedEvent;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.CompartmentBlock;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Diagram manager class is the utility interface to a Diagram. It allows clients to move blocks in the diagram
 * while enforcing constraints.
 */

public class DiagramManager {

    /**
     * Passed to turnOnBlockBoundsChecking: RESTORE puts the dragged blocks back at the bounds
     * captured by turnOffBlockBoundsChecking when a check fails; NONE leaves them where they are.
     */
    public enum RESTORE_ACTION {
        NONE, RESTORE
    }

    public enum ACCEPT_ACTION {
        NONE, NOTIFY
    }

    /**
     * Prepended only to the text shown in the diagram status; messages returned to callers do not
     * carry it.
     */
    public static String MESSAGE_PREFIX = "Move failed: ";


    /**
     * Returned by the built-in checker when a block's icon bounds reach outside the diagram area.
     */
    public static String BLOCKS_IN_DIAGRAM = "Blocks must be completely in a diagram";

    // Constraint checks for this diagram.
    private ArrayList<ConstraintChecker> constraintCheckers = new ArrayList<ConstraintChecker>();

    private Diagram diagram;


    /**
     * The built-in in-diagram checker, kept in its own field so drag moves can run it alone
     * through areDiagramConstraintsMet.
     */
    private ConstraintChecker diagramChecker;
    /**
     * True except between turnOffBlockBoundsChecking and turnOnBlockBoundsChecking; both throw
     * DiagramMoveException when called out of that order.
     */
    private boolean checking = true;
    /**
     * Blocks captured when checking is turned off; non-null only while checking is off, and
     * cleared again by turnOnBlockBoundsChecking.
     */
    private ElementCollection elementsToCheck;
    /**
     * Bounds snapshot in the order of the array given to turnOffBlockBoundsChecking. A restore
     * pairs it by index with the array given to turnOn, so both calls need the same blocks in the
     * same order.
     */
    private Rectangle[] initialBounds;


    /**
     * Scratch rectangles overwritten by getGroups, findAncestors, findSecondaryDragList and
     * addBlocksToDiagramMoveBy; their contents are only meaningful inside the method that just
     * filled them.
     */
    private Rectangle tempBounds = new Rectangle();
    private Rectangle otherBounds = new Rectangle();

    public DiagramManager(Diagram diagram) {
        this.diagram = diagram;
        // Registers the in-diagram checker first, so it runs before any checker added later and
        // its message wins when several fail.
        constrainBlocksToDiagram();
    }


    /**
     * Checkers run in the order they were added, and the first one that returns a message stops
     * the rest.
     */
    public void addConstraintChecker(ConstraintChecker constraintChecker) {
        constraintCheckers.add(constraintChecker);
    }


    private void constrainBlocksToDiagram() {
        // Create a constraint check for ensuring each block is inside the diagram.
        diagramChecker = new ConstraintChecker() {
            /**
             * Checks that every block lies completely inside the diagram.
             *
             * @param diagram
             */
            public String constraintSatisfied(Diagram diagram, Collection<DiagramElement> elementsToCheck) {
                // Diagram area in its own coordinates, from the origin to width by height. For a
                // 400 by 300 diagram, an icon at x 390 with width 20 ends at 410 and fails.
                Rectangle encloser = new Rectangle(0, 0, diagram.getWidth(), diagram.getHeight());
                for (DiagramElement e : elementsToCheck) {
                    // Only blocks are tested, and by their icon bounds rather than getBounds;
                    // other element kinds always pass.
                    if (e instanceof Block) {
                        if (!encloser.contains(((Block) e).getIconBounds())) {
                            return BLOCKS_IN_DIAGRAM;
                        }
                    }
                }
                return null;
            }
        };

        addConstraintChecker(diagramChecker);
    }

    /**
     * Execute all registered constraint checks.
     *
     * @param targetElements
     * @return error message if one of the checks fails, null otherwise.
     */
    public String areConstraintsMet(Collection<DiagramElement> targetElements) {
        // Filtering edits the caller's collection in place: elements whose diagram is not this one
        // are removed before any checker sees them.
        filterBlocksThatChanged(targetElements);
        return areConstraintsMetNoFilter(targetElements);
    }

    private String areConstraintsMetNoFilter(Collection<DiagramElement> targetElements) {
        for (ConstraintChecker c : constraintCheckers) {
            String msg = c.constraintSatisfied(diagram, targetElements);
            if (msg != null) {
                // Only the status text gets the prefix; the returned message is the checker's own
                // text.
                diagram.setStatus(MESSAGE_PREFIX + msg);
                return msg;
            }
        }
        return null;
    }

    /**
     * Remove all elements that no longer belong to this diagram from the incoming collection.
     *
     * @param elementsToCheck
     */
    private void filterBlocksThatChanged(Collection<DiagramElement> elementsToCheck) {
        Iterator iter = elementsToCheck.iterator();
        while (iter.hasNext()) {
            DiagramElement e = (DiagramElement) iter.next();
            // Removal goes through the iterator so the collection can be edited while it is
            // walked.
            if (!diagram.equals(e.getDiagram())) {
                iter.remove();
            }
        }
    }

    /**
     * Execute only the registered diagram constraint check.
     *
     * @param targetElements
     * @return error message if one of the checks fails, null otherwise.
     */
    // The diagram constraint check enforces that all Block must be within the boundary of the diagram itself.
    private String areDiagramConstraintsMet(Collection<DiagramElement> targetElements) {
        // Runs only the in-diagram checker, as used while dragging; it neither sets the diagram
        // status nor runs the other registered checkers.
        filterBlocksThatChanged(targetElements);
        return diagramChecker.constraintSatisfied(diagram, targetElements);
    }

    /**
     * Two passes over the same array: every compartment's event is posted before any ordinary
     * block's, and array order is kept within each pass. The instanceof Block test in the second
     * pass also skips null entries.
     */
    public void notifyDropTargetsAboutDrop(Block[] blocksMoved) {
        // Post events for CompartmentBlocks first, then for ordinary blocks.
        for (int i = 0; i < blocksMoved.length; i++) {
            if (blocksMoved[i] instanceof CompartmentBlock) {
                postDropTargetEvents(blocksMoved[i]);
            }
        }

        for (int i = 0; i < blocksMoved.length; i++) {
            if (blocksMoved[i] instanceof Block && !(blocksMoved[i] instanceof CompartmentBlock)) {
                postDropTargetEvents(blocksMoved[i]);
            }
        }

    }

    /**
     * Orders the map's blocks by the area of their mapped rectangles, largest first, and then
     * posts through the array overload, which still handles compartments before the other blocks.
     */
    public void notifyDropTargetsAboutDrop(HashMap<Block, Rectangle> droppedBlocks) {
        notifyDropTargetsAboutDrop(sortBlocks(droppedBlocks));
    }

    /**
     * Post a drop event to each drop target until it is consumed.
     *
     * @param blockMoved the block that moved
     */
    private boolean postDropTargetEvents(Block blockMoved) {
        // Targets come from getDropTargets, and each one is cast to BDEDropTarget; the first
        // target that consumes the event ends the walk. The result tells whether any target
        // accepted it.
        BlockDroppedEvent e = new BlockDroppedEvent(blockMoved);
        Iterator itr = getDropTargets(blockMoved);
        while (itr.hasNext() && !e.isConsumed()) {
            ((BDEDropTarget) itr.next()).handleDrop(e);
        }
        return e.isAccepted();
    }

    /**
     * Find all potential drop targets for @a movedBlock.
     *
     * @param blockMoved
     * @return an iterator over the drop targets
     */
    public Iterator getDropTargets(Block blockMoved) {
        ArrayList<Object> dropTargets = new ArrayList<Object>();
        Rectangle bounds = blockMoved.getBounds();
        // Targets follow the order of the diagram's element collection, which decides who sees the
        // event first.
        Collection c = diagram.getElements().getCollection();

        for (DiagramElement e : (Collection<DiagramElement>) c) {
            if (e instanceof Block) {
                Block other = (Block) e;
                // A block qualifies when it overlaps the moved block and is not wholly inside it,
                // unless the two bounds are equal. For a moved block at (0,0,100,100), a block at
                // (10,10,20,20) is skipped as enclosed, while one at (90,90,50,50) is a target.
                if (blockMoved != other && other.getBounds().intersects(bounds)
                        && (!bounds.contains(other.getBounds()) || other.getBounds().equals(bounds))) {
                    dropTargets.add(other);
                }

            }
        }

        // With no overlapping block the diagram itself becomes the only target, so each drop has
        // at least one receiver.
        if (dropTargets.size() == 0) {
            // If we don't ever make a drop overlapping another block, we need to add the diagram itself as the drop
            // target.
            dropTargets.add(diagram);
        }

        return dropTargets.iterator();
    }

    /**
     * Convenience method for adding a single block to a Diagram at its current location.
     *
     * @param blockToAdd
     */
    public String addBlocksToDiagram(Block blockToAdd) {
        // Offsets of zero keep the block at its current location while still running the checks,
        // adding, z-ordering and drop notification.
        return addBlocksToDiagramMoveBy(new Block[]{blockToAdd}, 0, 0);
    }

    /**
     * Adds one or more blocks to a diagram prior to actually showing them and ensures all constraints are met
     */
    public String addBlocksToDiagram(Block[] blocksToAdd, int[] xPosition, int[] yPosition) {
        // xPosition and yPosition are read by index and must be at least as long as blocksToAdd.
        // Painting stays deferred until stopDeferringPainting, across positioning, checking and
        // adding.
        diagram.deferPainting();
        // Clear the selection.
        diagram.getSelectionManager().clear();

        Collection<DiagramElement> targets = createCollection(blocksToAdd);


        // Locations are set before the check so it sees the final positions. If a check fails, the
        // blocks keep these locations but are not added.
        for (int i = 0; i < blocksToAdd.length; i++) {
            blocksToAdd[i].setLocation(xPosition[i], yPosition[i]);
        }

        String errorMessage = addBlocksToDiagram(targets, blocksToAdd);

        diagram.stopDeferringPainting();

        return errorMessage;
    }

    /**
     * Adds one or more blocks to a diagram prior to actually showing them and ensures all constraints are met
     */
    public String addBlocksToDiagramMoveBy(Block[] blocksToAdd, int offsetX, int offsetY) {
        diagram.deferPainting();
        // Clear the selection.
        diagram.getSelectionManager().clear();

        Collection<DiagramElement> targets = createCollection(blocksToAdd);


        for (int i = 0; i < blocksToAdd.length; i++) {
            // Reads each block's current bounds into the scratch rectangle and shifts only the
            // location by the offset; the size is unchanged.
            blocksToAdd[i].getBounds(tempBounds);
            blocksToAdd[i].setLocation(tempBounds.x + offsetX, tempBounds.y + offsetY);
        }

        String errorMessage = addBlocksToDiagram(targets, blocksToAdd);

        diagram.stopDeferringPainting();
        return errorMessage;

    }

    private String addBlocksToDiagram(Collection<DiagramElement> targets, Block[] blocksToAdd) {
        // Runs the checks without the membership filter, because they happen before diagram.add.
        String errorMessage = areConstraintsMetNoFilter(targets);
        if (errorMessage == null) {


            diagram.add(blocksToAdd);
            for (int i = 0; i < blocksToAdd.length; i++) {
                // Send compartments to the back (bottom of z order).
                if (blocksToAdd[i] instanceof CompartmentBlock) {
                    diagram.moveToBack(blocksToAdd[i]);
                } else {
                    diagram.moveToFront(blocksToAdd[i]);
                }
                // The selection was cleared at the start, so after a successful add the added
                // blocks are the ones selected.
                diagram.getSelectionManager().add(blocksToAdd[i]);
            }
            // Let drop targets know about the added blocks.
            notifyDropTargetsAboutDrop(blocksToAdd);
        }
        return errorMessage;
    }

    /**
     * Convenience method for changing the orientation of a Block while ensuring all constraints are met.
     */
    public String setBlockOrientation(Block[] blocksToBeRotated, double degreesCCW) {
        diagram.deferPainting();
        // Rotates first and checks afterwards. On failure the same angle is applied with the
        // opposite sign, so a 90 degree turn that pushes an icon outside the diagram is undone by
        // a -90 degree turn.
        setOrientationUnChecked(blocksToBeRotated, degreesCCW);
        // areConstraintsMet drops blocks that are not in this diagram before checking them.
        String errorMessage = areConstraintsMet(createCollection(blocksToBeRotated));
        if (errorMessage != null) {
            setOrientationUnChecked(blocksToBeRotated, -degreesCCW);
        }
        diagram.stopDeferringPainting();
        return errorMessage;
    }

    private void setOrientationUnChecked(Block[] blocksToBeRotated, double degreesCCW) {
        for (int i = 0; i < blocksToBeRotated.length; i++) {
            blocksToBeRotated[i].setOrientation(blocksToBeRotated[i].getOrientation() + degreesCCW);
        }
    }


    public void turnOffBlockBoundsChecking(Block blockToMove) throws DiagramMoveException {
        Block[] blocksToMove = new Block[1];
        // Wraps the single block in an array; the matching turnOn call must pass that same block.
        blocksToMove[0] = blockToMove;
        turnOffBlockBoundsChecking(blocksToMove);
    }

    public void turnOffBlockBoundsChecking(Block[] blocksToMove) throws DiagramMoveException {
        if (!checking) {
            throw new DiagramMoveException("Diagram checking is already off.");
        }

        // Starts a drag: later setBlockBounds calls skip the full checks and drop events until
        // turnOnBlockBoundsChecking. The blocks and their bounds are captured now for that later
        // check or restore.
        checking = false;
        elementsToCheck = new ElementCollection(createCollection(blocksToMove));
        initialBounds = getInitialBounds(blocksToMove);
    }

    public String turnOnBlockBoundsChecking(Block blockToMove, RESTORE_ACTION actionRestore)
            throws DiagramMoveException {
        Block[] blocksToMove = new Block[1];
        blocksToMove[0] = blockToMove;
        return turnOnBlockBoundsChecking(blocksToMove, actionRestore);
    }

    public String turnOnBlockBoundsChecking(Block[] blocksToMove, RESTORE_ACTION actionRestore)
            throws DiagramMoveException {
        if (checking) {
            throw new DiagramMoveException("Diagram checking is already on.");
        }

        checking = true;
        // All registered checks run on the blocks captured at turnOff, not on the array passed
        // here.
        String errorMessage = areConstraintsMet(elementsToCheck.getCollection());
        // Drop targets are notified whenever bounds are not restored, and that includes a failed
        // check with NONE as the action.
        if (errorMessage != null && actionRestore == RESTORE_ACTION.RESTORE) {
            // Restores from the snapshot by index in blocksToMove's order. Only these blocks are
            // restored, not the compartment contents that moved with them.
            setBlockBoundsUnChecked(blocksToMove, initialBounds);
        } else {
            notifyDropTargetsAboutDrop(blocksToMove);
        }

        // Clearing the snapshots ends the drag; another turnOn call without a turnOff throws.
        elementsToCheck = null;
        initialBounds = null;
        return errorMessage;
    }

    public String setBlockBounds(Block blockToMove, Rectangle newBounds) {
        Block[] blocksToMove = new Block[1];
        blocksToMove[0] = blockToMove;

        Rectangle[] boundsMap = new Rectangle[1];
        boundsMap[0] = newBounds;

        return setBlockBounds(blocksToMove, boundsMap);
    }

    public String setBlockBounds(Block[] blocksToMove, Rectangle[] newBounds) {

        Collection<DiagramElement> targets = null;
        String errorMessage = null;
        HashMap<Block, Rectangle> blocksToMoveSet2;

        diagram.deferPainting();
        targets = createCollection(blocksToMove);
        // Must run before any bounds change, because it measures containment and offsets from the
        // compartments' current bounds. It also removes the enclosed blocks from targets.
        blocksToMoveSet2 = findSecondaryDragList(blocksToMove, newBounds, targets);
        // Transfer any blocks in secondaryBlockMoveList from the targets collection to blocksToMoveSet2.
        Rectangle[] oldBounds = getInitialBounds(blocksToMove);
        // Snapshots of both groups are taken before any change and are used to undo the move when
        // a check fails.
        HashMap<Block, Rectangle> initialBounds2 = getInitialBounds(blocksToMoveSet2);

        if (checking) {
            // Both groups are moved first, and then all checks run on the primary blocks only. A
            // fresh collection is built because targets had the enclosed blocks removed.
            setBlockBoundsUnChecked(blocksToMove, newBounds);
            setBlockBoundsUnChecked(blocksToMoveSet2);
            errorMessage = areConstraintsMet(createCollection(blocksToMove));
            if (errorMessage != null) {
                // A failed check puts every primary and enclosed block back at its snapshot
                // bounds.
                setBlockBoundsUnChecked(blocksToMove, oldBounds);
                setBlockBoundsUnChecked(initialBounds2);
            } else {
                // Drop events go first to the primary blocks and then to the enclosed ones, the
                // latter ordered largest area first by their new bounds.
                notifyDropTargetsAboutDrop(blocksToMove);
                notifyDropTargetsAboutDrop(blocksToMoveSet2);
            }
        } else {
            // No drop events are posted during a drag; they wait for turnOnBlockBoundsChecking.
            setBlockBoundsUnChecked(blocksToMove, newBounds);
            setBlockBoundsUnChecked(blocksToMoveSet2);
            if (diagram.isConstrainBlocksDuringDrag()) {
                // With the diagram's drag constraint on, only the in-diagram check runs. It covers
                // the primary blocks minus those enclosed by a moving compartment.
                errorMessage = areDiagramConstraintsMet(targets);
                if (errorMessage != null) {
                    setBlockBoundsUnChecked(blocksToMove, oldBounds);
                    setBlockBoundsUnChecked(initialBounds2);
                }
            }
        }
        diagram.stopDeferringPainting();
        return errorMessage;
    }

    /**
     * newBounds is read by index and must be at least as long as blocksToMove.
     */
    private void setBlockBoundsUnChecked(Block[] blocksToMove, Rectangle[] newBounds) {
        for (int i = 0; i < blocksToMove.length; i++) {
            setBlockBoundsUnChecked(blocksToMove[i], newBounds[i]);
        }
    }

    private void setBlockBoundsUnChecked(HashMap<Block, Rectangle> blocksBounds) {
        for (Block b : blocksBounds.keySet()) {
            setBlockBoundsUnChecked(b, blocksBounds.get(b));
        }
    }

    private void setBlockBoundsUnChecked(Block rb, Rectangle newBounds) {
        rb.setBounds(newBounds);
    }


    /**
     * Gets the bounds of each block in the input array.
     */
    public static Rectangle[] getInitialBounds(Block[] blocksToMove) {
        // Each entry is a fresh Rectangle filled through getBounds(Rectangle), which the setBlocks
        // and moveBlocks methods then edit before applying.
        Rectangle[] elementBounds = new Rectangle[blocksToMove.length];
        for (int i = 0; i < blocksToMove.length; i++) {
            elementBounds[i] = new Rectangle();
            blocksToMove[i].getBounds(elementBounds[i]);
        }
        return elementBounds;
    }

    private HashMap<Block, Rectangle> getInitialBounds(HashMap<Block, Rectangle> blocksToMove) {
        // Same snapshot for the map's keys; the map's values are ignored and replaced by each
        // block's current bounds.
        HashMap<Block, Rectangle> returnVal = new HashMap<Block, Rectangle>();

        for (Block rb : blocksToMove.keySet()) {
            Rectangle r = new Rectangle();
            rb.getBounds(r);
            returnVal.put(rb, r);
        }
        return returnVal;
    }


    /**
     * Sets the visibility of the given blocks and of all blocks enclosed by them.
     *
     * @param setVisible
     */
    public void setBlocksAndDescendentsVisible(Block[] blocksToSet, boolean setVisible) {
        // Find all of the blocks enclosed in the parent block. These blocks need to also
        // be in the visible and invisible list.
        Collection<DiagramElement> targets = createCollection(blocksToSet);
        // Passing the current bounds as targets makes every offset zero, so the map just lists the
        // blocks inside top-level compartments among blocksToSet, at unchanged bounds. The map is
        // empty when the diagram ignores secondary blocks, and then only the given blocks change.
        HashMap<Block, Rectangle> enclosedBlocks = findSecondaryDragList(blocksToSet,
                getInitialBounds(blocksToSet), targets);
        // targets lost the enclosed blocks in the call above, so the two calls together cover each
        // block once.
        setBlocksVisible(targets, setVisible);
        setBlocksVisible(enclosedBlocks, setVisible);

    }

    public void setBlocksAndAncestorsVisible(Block[] blocksToSet) {
        // Find all of the compartments enclosing the given blocks. These need to be made visible too.
        Collection<DiagramElement> parentBlocks = findAncestors(blocksToSet);
        // Ancestors are every compartment whose bounds contain one of the blocks, not only the
        // nearest one.
        setBlocksVisible(blocksToSet, true);
        setBlocksVisible(parentBlocks, true);
    }


    private void setBlocksVisible(Collection<DiagramElement> visibilityTargets, boolean setVisible) {
        for (DiagramElement ge : visibilityTargets) {
            // Non-block elements in the collection are skipped.
            if (ge instanceof Block) {
                ((Block) ge).setVisible(setVisible);
            }
        }
    }

    private void setBlocksVisible(HashMap<Block, Rectangle> blocksToSet2, boolean setVisible) {
        for (Block b : blocksToSet2.keySet()) {
            b.setVisible(setVisible);
        }
    }

    private void setBlocksVisible(Block[] blocksToSet, boolean setVisible) {
        for (int i = 0; i < blocksToSet.length; i++) {
            blocksToSet[i].setVisible(setVisible);
        }
    }

    /**
     * Each block goes to the first compartment, in diagram element order, whose bounds contain the
     * block's bounds; this is not necessarily the innermost one. A block in no compartment is
     * listed under the null key, which HashMap allows.
     */
    public HashMap<CompartmentBlock, ArrayList<Block>> getGroups(Block[] blocksToMove) {

        HashMap<CompartmentBlock, ArrayList<Block>> returnVal = new HashMap<CompartmentBlock, ArrayList<Block>>();
        Collection<CompartmentBlock> compartments = getCompartments();

        for (int i = 0; i < blocksToMove.length; i++) {
            Block b = blocksToMove[i];
            b.getBounds(tempBounds);
            boolean alreadyGrouped = false;
            Iterator iter = compartments.iterator();
            while (iter.hasNext()) {
                CompartmentBlock group = (CompartmentBlock) iter.next();
                // Without this test, a compartment in blocksToMove would contain its own bounds
                // and be grouped with itself.
                if (group.equals(b)) continue;
                group.getBounds(otherBounds);
                if (otherBounds.contains(tempBounds)) {
                    alreadyGrouped = true;
                    ArrayList<Block> blocksInGroup = returnVal.get(group);
                    if (blocksInGroup == null) {
                        blocksInGroup = new ArrayList<Block>();
                        blocksInGroup.add(b);
                        returnVal.put(group, blocksInGroup);
                    } else {
                        blocksInGroup.add(b);
                    }
                    break;
                }
            }
            if (!alreadyGrouped) { // We found block that was not in any compartment
                ArrayList<Block> emptyCompartmentBlockList = returnVal.get(null);
                if (emptyCompartmentBlockList == null) {
                    emptyCompartmentBlockList = new ArrayList<Block>();
                    emptyCompartmentBlockList.add(b);
                    returnVal.put(null, emptyCompartmentBlockList);
                } else {
                    emptyCompartmentBlockList.add(b);
                }
            }
        }
        return returnVal;
    }

    public Collection<DiagramElement> findAncestors(Block[] blocks) {
        ArrayList<DiagramElement> entireHierarchyMovedSet = new ArrayList<DiagramElement>();
        Collection<CompartmentBlock> candidateBlocks = getCompartments();
        for (int i = 0; i < blocks.length; i++) {
            Block b = blocks[i];
            b.getBounds(tempBounds);
            // Stops early once every compartment has been claimed, since none is left to match.
            if (candidateBlocks.size() == 0) {
                break;
            }

            Iterator iter = candidateBlocks.iterator();
            while (iter.hasNext()) {
                CompartmentBlock ancestorBlock = (CompartmentBlock) iter.next();
                ancestorBlock.getBounds(otherBounds);
                // A matched compartment leaves the candidates, so it appears once even if it
                // encloses several blocks. A compartment among the blocks matches itself, because
                // its bounds contain themselves.
                if (otherBounds.contains(tempBounds)) {
                    entireHierarchyMovedSet.add(ancestorBlock);
                    iter.remove();
                }
            }

        }
        return entireHierarchyMovedSet;
    }


    /**
     * Collects compartments in diagram element order, which sets the match order used by getGroups
     * and findAncestors.
     */
    private Collection<CompartmentBlock> getCompartments() {
        ArrayList<CompartmentBlock> compartments = new ArrayList<CompartmentBlock>();
        Collection c = diagram.getElements().getCollection();
        for (DiagramElement e : (Collection<DiagramElement>) c) {
            if (e instanceof CompartmentBlock) {
                compartments.add((CompartmentBlock) e);
            }
        }
        return compartments;
    }


    public HashMap<Block, Rectangle> findSecondaryDragList(Block[] primaryDragList, Rectangle[] pDropTargets,
                                                           Collection<DiagramElement> targetElements) {
        // For each block in the diagram, finds the first top-level moving compartment that
        // currently encloses it and gives the block that compartment's displacement.
        HashMap<Block, Rectangle> list = new HashMap<Block, Rectangle>();

        if (diagram.isIgnoreSecondaryBlocksDuringBoundsChange()) {
            return list;
        }

        // Maps each outermost moving compartment to its target bounds; nested moving compartments
        // are left out so their contents are not shifted twice.
        ConcurrentHashMap<CompartmentBlock, Rectangle> parentBlocks = getTopLevelMovingCompartments(primaryDragList,
                pDropTargets);

        Collection c = diagram.getElements().getCollection();
        for (DiagramElement e : (Collection<DiagramElement>) c) {
            if (e instanceof Block) {
                Block b = (Block) e;
                b.getBounds(tempBounds);

                for (Iterator iter = parentBlocks.keySet().iterator(); iter.hasNext(); ) {
                    CompartmentBlock group = (CompartmentBlock) iter.next();
                    group.getBounds(otherBounds);
                    // Can't contain yourself.
                    if (b.equals(group)) {
                        continue;
                    }
                    if (otherBounds.contains(tempBounds)) {
                        // Calculate displacement of blocks within a moving compartment block.
                        Rectangle parentDropTarget = parentBlocks.get(group);
                        // The offset is the target position minus the current position. A
                        // compartment at (10,10) moving to (50,30) gives (40,20), so a block at
                        // (20,20,5,5) inside it goes to (60,40,5,5).
                        int deltaX = parentDropTarget.x - otherBounds.x;
                        int deltaY = parentDropTarget.y - otherBounds.y;
                        // A primary block inside a moving compartment is also put in the map.
                        // Because setBlockBounds applies the map after the primary bounds, the
                        // compartment's offset decides where that block ends.
                        targetElements.remove(b);
                        Rectangle frame = new Rectangle(tempBounds.x + deltaX, tempBounds.y + deltaY, tempBounds.width,
                                tempBounds.height);
                        list.put(b, frame);
                        // Stops at the first enclosing compartment, since top-level ones are never
                        // nested in each other.
                        break;
                    }
                }
            }
        }
        return list;
    }


    private ConcurrentHashMap<CompartmentBlock, Rectangle> getTopLevelMovingCompartments(Block[] blocksToMove,
                                                                                         Rectangle[] newFrames) {

        // ConcurrentHashMap allows entries to be removed while its key set is being iterated,
        // without a ConcurrentModificationException.
        ConcurrentHashMap<CompartmentBlock, Rectangle> outerBlocks = new ConcurrentHashMap<CompartmentBlock, Rectangle>();
        for (int i = 0; i < blocksToMove.length; i++) {
            if (blocksToMove[i] instanceof CompartmentBlock) {
                CompartmentBlock b = (CompartmentBlock) blocksToMove[i];
                Rectangle blockBounds = b.getBounds();
                boolean isOuterBlock = true;
                Iterator iter = outerBlocks.keySet().iterator();
                while (iter.hasNext()) {
                    CompartmentBlock alsoMoved = (CompartmentBlock) iter.next();
                    Rectangle alsoMovedBounds = alsoMoved.getBounds();
                    // Containment uses current bounds, while the stored value is the new frame. A
                    // compartment inside one already kept is nested and skipped, and kept ones
                    // inside it are dropped. With A inside B inside C, the visit order A, B, C
                    // ends with only C.
                    if (alsoMovedBounds.contains(blockBounds)) {
                        // If this block is already inside one of the blocks, it can't be an outer block
                        isOuterBlock = false;
                        break;
                    } else if (blockBounds.contains(alsoMovedBounds)) { // it's enclosed, can't be an outter block
                        outerBlocks.remove(alsoMoved);
                    }
                }
                if (isOuterBlock) {
                    outerBlocks.put(b, newFrames[i]);
                }

            }

        }

        return outerBlocks;

    } // getTopLevelMovingCompartments

    public String setBlocksX(Block[] blocksToMove, int newX) {
        // Defaults to ignoring pins, unlike the short forms of setBlocksXY and moveBlocksXY, which
        // pass false.
        return setBlocksX(blocksToMove, newX, true);
    }

    public String setBlocksX(Block[] blocksToMove, int newX, boolean ignorePin) {
        Rectangle[] elementBounds = getInitialBounds(blocksToMove);
        for (int i = 0; i < blocksToMove.length; i++) {
            elementBounds[i].x = newX;
        }
        // Saves the diagram's pin setting, overrides it and puts it back afterwards, so the
        // override lasts only for the setBlockBounds call.
        boolean ignorePinState = diagram.isIgnorePinDuringDrag();
        diagram.setIgnorePinDuringDrag(ignorePin);
        String errorMessage = setBlockBounds(blocksToMove, elementBounds);
        diagram.setIgnorePinDuringDrag(ignorePinState);
        return errorMessage;
    }

    public String setBlocksY(Block[] blocksToMove, int newY) {
        return setBlocksY(blocksToMove, newY, true);
    }

    public String setBlocksY(Block[] blocksToMove, int newY, boolean ignorePin) {
        Rectangle[] elementBounds = getInitialBounds(blocksToMove);
        for (int i = 0; i < blocksToMove.length; i++) {
            elementBounds[i].y = newY;
        }
        boolean ignorePinState = diagram.isIgnorePinDuringDrag();
        diagram.setIgnorePinDuringDrag(ignorePin);
        String errorMessage = setBlockBounds(blocksToMove, elementBounds);
        diagram.setIgnorePinDuringDrag(ignorePinState);
        return errorMessage;
    }

    public String setBlocksWidth(Block[] blocksToMove, int newWidth) {
        // Width and height changes leave the diagram's pin setting as it is.
        Rectangle[] elementBounds = getInitialBounds(blocksToMove);
        for (int i = 0; i < blocksToMove.length; i++) {
            elementBounds[i].width = newWidth;
        }
        return setBlockBounds(blocksToMove, elementBounds);
    }

    public String setBlocksHeight(Block[] blocksToMove, int newHeight) {
        Rectangle[] elementBounds = getInitialBounds(blocksToMove);
        for (int i = 0; i < blocksToMove.length; i++) {
            elementBounds[i].height = newHeight;
        }
        return setBlockBounds(blocksToMove, elementBounds);
    }

    public String setBlocksXY(Block[] blocksToMove, int newX, int newY) {
        return setBlocksXY(blocksToMove, newX, newY, false);
    }

    public String setBlocksXY(Block[] blocksToMove, int newX, int newY, boolean ignorePin) {
        Rectangle[] elementBounds = getInitialBounds(blocksToMove);
        for (int i = 0; i < blocksToMove.length; i++) {
            elementBounds[i].x = newX;
            elementBounds[i].y = newY;
        }
        boolean ignorePinState = diagram.isIgnorePinDuringDrag();
        diagram.setIgnorePinDuringDrag(ignorePin);
        String errorMessage = setBlockBounds(blocksToMove, elementBounds);
        diagram.setIgnorePinDuringDrag(ignorePinState);
        return errorMessage;
    }

    public String setBlocksWidthHeight(Block[] blocksToMove, int newWidth, int newHeight) {
        Rectangle[] elementBounds = getInitialBounds(blocksToMove);
        for (int i = 0; i < blocksToMove.length; i++) {
            elementBounds[i].width = newWidth;
            elementBounds[i].height = newHeight;
        }
        return setBlockBounds(blocksToMove, elementBounds);
    }

    public String setBlocksX(Block[] blocksToMove, int[] newXPositions) {
        // One position per block, read by index; these array forms also leave the pin setting
        // unchanged.
        Rectangle[] elementBounds = getInitialBounds(blocksToMove);
        for (int i = 0; i < blocksToMove.length; i++) {
            elementBounds[i].x = newXPositions[i];
        }
        return setBlockBounds(blocksToMove, elementBounds);
    }

    public String setBlocksY(Block[] blocksToMove, int[] newYPositions) {
        Rectangle[] elementBounds = getInitialBounds(blocksToMove);
        for (int i = 0; i < blocksToMove.length; i++) {
            elementBounds[i].y = newYPositions[i];
        }
        return setBlockBounds(blocksToMove, elementBounds);
    }

    public String setBlocksXY(Block[] blocksToMove, int[] newXPositions, int[] newYPositions, boolean ignorePin) {
        Rectangle[] elementBounds = getInitialBounds(blocksToMove);
        for (int i = 0; i < blocksToMove.length; i++) {
            elementBounds[i].x = newXPositions[i];
            elementBounds[i].y = newYPositions[i];
        }
        boolean ignorePinState = diagram.isIgnorePinDuringDrag();
        diagram.setIgnorePinDuringDrag(ignorePin);
        String errorMessage = setBlockBounds(blocksToMove, elementBounds);
        diagram.setIgnorePinDuringDrag(ignorePinState);
        return errorMessage;
    }

    public String moveBlocksXY(Block[] blocksToMove, int deltaX, int deltaY) {
        return moveBlocksXY(blocksToMove, deltaX, deltaY, false);
    }

    public String moveBlocksXY(Block[] blocksToMove, int deltaX, int deltaY, boolean ignorePin) {
        Rectangle[] elementBounds = getInitialBounds(blocksToMove);
        for (int i = 0; i < blocksToMove.length; i++) {
            // Each block moves by the same delta from its own current position, so the relative
            // layout of the group is kept.
            elementBounds[i].x += deltaX;
            elementBounds[i].y += deltaY;
        }
        boolean ignorePinState = diagram.isIgnorePinDuringDrag();
        diagram.setIgnorePinDuringDrag(ignorePin);
        String errorMessage = setBlockBounds(blocksToMove, elementBounds);
        diagram.setIgnorePinDuringDrag(ignorePinState);
        return errorMessage;
    }

    public String moveBlocksXY(Block[] blocksToMove, int[] deltaX, int[] deltaY, boolean ignorePin) {
        Rectangle[] elementBounds = getInitialBounds(blocksToMove);
        for (int i = 0; i < blocksToMove.length; i++) {
            // Per-block deltas are read by index and must be at least as long as blocksToMove.
            elementBounds[i].x += deltaX[i];
            elementBounds[i].y += deltaY[i];
        }
        boolean ignorePinState = diagram.isIgnorePinDuringDrag();
        diagram.setIgnorePinDuringDrag(ignorePin);
        String errorMessage = setBlockBounds(blocksToMove, elementBounds);
        diagram.setIgnorePinDuringDrag(ignorePinState);
        return errorMessage;
    }

    public String moveBlocksToUpperLeft(ElementCollection elements) {
        Rectangle bounds = elements.getElementsBounds();
        int padding = 20;
        // Shifts the group so its bounding box starts at (20,20): with bounds at (120,75) the
        // delta is (-100,-55). Pins are ignored for this move.
        int deltaX = padding - bounds.x;
        int deltaY = padding - bounds.y;
        return moveBlocksXY(elements.toBlockArray(), deltaX, deltaY, true);
    }

    // Convenience method for converting an array to a Collection.
    private Collection<DiagramElement> createCollection(Block[] blocks) {
        // A HashSet, so a block listed twice is checked only once.
        Collection<DiagramElement> collection = new HashSet<DiagramElement>(blocks.length);
        for (int i = 0; i < blocks.length; i++) {
            collection.add(blocks[i]);
        }
        return collection;
    }

    private Block[] sortBlocks(HashMap<Block, Rectangle> droppedBlocks) {
        Block[] blocks = new Block[droppedBlocks.size()];
        Rectangle[] bounds = new Rectangle[droppedBlocks.size()];
        int index = 0;
        // Fills parallel arrays from the map in a single pass, so block i pairs with bounds i.
        for (Block b : droppedBlocks.keySet()) {
            blocks[index] = b;
            bounds[index++] = droppedBlocks.get(b);
        }
        return sortBlocks(blocks, bounds);
    }

    // Sort blocks by area so the largest ones come first
    // and the smallest ones last.
    private Block[] sortBlocks(Block[] notify, Rectangle[] bounds) {

        RectangleSizeSorter sorter = new RectangleSizeSorter();
        Integer[] indices = sorter.sort(bounds);
        Block[] sortedBlocks = new Block[notify.length];

        for (int i = 0; i < notify.length; i++) {
            // The sorter returns indices by ascending area, so writing from the end puts the
            // largest block first. Areas 50, 200, 50 sort to indices 0, 2, 1 and give blocks 1, 2,
            // 0; ties come out in reverse index order because Arrays.sort on objects is stable.
            sortedBlocks[notify.length - i - 1] = notify[indices[i].intValue()];
        }
        return sortedBlocks;
    }

    /**
     * Utility class to sort an array of input objects and return an array of indices into that object's array ordered
     * in a non-descending fashion. The orignial array is left untouched.
     */
    public class RectangleSizeSorter implements Comparator {
        // Input array that gets sorted.
        protected Object[] data = null;
        // Output array of indeces into original array.
        protected Integer[] indices = null;

        /**
         * The main method that sorts the input array.
         *
         * @param input the array to be sorted. The input array is untouched.
         * @return an array of indeces into the input array sorted in a non-descending fashion.
         */
        public Integer[] sort(Object[] input) {
            // Keeps the input so compare can look up values through the indices being sorted.
            data = input;
            initIndexArray();
            Arrays.sort(indices, this);
            return indices;
        }


        private void initIndexArray() {
            // An existing index array is reused and refilled; sortBlocks creates a new sorter for
            // each call, so the array is sized to that input.
            if (indices == null) {
                indices = new Integer[data.length]; // create array
            }
            for (int i = 0; i < indices.length; i++) {
                indices[i] = new Integer(i); // fill array
            }
        }


        /**
         * Compares two indices by the values they point to, so only the index array is reordered.
         */
        public int compare(Object lh, Object rh) {
            int l = ((Integer) lh).intValue();
            int r = ((Integer) rh).intValue();
            Integer lhv = getValue(data[l]);
            Integer rhv = getValue(data[r]);
            return lhv.compareTo(rhv);
        }

        public Integer getValue(Object o) {
            // Rectangles are valued by area, width times height; any other entry is expected to
            // already be an Integer.
            if (o instanceof Rectangle) {
                Rectangle r = (Rectangle) o;
                return new Integer(r.width * r.height);
            }
            return (Integer) o;
        }
    } // End Inner Class RectangleSizeSorter
}
