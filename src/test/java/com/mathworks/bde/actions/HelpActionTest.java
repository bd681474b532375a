/*
 * Checks the help action against a live example desktop. Invoked on the EDT, it opens a non-modal
 * dialog owned by the host frame, titled from the action's name and offset by (200, 100) from the
 * frame's corner. The dialog's help panel text names the topic and the map file under the doc
 * root. A second dialog is opened before the first is closed, to show that each close empties only
 * its own panel and that the action's helpPanel field is null once both are gone.
 */
package com.mathworks.bde.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.bde.Gui;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mlwidgets.help.HelpPanel;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJTextArea;

import java.awt.Window;
import java.util.concurrent.Callable;

import example.BDEExample;

import org.junit.Test;

public class HelpActionTest
{
  /** The help action opens a dialog over the host's frame showing the topic; Close disposes it and releases its own help panel. */
  @Test
  public void helpDialogShowsTopic() throws Exception
  {
    final MJFrame frame = Gui.onEdt(new Callable<MJFrame>() {
      public MJFrame call() {
        MJFrame f = BDEExample.createDesktop().getMainFrame();
        // The frame's origin (50, 40) is the base that the dialog position assertions add to.
        f.setBounds(50, 40, 801, 600);
        f.setVisible(true);
        return f;
      }
    });
    final ShowHelpAction action = new ShowHelpAction(frame, "Diagram", "bde.map", "page_setup");
    try {
      MJDialog dialog = Gui.onEdt(new Callable<MJDialog>() {
        public MJDialog call() {
          action.actionPerformed(null);
          // The dialog is taken to be the showing window the frame owns. If there is none, the
          // null makes the assertions below fail.
          for (Window w : frame.getOwnedWindows())
            if (w.isShowing())
              return (MJDialog) w;
          return null;
        }
      });
      assertEquals("Diagram Help...", action.getValue(javax.swing.Action.NAME));
      assertEquals("Diagram Help", dialog.getTitle());
      assertFalse(dialog.isModal());
      assertEquals(50 + 200, dialog.getX());
      assertEquals(40 + 100, dialog.getY());
      HelpPanel shown = Gui.findAll(dialog, HelpPanel.class).get(0);
      String text = Gui.findAll(shown, MJTextArea.class).get(0).getText();
      assertTrue(text, text.contains("page_setup") && text.contains(MLHelpServices.getDocRoot() + "bde.map"));
      // A second dialog is open while the first closes: each close releases its own panel.
      MJDialog second = Gui.onEdt(() -> {
        action.actionPerformed(null);
        Window[] owned = frame.getOwnedWindows();
        // The last window in the frame's owned list is taken as the second dialog.
        return (MJDialog) owned[owned.length - 1];
      });
      HelpPanel secondShown = Gui.findAll(second, HelpPanel.class).get(0);
      final MJButton close = Gui.findAll(dialog, MJButton.class).get(0);
      Gui.onEdt(new Callable<Void>() { public Void call() { close.doClick(); return null; } });
      // Pending GUI work is flushed so the dispose has run before the component counts are read.
      Gui.flush();
      assertFalse(dialog.isDisplayable());
      assertEquals(0, shown.getComponentCount());
      // Closing the first dialog must leave the second dialog's panel populated.
      assertTrue(secondShown.getComponentCount() > 0);
      Gui.onEdt(() -> { second.dispose(); return null; });
      Gui.flush();
      assertEquals(0, secondShown.getComponentCount());
      assertNull(action.helpPanel);
    } finally {
      frame.dispose();
    }
  }
}
