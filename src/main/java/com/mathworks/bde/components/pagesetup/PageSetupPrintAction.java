/*
 * Print action for the page setup panel: it stores the tab values in the shared preferences before
 * the inherited print runs, then closes the panel's dialog only when the inherited
 * wasPrintSuccessful flag is set.
 */
package com.mathworks.bde.components.pagesetup;

import com.mathworks.bde.actions.BDEAppContext;
import com.mathworks.bde.actions.PrintAction;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/** Print action used from the page setup panel; closes the dialog after a successful print.
 */
public class PageSetupPrintAction extends PrintAction
{
    private PageSetupPanel pageSetupPanel = null;

    public PageSetupPrintAction(PageSetupPanel pageSetupPanel, BDEAppContext ctx, PrintUtil printUtil)
    {
        super(ctx, printUtil);

        this.pageSetupPanel = pageSetupPanel;
        setParentFrame( getFrame( pageSetupPanel ));
    }

    public void actionPerformed(ActionEvent e)
    {
        pageSetupPanel.savePrintPreferencesInObject();
        super.actionPerformed(e);
        if (wasPrintSuccessful)
        {
            pageSetupPanel.disposeDialog();
            // Clearing the flag stops a later, unsuccessful print on this same action from closing
            // the dialog on a stale value.
            wasPrintSuccessful = false;
        }
    }

    public MJFrame getFrame( JComponent jComp)
    {
        // Get the parent frame from the PageSetupPanel
        Window window = SwingUtilities.windowForComponent(jComp);

        // Inside a dialog the dialog's owner frame is used; otherwise the window itself is used,
        // or null when the panel has no window.
        if( window instanceof MJDialog )
            return (MJFrame)((MJDialog)window).getOwner();
        else
            return (MJFrame)window;
    }
}
