/*
 * Drives the example graph view's clipboard and style clipboard through key presses, popup menus
 * and action objects. After each step it checks the element counts, the selection and block
 * properties. All steps run in one withGraphView callback on the event thread, each starting from
 * the state the previous one left.
 */
package com.mathworks.bde.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

public class ClipboardTest
{
  /** Ctrl+C/V/X and the block menu's Cut and Copy move blocks through the clipboard; the style clipboard copies and applies a block style. */
  @Test
  public void clipboardAndStyleClipboard() throws Exception
  {
    ExampleDesktop.withGraphView(v -> {
      Diagram d = v.getDiagram();
      // If the diagram has no block with one of these names, get(0) throws
      // IndexOutOfBoundsException.
      Block source = ExampleDesktop.blocks(v, "Source").get(0), other = ExampleDesktop.blocks(v, "Other").get(0);
      int elements = d.getElements().size();

      d.getSelectionManager().add(source);
      Gui.press(v, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
      Gui.press(v, KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
      assertEquals(elements + 1, d.getElements().size());
      // Paste adds a second block named Source. Whichever of the two is not the original is the
      // copy, so the test does not depend on where paste puts it in the element order.
      Block pasted = ExampleDesktop.blocks(v, "Source").get(0) == source ? ExampleDesktop.blocks(v, "Source").get(1) : ExampleDesktop.blocks(v, "Source").get(0);
      assertEquals(new Point(65, 65), pasted.getBounds().getLocation());
      assertTrue(pasted.isSelected());
      assertFalse(source.isSelected());

      // Cut acts on the selection, which paste left on the copy, so only the copy is removed and
      // the count returns to its starting value.
      Gui.press(v, KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);
      assertEquals(elements, d.getElements().size());
      assertFalse(d.getElements().contains(pasted));

      // The right-click at (100, 275) is expected to land on the Other block. Copy there and then
      // Ctrl+V gives a second Other.
      DeleteAndOrderTest.menu(v, 100, 275, "Copy");
      Gui.press(v, KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
      assertEquals(2, ExampleDesktop.blocks(v, "Other").size());
      DeleteAndOrderTest.menu(v, 100, 275, "Cut");   // the pasted copy lies on top
      assertEquals(1, ExampleDesktop.blocks(v, "Other").size());
      assertTrue(d.getElements().contains(other));

      Block sink = ExampleDesktop.blocks(v, "Sink").get(0);
      sink.setBackground(Color.red);
      sink.setBlockShapeName("oval");
      StyleClipBoard styles = new StyleClipBoard(v.getAppContext());
      // Copying takes a snapshot, so turning sink green afterwards does not change what is
      // applied, as the asserts below check.
      styles.getCopyBlockStyleAction(sink).actionPerformed(null);
      sink.setBackground(Color.green);
      d.getSelectionManager().clear();
      d.getSelectionManager().add(source);
      // Apply acts on the current selection, which holds only source.
      styles.getApplyBlockStyleAction().actionPerformed(null);
      assertEquals(Color.red, source.getBackground());
      assertEquals("oval", source.getBlockShapeName());
      assertEquals(Color.green, sink.getBackground());
    });
  }
}
