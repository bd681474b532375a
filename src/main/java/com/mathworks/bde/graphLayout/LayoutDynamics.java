package com.mathworks.bde.graphLayout;

import com.mathworks.bde.actions.LayoutAction;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.DiagramElement;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.CompartmentBlock;
import com.mathworks.bde.elements.lines.Line;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * This class determines positions for Block's within a CompartmentBlock.
 * It is based on FadeLayout.
 *
 * It minimizes a potential energy function for a set of blocks and lines by
 * integrating a damped dynamical system with a Jode object.
 *
 * The state vector holds the x positions, the y positions, the x velocities
 * and the y velocities of the block centers, in that order.
 *
 * The forces acting on each node are:
 * (1) A quadratic spring-like attraction computed for each pair of connected nodes:
 *
 *     attraction = (springConstant/2) * (|distance between two nodes| - edgeLength)^2
 *
 *     For small boxes the center-to-center distance is used, for large boxes
 *     the distance between their edges (see addSpringForce()).
 * (2) A repulsive force between nodes, computed with a quad tree and cut off
 *     at large distances (see FadeLayout.repulsiveForce()).
 * (3) A short-range wall force representing the force that nodes feel
 *     when they are next to the boundary of the compartment.  The wall force
 *     is taken to be 1/r^2.
 * (4) A frictional force on each node, proportional to the velocity of the
 *     node and always in the negative velocity direction.
 *
 * Whenever a block is not at its last computed location, its position and
 * velocity state variables are reset, see moveBlocks().
 */
public class LayoutDynamics implements DerivitiveProvider {
    /**
     * Damping per unit velocity: with unit mass, friction alone shrinks a node's velocity at a
     * rate of 0.01 per unit time.
     */
    private double kineticFriction = 0.01;
    /**
     * Both constructors overwrite this from fadeLayout, so the initial value never takes part in a
     * run.
     */
    private double springConstant = 3e-05;
    private FadeLayout fadeLayout;
    private CompartmentBlock compartmentBlock;
    private ArrayList<Block> blocks;
    private Node[] nodes;
    private Edge[] edges;
    private int halfLength; // half length of the current & dot array
    private int nBlocks; // the number of blocks in this calculation
    private double[] state; // current node locations and the estimated velocities
    private Jode jode;
    private double attractivePotentialEnergy;
    private double repulsivePotentialEnergy;
    private double boundaryPotentialEnergy;
    private double kineticEnergy;
    // Temporary storage to avoid object creation
    private Rectangle r = new Rectangle();
    private Rectangle r1 = new Rectangle();

    private Diagram diagram;

    /**
     * Lays out the compartment's children, or only the selected ones, with lines from its diagram.
     * moveBlocks then moves blocks through the diagram manager.
     */
    public LayoutDynamics(FadeLayout fadeLayout,
                          CompartmentBlock compartmentBlock,
                          boolean useSelection) {
        this.compartmentBlock = compartmentBlock;
        this.fadeLayout = fadeLayout;
        this.springConstant = fadeLayout.getSpringConstant();
        diagram = compartmentBlock.getDiagram();
        initializeModel(useSelection);
    }

    /**
     * With no diagram, moveBlocks sets block locations directly. An empty block list builds no
     * model, so nodes, edges and jode stay null. Only the run and move methods, which check the
     * list size, may then be called.
     */
    public LayoutDynamics(FadeLayout fadeLayout,
                          CompartmentBlock compartmentBlock,
                          ArrayList<Block> blocks,
                          ArrayList<Line> lines) {
        this.compartmentBlock = compartmentBlock;
        this.fadeLayout = fadeLayout;
        this.springConstant = fadeLayout.getSpringConstant();
        this.blocks = blocks;
        diagram = null;
        if (blocks.size() > 0) {
            initializeModel(blocks, lines);
        }
    }

    private void initializeModel(boolean useSelection) {
        ArrayList blockList = compartmentBlock.getChildren();
        if (useSelection) {
            blocks = new ArrayList<Block>();
            for (Block block : (ArrayList<Block>)blockList) {
                if (block.isSelected()) {
                    blocks.add(block);
                } //if
            } //for     
        } //if
        else {
            // The children list itself is used, not a copy.
            blocks = blockList;
        } //else
        if (blocks.size() > 0) {
            // Only lines with both ends among the chosen blocks take part, so a selection ignores
            // lines that lead outside it.
            ArrayList<Line> lines = getLines();
            initializeModel(blocks, lines);
        } //if
    } //initializeModel

    private void initializeModel(ArrayList<Block> blockList, ArrayList<Line> lineList) {
        nBlocks = blockList.size();
        // State layout for nBlocks = 3: x at 0-2, y at 3-5, x velocity at 6-8, y velocity at 9-11.
        // halfLength = 6 is where the velocities start.
        halfLength = nBlocks * 2;
        HashMap<Block, Node> blockNodeMap = new HashMap<Block, Node>();
        // Nodes must exist and be mapped before makeEdges looks them up.
        makeNodes(blockNodeMap);
        makeEdges(lineList, blockNodeMap);
        jode = new Jode(this);
    } //initializeModel

    private ArrayList<Line> getLines() {
        // A set gives constant-time membership tests for each line's end blocks.
        HashSet<Block> blockSet = new HashSet<Block>(blocks);
        ArrayList<Line> lines = new ArrayList<Line>();
        for (DiagramElement diagramElement : compartmentBlock.getDiagram().getElements().getCollection()) {
            if (diagramElement instanceof Line &&
                (blockSet.contains(((Line)diagramElement).getStartBlock()) &&
                 blockSet.contains(((Line)diagramElement).getEndBlock())))
                lines.add((Line) diagramElement);
        } //for
        return lines;
    } //getLines

    private void makeNodes(HashMap<Block,Node> blockNodeMap) {
        nodes = new Node[nBlocks];
        // Velocities start at zero because the new array is zero-filled.
        state = new double[nBlocks * 4];
        for (int i = 0; i < nBlocks; i++) {
            Block block = blocks.get(i);
            block.getBounds(r);
            nodes[i] = new Node(r.x, r.y, r.width, r.height);
            nodes[i].mobile = true;
            blockNodeMap.put(block, nodes[i]);
            // Positions are block centers: x = 10 and width = 40 give 30.
            state[i] = r.x + r.width / 2.0;
            state[i + nodes.length] = r.y + r.height / 2.0;
        } //for
    } //makeNodes

    private void makeEdges(ArrayList<Line> lines, HashMap<Block,Node> blockNodeMap) {
        edges = new Edge[lines.size()];
        for (int i = 0; i < edges.length; i++) {
            Line line = lines.get(i);
            Block startBlock = line.getStartBlock();
            Block endBlock = line.getEndBlock();
            // An end block outside the block list maps to null, and addSpringForce skips such
            // edges.
            Node start = blockNodeMap.get(startBlock);
            Node end = blockNodeMap.get(endBlock);
            edges[i] = new Edge(start, end);
        }
    } //makeEdges

    /**
     * Return current state vector.
     */
    public double[] getState() {
        return state;
    }

    /**
     * Fills dot with the rate of change of the state given in current and
     * returns the total (kinetic plus potential) energy of the system.
     * The positions change with the velocities; the velocities change with
     * the repulsive, spring, boundary and frictional forces.
     */
    public double calculateDerivitive(double[] dot, double[] current) {
        // The derivative of each position is its velocity.
        for (int i = 0; i < halfLength; i++) {
            dot[i] = current[i + halfLength];
        }
        // Accelerations are zeroed because every force method adds into them.
        for (int i = halfLength; i < current.length; i++) {
            dot[i] = 0.0;
        }
        addRepulsiveForceQuadTree(dot, current);
        addSpringForce(dot, current);
        addBoundaryForce(dot, current);
        addFrictionalForce(dot, current);
        // This must run before the sum below, which reads kineticEnergy.
        calculateKineticEnergy(current);
        return kineticEnergy + attractivePotentialEnergy + repulsivePotentialEnergy +
            boundaryPotentialEnergy;
    } //calculateDerivitive

    private void addRepulsiveForceQuadTree(double[] dot, double[] current) {
        repulsivePotentialEnergy = 0.0;
        Force force = new Force();
        for (int i = 0; i < nodes.length; i++) {
            // Node bounds follow the trial state, not the blocks, so the quad tree sees the
            // positions being evaluated. Center 30 and width 40 give x = 10.
            nodes[i].bounds.x = current[i] - nodes[i].bounds.width / 2;
            nodes[i].bounds.y = current[i + nodes.length] - nodes[i].bounds.height / 2;
        } //for
        QuadTree quadTree = FadeLayout.partitionNodes(nodes, true);
        for (int i = 0; i < nBlocks; i++) {
            int ix = halfLength + i;
            int iy = ix + nBlocks;
            // The Force object is reused, so it is cleared for each node.
            force.x = 0.0;
            force.y = 0.0;
            FadeLayout.repulsiveForce(nodes[i], force, quadTree,
                                                 fadeLayout.getDMax());
            dot[ix] += force.x;
            dot[iy] += force.y;
        } //for
    } //addRepulsiveForceQuadTree

    /**
     * Pairwise alternative to the quad tree: a 1/d^2 push along the separation, equal and opposite
     * on both nodes, cut off at 300. d = 10 gives force 0.01 and energy 0.1.
     */
    private void addRepulsiveForce(double[] dot, double[] current) {
        repulsivePotentialEnergy = 0.0;
        for (int i = 0; i < nBlocks; i++) {
            int ix = halfLength + i;
            int iy = ix + nBlocks;
            for (int j = i + 1; j < nBlocks; j++) {
                double dx = current[i] - current[j];
                double dy = current[i + nBlocks] - current[j + nBlocks];
                double d2 = dx * dx + dy * dy;
                // Flooring d2 at 1 keeps coincident centers from dividing by zero.
                d2 = Math.max(d2, 1.0);
                double d = Math.sqrt(d2);
                if (d < 300.0) {
                    double denergy = 1.0 / d2;
                    double fx = denergy * dx / d;
                    double fy = denergy * dy / d;
                    int jx = halfLength + j;
                    int jy = jx + nBlocks;
                    dot[ix] += fx;
                    dot[iy] += fy;
                    dot[jx] -= fx;
                    dot[jy] -= fy;
                    repulsivePotentialEnergy += 1.0 / d;
                }
            }
        }
    }

    private void addSpringForce(double[] dot, double[] current) {
        attractivePotentialEnergy = 0.0;
        // Maps each node to its state index; rebuilt on every call.
        HashMap<Node,Integer> nodeMap = new HashMap<Node, Integer>(nBlocks);
        for (int i = 0; i < nBlocks; i++) {
            nodeMap.put(nodes[i], new Integer(i));
        }
        for (int i = 0; i < edges.length; i++) {
            Edge edge = edges[i];
            if (edge.node1 == null || edge.node2 == null)
                continue;
            int ia = nodeMap.get(edge.node1);
            int ixa = halfLength + ia;
            int iya = ixa + nBlocks;
            int ib = nodeMap.get(edge.node2);
            int ixb = halfLength + ib;
            int iyb = ixb + nBlocks;

            double wa = edge.node1.bounds.width;
            double wb = edge.node2.bounds.width;
            double ha = edge.node1.bounds.height;
            double hb = edge.node2.bounds.height;
            // use the old center-to-center locations, unless these rectangles are
            // so big that the position of their edges might matter.
            double dx, dy;
            // When the widths and heights add up to less than 400, centers are used. Otherwise the
            // separation comes from FadeLayout.findDistance on left edges and sizes.
            if ((wa + ha + wb + hb) < 400) {
                dx = current[ia] - current[ib];
                dy = current[ia + nBlocks] - current[ib + nBlocks];
            } // if short
            else {
                dx = FadeLayout.findDistance(current[ia] - wa / 2, wa, current[ib] - wb / 2, wb);
                dy = FadeLayout.findDistance(current[ia + nBlocks] - ha / 2, ha, current[ib + nBlocks] - hb / 2, hb);
            } // else long
            double d = Math.sqrt(dx * dx + dy * dy);

            // Relative stretch: d = 150 with edge length 100 gives 1/3, so dx = 90 yields ddx =
            // 30.
            double stretch = (d - fadeLayout.getEdgeLength()) / d;
            double ddx = dx * stretch;
            double ddy = dy * stretch;

            double fx = springConstant * ddx;
            double fy = springConstant * ddy;

            // dx points from b to a, so a stretched edge pulls the two nodes together and a
            // compressed one pushes them apart.
            dot[ixa] -= fx;
            dot[iya] -= fy;

            dot[ixb] += fx;
            dot[iyb] += fy;

            // ddx^2 + ddy^2 equals (d - edgeLength)^2, which matches the spring energy in the
            // class comment.
            attractivePotentialEnergy += .5 * springConstant * (ddx * ddx + ddy * ddy);
        } //for
    } //addSpringForce

    private void addFrictionalForce(double[] dot, double[] current) {
        for (int i = 0; i < nBlocks; i++) {
            int ix = halfLength + i;
            int iy = ix + nBlocks;

            dot[ix] -= kineticFriction * current[ix];
            dot[iy] -= kineticFriction * current[iy];
        }
    }

    private void addBoundaryForce(double[] dot, double[] current) {
        // r now holds the compartment bounds for all four walls. r1 holds each block's current
        // size, not the node's.
        compartmentBlock.getBounds(r);
        boundaryPotentialEnergy = 0.0;
        // strength of the 1/d^2 wall force
        double b = 0.1;
        for (int i = 0; i < nBlocks; i++) {
            blocks.get(i).getBounds(r1);
            int ix = halfLength + i;
            int iy = ix + nBlocks;

            // Left border
            double centerX = current[i];
            // Gap from the block's left edge to the wall. Each wall pushes inward with b/gap^2, so
            // a gap of 10 gives 0.001.
            double wallGap = (centerX - r1.width / 2 - r.x);
            dot[ix] += b / (wallGap * wallGap);
            boundaryPotentialEnergy += Math.abs(1 / wallGap);

            // Right border
            wallGap = r.x + r.width - (centerX + r1.width / 2);
            dot[ix] -= b / (wallGap * wallGap);
            boundaryPotentialEnergy += Math.abs(1 / wallGap);

            // Top border
            double centerY = current[i + nBlocks];
            wallGap = (centerY - r1.height / 2 - r.y);
            dot[iy] += b / (wallGap * wallGap);
            boundaryPotentialEnergy += Math.abs(1 / wallGap);

            // Bottom border
            wallGap = (r.y + r.height) - (centerY + r1.height / 2);
            dot[iy] -= b / (wallGap * wallGap);
            boundaryPotentialEnergy += Math.abs(1 / wallGap);
        }
    }

    private void calculateKineticEnergy(double[] current) {
        kineticEnergy = 0.0;
        for (int i = 0; i < nBlocks; i++) {
            double vx = current[i + halfLength];
            // Every node has unit mass.
            double vy = current[i + halfLength + nBlocks];
            kineticEnergy += .5 * (vx * vx + vy * vy);
        } //for
    } //calculateKineticEnergy

    /**
     * Take one minimization step using the Jode object.
     */
    public void takeOneStep() {
        jode.takeOneStep();
    }

    /**
     * Check for convergence of the calculation.
     */
    public boolean converged() {
        return jode.converged();
    }

    /**
     * Run the minimizer until it converges, the step limit is reached or it times out.
     */
    public void runToConvergence() {
        // Stops after 1000 steps or 10 s. The clock is checked only after each step, so a long
        // step can overrun the limit.
        int nSteps = 1000;
        double timeout = 10000.0;
        long start = System.currentTimeMillis();
        // With an empty block list no Jode exists, so nothing is stepped.
        if (blocks.size() > 0) {
            for (int i = 0; i < nSteps; i++) {
                takeOneStep();
                long current = System.currentTimeMillis();
                if (current - start > timeout || converged()) {
                    break;
                }
            }
        }
    } //runToConvergence

    /**
     * Run the minimizer until it converges, the step limit is reached or it times out.
     * In between steps, nudges the Blocks to line up with the last computed
     * configuration.
     *
     * @param statusPostAction LayoutAction providing the run settings and receiving status messages
     */
    public void runToConvergence(LayoutAction statusPostAction) {
        String blockName = compartmentBlock.getName();
        int moveInterval = statusPostAction.getMoveInterval();
        int statusInterval = statusPostAction.getStatusInterval();
        int nSteps = statusPostAction.getNSteps();
        double timeout = statusPostAction.getTimeout();
        // Status messages go to the action's diagram, which shadows the field.
        Diagram diagram = statusPostAction.getDiagram();

        if (blocks.size() > 0) {
            try {
                long start = System.currentTimeMillis();
                long statusStart = start;
                long moveStart = start;
                for (int i = 0; i < nSteps; i++) {
                    takeOneStep();
                    long current = System.currentTimeMillis();
                    if (current - statusStart > statusInterval) {
                        statusStart = current;
                        // Integer percentage: step 250 of 1000 shows 25%.
                        diagram.setStatus("Laying out " + blockName + " (" + 100 * i / nSteps + "% completed)");
                        double progressPercentage = i / (double)nSteps;
                        statusPostAction.postLayoutPercentageEvent(progressPercentage);
                    } //if
                    // Blocks are moved every moveInterval ms so progress shows during the run.
                    if (current - moveStart >= moveInterval) {
                        moveStart = current;
                        moveBlocks();
                    } //if
                    if (current - start > timeout || converged()) {
                        break;
                    } //if
                } //for
                // update the final node locations
                moveBlocks();
                // Progress is reported as zero once the run ends.
                statusPostAction.postLayoutPercentageEvent(0.0);
            } //try
            catch (Exception e) {
                e.printStackTrace();
            } //catch
        } //if
    } //runToConvergence

    /**
     * Move the Block's to snap the blocks to the last computed configuration.
     * This step is performed between optimizer calculations.
     */
    public void moveBlocks() {
        if (blocks.size() > 0) {
            Block[] blockArray = new Block[blocks.size()];
            blocks.toArray(blockArray);
            int[] xI = new int[blockArray.length];
            int[] yI = new int[blockArray.length];
            int maxStep = (int) fadeLayout.getMaximumStepSize();
            for (int i = 0; i < nodes.length; i++) {
                blocks.get(i).getBounds(r);
                // Each axis moves toward the computed top-left corner by at most maxStep per call.
                // Center 130, width 40, current x 50 and maxStep 20 give x = 70, and the block
                // catches up over later calls.
                double nudge = (int) Math.round(state[i] - r.width / 2.0) - r.x;
                nudge = Math.max(Math.min(nudge, maxStep), -maxStep);
                xI[i] = (int) (r.x + nudge);
                nudge = (int) Math.round(state[i + nodes.length] - r.height / 2.0) - r.y;
                nudge = Math.max(Math.min(nudge, maxStep), -maxStep);
                yI[i] = (int) (r.y + nudge);
            } //for

            // With a diagram, blocks move through its diagram manager; otherwise their locations
            // are set directly.
            if (diagram != null)
                diagram.getDiagramManager().setBlocksXY(blockArray, xI, yI, false);
            else {
                for (int i = 0; i < blockArray.length; i++) {
                    blockArray[i].setLocation(xI[i], yI[i]);
                } //for
            } //else
            // Stop the node if it was nudged for some reason (e.g. cut/paste on top
            // of another block), so that it is restarted next time.
            for (int i = 0; i < nodes.length; i++) {
                blocks.get(i).getBounds(r);
                // Clamping alone never triggers this reset, because xI and yI already include the
                // clamp.
                if (r.x != xI[i] || r.y != yI[i]) {
                    state[i + 0 * nodes.length] = r.x + r.width / 2.0;
                    state[i + 1 * nodes.length] = r.y + r.height / 2.0;
                    state[i + 2 * nodes.length] = 0.0;
                    state[i + 3 * nodes.length] = 0.0;
                }
            }
        }
    } //moveBlocks
} //LayoutDynamics
