/*
 * Exercises the block property editors: the multi-block dialog's appearance combo, the listener
 * list in BlockPropertyChangedManager, and the font controls of BlockPropertyPanel and
 * BDEFontPicker. Dialogs are opened through invokeLater and then located by polling the open
 * windows with await, because the opening call may not return until the dialog closes. Block state
 * is read and changed on the event thread through Gui.onEdt, while the test thread only waits and
 * asserts. The listener test adds its listeners to a static manager and removes them in a finally
 * block, so later tests do not receive their events.
 */
package com.mathworks.bde.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.mathworks.bde.ExampleDesktop;
import com.mathworks.bde.Gui;
import com.mathworks.bde.actions.BaseBDEAppContext;
import com.mathworks.bde.actions.ShowMultiBlockPropertiesAction;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.elements.blocks.Block;
import com.mathworks.bde.elements.blocks.BlockPropertyChangedListener;
import com.mathworks.bde.elements.blocks.BlockPropertyChangedManager;
import com.mathworks.mwswing.MJFrame;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class BlockPropertyPanelTest
{
  /** Waits up to three seconds for a showing window holding a component of the type and name (any if null). */
  private static <T extends Component> T await(final Class<T> type, final String name) throws Exception
  {
    // Tries 60 times with a 50 ms sleep between tries, which gives the three seconds stated above.
    for (int i = 0; i < 60; i++) {
      T found = Gui.onEdt(new Callable<T>() {
        public T call() {
          for (Window w : Window.getWindows()) {
            for (T c : Gui.findAll(w, type))
              if (w.isShowing() && (name == null || name.equals(c.getName())))
                return c;
          }
          return null;
        }
      });
      if (found != null)
        return found;
      Thread.sleep(50);
    }
    // Returns null after the last try, so the caller's assertNotNull reports the timeout.
    return null;
  }

  /** With mixed shapes selected, "Image..." opens the chooser and leaves the blocks alone; a shape applies to both. */
  @Test
  public void multiBlockDialogImageEntryOpensChooser() throws Exception
  {
    // An array lets the anonymous Callable fill in blocks that the later steps read.
    final Block[] blocks = new Block[2];
    final MJFrame frame = ExampleDesktop.open();
    Gui.onEdt(new Callable<Object>() {
      public Object call() {
        final DiagramView v = ExampleDesktop.graphView(frame);
        Diagram d = v.getDiagram();
        int n = 0;
        // The first two blocks in the diagram's order are taken; the example diagram is expected
        // to hold at least two.
        for (Object e : d.getElements().getCollection())
          if (e instanceof Block && n < 2)
            blocks[n++] = (Block) e;
        // Giving the two blocks different shapes makes the dialog open with a mixed appearance.
        blocks[0].setBlockShapeName("oval");
        blocks[1].setBlockShapeName("rectangle");
        d.getSelectionManager().add(blocks);
        // Queued with invokeLater so that onEdt returns and await can look for the dialog while
        // the action runs.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            new ShowMultiBlockPropertiesAction(new BaseBDEAppContext(v.getDiagram(), v, null)).actionPerformed(null);
          }
        });
        return null;
      }
    });
    try {
      final JComboBox appearance = await(JComboBox.class, "Block_Appearance_ComboBox");
      assertNotNull(appearance);
      // Selecting Image... is also queued, because the file chooser it opens may hold the event
      // thread until it closes.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          appearance.setSelectedItem("Image...");
        }
      });
      final JFileChooser chooser = await(JFileChooser.class, null);
      assertNotNull(chooser);
      // While the chooser is still open, neither block has switched to an icon or lost its shape;
      // choosing Image... alone changes nothing.
      Gui.onEdt(new Callable<Object>() {
        public Object call() {
          for (Block b : blocks)
            assertFalse(b.getUseIcon());
          assertEquals("oval", blocks[0].getBlockShapeName());
          assertEquals("rectangle", blocks[1].getBlockShapeName());
          // Cancelling must leave the blocks as they were, which the next Callable checks after
          // the chooser has closed.
          chooser.cancelSelection();
          return null;
        }
      });
      Gui.onEdt(new Callable<Object>() {
        public Object call() {
          for (Block b : blocks)
            assertFalse(b.getUseIcon());
          // A real shape chosen from the same combo is written to every selected block at once.
          appearance.setSelectedItem("round rectangle");
          for (Block b : blocks)
            assertEquals("round rectangle", b.getBlockShapeName());
          return null;
        }
      });
    } finally {
      // Disposing on the event thread inside finally closes the desktop and its dialog even when
      // an assertion fails.
      Gui.onEdt(new Callable<Object>() {
        public Object call() {
          frame.dispose();
          return null;
        }
      });
    }
  }

  /** A listener that unregisters itself while told of a change does not keep the next listener from hearing it. */
  @Test
  public void nextListenerHearsTheChange()
  {
    List<String> heard = new ArrayList<String>();
    // A one-element array lets the lambda refer to itself so that it can unregister during its own
    // call.
    BlockPropertyChangedListener[] first = new BlockPropertyChangedListener[1];
    first[0] = (b, name, was, now) -> { heard.add("first"); BlockPropertyChangedManager.removeEventListener(first[0]); };
    BlockPropertyChangedListener second = (b, name, was, now) -> heard.add("second");
    // Registration order matters: first is notified before second, and it removes itself from the
    // list while that dispatch is still running.
    BlockPropertyChangedManager.addEventListener(first[0]);
    BlockPropertyChangedManager.addEventListener(second);
    try {
      // A rename on a block that belongs to no diagram is enough to make the static manager notify
      // every listener.
      new Block().setName("Renamed");
      assertEquals(Arrays.asList("first", "second"), heard);
    } finally {
      // Only second is removed here, because first already unregistered itself during the rename.
      BlockPropertyChangedManager.removeEventListener(second);
    }
  }

  /**
   * With mixed sizes and styles, a typed size or style that is no value leaves both blocks' fonts; a new font
   * set in a picker leaves the picker's earlier fonts alone.
   */
  @Test
  public void fontPickerKeepsFontsOnTextThatIsNoValue() throws Exception
  {
    ExampleDesktop.withGraphView(view -> {
      Block a = ExampleDesktop.block(view, "Source"), b = ExampleDesktop.block(view, "Sink");
      a.setFont(new Font("Serif", Font.BOLD, 12));
      b.setFont(new Font("Serif", Font.ITALIC, 14));
      // The panel is built for both blocks at once, whose fonts share a family but differ in style
      // and size.
      BlockPropertyPanel panel = new BlockPropertyPanel(new Block[] {a, b});
      panel.layoutPanel();
      ((JComboBox) ExampleDesktop.named(panel, "FontSize_ComboBox")).setSelectedItem("abc");
      ((JComboBox) ExampleDesktop.named(panel, "FontStyle_ComboBox")).setSelectedItem("Heavy");
      assertEquals(new Font("Serif", Font.BOLD, 12), a.getFont());
      assertEquals(new Font("Serif", Font.ITALIC, 14), b.getFont());
      panel.cleanup();

      BDEFontPicker picker = new BDEFontPicker(new Font("Serif", Font.PLAIN, 12));
      // The array returned here is kept, so the later assertion shows that setSelectedFont does
      // not overwrite an array it has already handed out.
      Font[] first = picker.getSelectedFont();
      picker.setSelectedFont(new Font("Monospaced", Font.BOLD, 14));
      assertEquals(new Font("Serif", Font.PLAIN, 12), first[0]);
      assertEquals(new Font("Monospaced", Font.BOLD, 14), picker.getSelectedFont()[0]);
    });
  }
}
