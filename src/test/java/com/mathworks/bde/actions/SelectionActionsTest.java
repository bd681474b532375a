/*
 * Checks select all, invert and clear, through keys and through the action classes, on the example
 * graph view. Other is hidden first, so every count leaves it out: the graph's three blocks and
 * one line then give three selectable elements.
 */
package com.mathworks.bde.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.SelectionManager;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

public class SelectionActionsTest
{
  /** Ctrl+A, T and the selection actions select all, invert, and clear; hidden blocks are never selected. */
  @Test
  public void selectionActions() throws Exception
  {
    ExampleDesktop.withGraphView(v -> {
      Diagram d = v.getDiagram();
      SelectionManager sm = d.getSelectionManager();
      BDEAppContext app = v.getAppContext();
      Block source = ExampleDesktop.block(v, "Source"), other = ExampleDesktop.block(v, "Other");
      other.setVisible(false);

      Gui.press(v, KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
      // Source, Sink and their line are selected, and the hidden Other is not.
      assertEquals(3, sm.getSelection().size());
      assertFalse(other.isSelected());
      new ClearSelectionAction(app).actionPerformed(null);
      assertEquals(0, sm.getSelection().size());

      sm.add(source);
      // T inverts the selection: Source drops out and the other two visible elements come in,
      // giving 2.
      Gui.press(v, KeyEvent.VK_T, 0);
      assertEquals(2, sm.getSelection().size());
      assertFalse(source.isSelected() || other.isSelected());
      // Inverting again leaves only Source selected.
      new ToggleSelectionAction(app).actionPerformed(null);
      assertEquals(1, sm.getSelection().size());
      assertTrue(source.isSelected());

      // Unlike inverting, unselect all empties the selection even though something was selected.
      new UnselectAllAction(app).actionPerformed(null);
      assertEquals(0, sm.getSelection().size());
      assertFalse(source.isSelected());
      new SelectAllAction(app).actionPerformed(null);
      assertEquals(3, sm.getSelection().size());
    });
  }
}
