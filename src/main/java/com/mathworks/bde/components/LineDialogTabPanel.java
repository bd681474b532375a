package com.mathworks.bde.components;

import com.mathworks.bde.elements.lines.Line;

/** 
* LineDialogTabPanel is the tab panel for a Dialog when editting properties
* for a single or multiple lines. 
*/
public class LineDialogTabPanel extends BDEPropertyDialog {

    /**
     * Create a LineDialogTabPanel and add a line property panel for Line to the tab
     */
    public static LineDialogTabPanel buildStandardDialogPanel(final Line l) {
        final LineDialogTabPanel panel = new LineDialogTabPanel();
        // The single tab holds the open-dialog property panel built by a LineUI for this one line.
        panel.add("Properties", (new LineUI(l)).getOpenDialogPropertyPanel());

        return panel;
    }

    /**
     * Create a LineDialogTabPanel and add a line property panel for the array of Lines to the tab
     */
    public static LineDialogTabPanel buildStandardDialogPanel(final Line[] lines) {
        final LineDialogTabPanel panel = new LineDialogTabPanel();
        // One shared panel edits all the given lines together.
        panel.add("Properties", (new LineUI(lines)).getOpenDialogPropertyPanel());

        return panel;
    }
}
