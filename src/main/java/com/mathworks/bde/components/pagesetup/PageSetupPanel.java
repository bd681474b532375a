/*
 * Builds a two-tab print setup panel with Print, Reset and Close buttons, all editing one
 * DiagramPrintPreferences object that every panel shares through a static field. Both tabs are
 * built on that object: their save methods write the tab fields into it, and their load methods
 * read it back. Print and Close both save before acting, and Reset reloads the tabs after the
 * object changes. showAsDialog must run before disposeDialog can close anything.
 */
package com.mathworks.bde.components.pagesetup;

import com.mathworks.bde.actions.BDEAppContext;
import com.mathworks.bde.util.BDEUtil;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTabbedPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;

public class PageSetupPanel extends MJPanel implements ActionListener
{
    protected PageAnnotationTab pageAnnotationTab = null;
    protected DiagramOptionsTab diagramOptionsTab = null;
    /**
     * Shared by every instance and subclass and created lazily by getDiagramPrintPreferences, so
     * settings carry over from one panel to the next.
     */
    protected static DiagramPrintPreferences theInstance = null;
    /**
     * Value stored under the ACTION client property of the Close button and matched in
     * actionPerformed.
     */
    private static final int CANCEL = 0;
    private static final String ACTION = "ACTION";
    /**
     * The dialog from this panel's showAsDialog call, which its disposeDialog closes.
     */
    private MJDialog dialog;

    public PageSetupPanel(BDEAppContext ctx) {
        layoutPanel(ctx);
    }

    public void loadPrintPreferenceObject()
    {
        pageAnnotationTab.loadPrintPreferencesFromObject();
        diagramOptionsTab.loadPrintPreferencesFromObject();
    }

    protected void savePrintPreferencesInObject()
    {
        pageAnnotationTab.savePrintPreferencesInObject();
        diagramOptionsTab.savePrintPreferencesInObject();
    }

    protected void layoutPanel(BDEAppContext ctx)
    {
        setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));
        setLayout(new BorderLayout(0,0));

        MJTabbedPane tabbedPane = new MJTabbedPane();

        // Both fields are still null here, so each getter builds a new tab, and both tabs receive
        // the same preferences object.
        diagramOptionsTab = getDiagramOptionsTab(getDiagramPrintPreferences());
        pageAnnotationTab = getPageAnnotationTab(getDiagramPrintPreferences());

        tabbedPane.add("Diagram Options", diagramOptionsTab);
        tabbedPane.add("Page Annotation", pageAnnotationTab);

        MJPanel buttonPanel = createButtonPanel(ctx);

        MJPanel basePanel = new MJPanel(new BorderLayout(0, 4));
        basePanel.add(tabbedPane, BorderLayout.CENTER);
        basePanel.add(buttonPanel, BorderLayout.SOUTH);

        add(basePanel, BorderLayout.CENTER);
        tabbedPane.setName("PageSetup_TabbedPane");
    }

    protected MJPanel createButtonPanel(BDEAppContext ctx)
    {
        // The right-aligned flow keeps the button group at the panel's right edge, and the inner
        // 1x3 grid gives the three buttons equal widths with 4-pixel gaps.
        MJPanel buttonPanel = new MJPanel(new FlowLayout(FlowLayout.RIGHT,0, 0));

        MJPanel panel = new MJPanel(new GridLayout(1,3,4,0));

        MJButton okButton = new MJButton("Print");
        MJButton resetButton = new MJButton("Reset");
        MJButton cancelButton = new MJButton("Close");

        okButton.setName("PageSetup_OK_Button");
        cancelButton.setName("PageSetup_Cancel_Button");
        resetButton.setName("PageSetup_Reset_Button");

        // Only Close goes through this panel's actionPerformed; Reset and Print carry their own
        // actions.
        cancelButton.putClientProperty(ACTION, new Integer(CANCEL));
        resetButton.setAction(new ResetAction(this));
        okButton.setAction(getPrintAction(ctx));

        cancelButton.addActionListener(this);

        panel.add(okButton);
        panel.add(resetButton);
        panel.add(cancelButton);

        buttonPanel.add(panel);

        return buttonPanel;
    }

    protected Action getPrintAction(BDEAppContext ctx)
    {
        return (new PageSetupPrintAction(this, ctx,  new CurrentViewPrintUtil(ctx, getDiagramPrintPreferences())));
    }

    public void actionPerformed(ActionEvent e)
    {
        // Reads the Integer tag placed on the source button; only the Close button is registered,
        // so CANCEL is the only case.
        switch (((Integer)((MJButton)e.getSource()).getClientProperty(ACTION))
                .intValue())
        {

        case CANCEL:
            cancelAction();
            break;
        }
    }


    protected void cancelAction()
    {
        // Keeps the edits in the shared object even when the user closes without printing.
        savePrintPreferencesInObject();
        disposeDialog();
    }

    public void disposeDialog() {
        // Nothing happens if the panel was never shown through showAsDialog.
        if (dialog != null) dialog.dispose();
    }

    public DiagramOptionsTab  getDiagramOptionsTab(DiagramPrintPreferences printPreferences)
    {
        // Once the tab exists it is returned as is and the argument is ignored.
        if (diagramOptionsTab != null)
        {
            return diagramOptionsTab;
        }
        else
            return new DiagramOptionsTab(printPreferences);
    }

    public PageAnnotationTab getPageAnnotationTab(DiagramPrintPreferences printPreferences)
    {
        if (pageAnnotationTab != null)
            return pageAnnotationTab;
        else
            return new PageAnnotationTab(printPreferences);
    }

    public DiagramPrintPreferences getDiagramPrintPreferences()
    {
        if (theInstance == null) {
            theInstance = new DiagramPrintPreferences();
        }
        return theInstance;
    }

    public void showAsDialog(MJFrame parent) {
        dialog = BDEUtil.showAsDialog(parent, "Diagram Print Setup", this, false);
        dialog.setVisible(true);
    }
}
