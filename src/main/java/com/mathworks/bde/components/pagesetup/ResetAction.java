/*
 * Reset button action that restores the shared print preferences and refreshes both tabs from
 * them.
 */
package com.mathworks.bde.components.pagesetup;

import com.mathworks.mwswing.MJAbstractAction;

import java.awt.event.ActionEvent;

public class ResetAction extends MJAbstractAction
{
    protected PageSetupPanel pageSetupPanel;

    public ResetAction(PageSetupPanel pageSetupPanel)
    {
        super("Reset");

        this.pageSetupPanel = pageSetupPanel;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The reload must follow the reset so the tabs show the restored values.
        pageSetupPanel.getDiagramPrintPreferences().reset();
        pageSetupPanel.loadPrintPreferenceObject();
    }
}
