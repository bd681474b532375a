/*
 * Checks the keyboard bindings that a DiagramViewDTClient adds to its view. The whole scenario
 * runs inside one Gui.onEdt call on a diagram holding a single block. Gui.press sends each key
 * with its modifier mask, and the test reads the grid flag and the block's orientation after every
 * press.
 */
package com.mathworks.bde.clients;

import static org.junit.Assert.assertEquals;

import com.mathworks.bde.Gui;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import org.junit.Test;

public class DiagramViewDTClientTest
{
  /** The client's keys: Ctrl+R toggles the grid, R rotates the blocks, Shift+R turns them back. */
  @Test
  public void ctrlRTogglesGridAndShiftRRotatesBack() throws Exception
  {
    Gui.onEdt(new Callable<Void>() {
      public Void call() {
        Diagram diagram = new Diagram();
        Block block = new Block();
        block.setBounds(40, 40, 80, 40);
        diagram.add(block);
        DiagramView view = new DiagramViewDTClient("keys", diagram).view;
        // The starting grid flag is read rather than assumed, so the toggle check holds whether
        // the view starts with the grid on or off.
        boolean grid = view.isShowGrid();

        Gui.press(view, KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK);
        assertEquals(!grid, view.isShowGrid());
        // Ctrl+R must only toggle the grid: an orientation still at 0 shows that the modifier kept
        // R from also rotating the block.
        assertEquals(0, block.getOrientation(), 1e-9);

        Gui.press(view, KeyEvent.VK_R, 0);
        // A plain R turns the block by PI/20 radians, so one press from 0 lands on exactly that
        // value.
        assertEquals(Math.PI / 20, block.getOrientation(), 1e-9);
        Gui.press(view, KeyEvent.VK_R, InputEvent.SHIFT_DOWN_MASK);
        // Shift+R undoes one step exactly, from PI/20 back to 0, and neither rotation changed the
        // grid flag set by Ctrl+R.
        assertEquals(0, block.getOrientation(), 1e-9);
        assertEquals(!grid, view.isShowGrid());
        return null;
      }
    });
  }
}
