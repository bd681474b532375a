/*
 * Rotates the focused diagram's unpinned blocks by a fixed angle each time the action fires.
 * actionPerformed collects them through getUnPinnedBlocks and passes them, with angleToRotate, to
 * the diagram manager's setBlockOrientation. The sign of the angle picks the shortcut: zero or
 * positive gets R with the menu shortcut key, and negative adds Shift.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.KeyStroke;

public class RotateBlockAction extends BDEAbstractAction {
    /**
     * Angle in radians applied per invocation; the first two constructors keep this default.
     */
    protected double angleToRotate = Math.PI/20.0; // 9 degrees, 2 pi is a full revolution

    /**
     * This constructor installs no accelerator.
     */
    public RotateBlockAction(BDEAppContext ctx) {
        super("Rotate Block", "playback_play.gif", ctx);
    }

    /**
     * The field initializer has already set the positive default, so configureAccelerator installs
     * the unshifted R shortcut.
     */
    public RotateBlockAction(String name, String iconName, BDEAppContext ctx) {
        super(name, iconName, ctx);
        configureAccelerator();
    }

    public RotateBlockAction(BDEAppContext ctx, double angleToRotateInRadians) {
        super("Rotate Block", "playback_play.gif", ctx);
        // The angle must be stored before configureAccelerator, which reads its sign; for example,
        // -Math.PI/20 gives Shift with menu key and R.
        angleToRotate = angleToRotateInRadians;
        configureAccelerator();
    }

    private void configureAccelerator() {
        if (angleToRotate >= 0) {
            this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, MENU_SHORTCUT_KEY_MASK, false));
        } else {
            this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, MENU_SHORTCUT_KEY_MASK | InputEvent.SHIFT_MASK, false));
        }
    }

    public void actionPerformed(ActionEvent e) {
        Diagram diag = context.getFocusDiagram();
        if(diag == null) return;
        diag.getDiagramManager().setBlockOrientation(getUnPinnedBlocks(diag), angleToRotate);
    }

    /**
     * Skips non-Block elements and pinned blocks; returns an empty array when nothing qualifies.
     */
    private Block[] getUnPinnedBlocks(Diagram diagram){
        ArrayList blocks = new ArrayList();
        Iterator i = diagram.getActionElements().iterator();
        while (i.hasNext()) {
            Object element = i.next();
            if(element instanceof Block) {
                Block block = (Block)element;
                if(!block.isPinned()) {
                    blocks.add(block);
                }
            }
        }

        Block[] array = new Block[blocks.size()];
        blocks.toArray(array);
        return array;
    }

}
