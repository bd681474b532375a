/*
 * Opens a non-modal help dialog showing one topic from a map file under the English documentation
 * root, and frees the help panel when that dialog closes. actionPerformed builds a HelpPanel and a
 * Close button. showAsDialog centers the dialog on the owner frame and registers this action as
 * its window listener, and the panel is then stored on the dialog's root pane. windowClosed reads
 * the panel back, disposes it and clears the property, so each dialog opened by one action
 * releases its own panel.
 */
package com.mathworks.bde.actions;

import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mlwidgets.help.HelpPanel;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ShowHelpAction extends BDEAbstractAction implements WindowListener{

    /**
     * Only the most recently opened panel is held here; each dialog keeps its own on its root
     * pane.
     */
    protected HelpPanel helpPanel = null;
    /**
     * The feature name, used in both the menu text and the dialog title.
     */
    private String label = "";
    private String mapFile = "";
    private String helpTopicKey = "";
    private JFrame frame = null;

    public ShowHelpAction(JFrame frame, String feature, String mapFile, String topicKey) {
        super(feature + " Help...",null,null);
        this.label = feature;
        this.mapFile = mapFile;
        this.helpTopicKey = topicKey;
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
		MJPanel panel = new MJPanel(new BorderLayout(0, 4));
		panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		helpPanel = new HelpPanel();
		// The map file name is appended straight to the doc root, with no separator added.
		helpPanel.displayTopic(getEnglishDocRoot() + this.mapFile, helpTopicKey);
		panel.add(helpPanel, BorderLayout.CENTER);
		MJButton uiButton = new MJButton("Close");
		uiButton.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent event)
				{
				// Disposing the window fires windowClosed, which releases this dialog's help panel
				// just as a title-bar close does.
				SwingUtilities.windowForComponent((MJButton)event.getSource()).dispose();
				}
			});
		MJPanel buttonPanel = new MJPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttonPanel.add(uiButton);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		// The dialog is non-modal, so setVisible returns at once and the panel is stored right
		// after the dialog appears, where windowClosed later finds it.
		showAsDialog(panel).getRootPane().putClientProperty(HelpPanel.class, helpPanel);
	}

	/**
	 * Replaces a trailing "jhelp" (five characters) with "help", so "doc/jhelp" becomes
	 * "doc/help"; any other root is returned unchanged.
	 */
	private String getEnglishDocRoot() {
		String docRoot = MLHelpServices.getDocRoot();
		if(docRoot.endsWith("jhelp"))
			docRoot = docRoot.substring(0,docRoot.length()-5) + "help";
		return docRoot;
	}

    public MJDialog showAsDialog(JComponent panel) {
        MJDialog dialog = configureDialog(frame, label + " Help", panel);
        // This listener lets windowClosed dispose the help panel that this dialog shows, which
        // actionPerformed keeps on its root pane.
        dialog.addWindowListener(this);
        dialog.setSize(400,400);

        //Set the location of the dialog
        Point framePos = frame.getLocation();
        // Uses the frame given to the constructor, so that frame must be non-null here.
        Dimension frameSize = frame.getSize();
        int xLoc = calculateLocation(frameSize.width, dialog.getWidth());
        int yLoc = calculateLocation(frameSize.height, dialog.getHeight());

        // For example, a frame at (100,50) sized 1000x800 with the 400x400 dialog places it at
        // (400,250).
        dialog.setLocation(framePos.x + xLoc, framePos.y + yLoc);
        dialog.setVisible(true);
        return dialog;
    }

    private static MJDialog configureDialog(JFrame frame, String title, JComponent panel) {
        // false makes the dialog non-modal; DISPOSE_ON_CLOSE makes a title-bar close dispose it
        // and so reach windowClosed.
        MJDialog d = new MJDialog(frame, title, false);
        MJPanel contentPanel = new MJPanel(new BorderLayout(0,0));
        contentPanel.add(panel, BorderLayout.CENTER);
        d.getContentPane().add(contentPanel);
        d.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        return d;
    }

    /**
     * Each half is truncated separately, and the result is negative when the child is larger:
     * parent 300 and child 400 give 150 - 200 = -50.
     */
    public int calculateLocation(int parentVal, int childVal) {
        return (parentVal / 2) - (childVal / 2);
    }

    public void windowActivated(WindowEvent e) { }
    public void windowClosed(WindowEvent e) {
        // Each dialog releases its own panel. The check prevents a second dispose when the panel
        // was already released.
        JRootPane rootPane = ((MJDialog)e.getWindow()).getRootPane();
        HelpPanel closedPanel = (HelpPanel)rootPane.getClientProperty(HelpPanel.class);
        if(closedPanel != null){
            closedPanel.dispose();
            rootPane.putClientProperty(HelpPanel.class, null);
        }
        if(closedPanel == helpPanel)
            helpPanel = null;
    }
    public void windowClosing(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowIconified(WindowEvent e) { }
    public void windowOpened(WindowEvent e) { }
}
