package com.mathworks.bde.diagram;

import com.mathworks.bde.elements.blocks.Block;

/**
 * An interface which provides the notification scheme for particular operations on blocks.
 */
public interface BlockListener {
    /**
     * Diagram holds block listeners only weakly, so a listener must be referenced elsewhere to
     * keep getting these calls.
     */
    void blockPinned(Block b);

    void blockHidden(Block b);

    void overBlock(Block b);

    void exitedBlock(Block b);

    void blockNameChanged(Block b);

    void singleClickBlock(Block b);

}
