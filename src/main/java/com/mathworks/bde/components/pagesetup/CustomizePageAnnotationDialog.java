/*
 * Builds a panel for editing the organization, author, date format and page number format held in
 * a DiagramPrintPreferences object, and shows it as a dialog. The constructor fills the controls
 * from the preferences and adds OK and Cancel buttons. Each button carries an Integer under the
 * ACTION client property, which actionPerformed reads to choose what to do. OK copies all four
 * values back into the preferences and closes the dialog, while Cancel closes it without saving.
 * showAsDialog must run before either button is pressed, since it sets the dialog that both
 * actions dispose.
 */
package com.mathworks.bde.components.pagesetup;

import com.mathworks.bde.util.BDEUtil;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;

public class CustomizePageAnnotationDialog extends MJPanel implements ActionListener {

    /**
     * Edited in place: read once while the controls are built, and written only when OK is
     * pressed.
     */
    protected DiagramPrintPreferences printPreferences;
    /**
     * Client property key under which each button stores its action code; OK and CANCEL are the
     * two codes.
     */
    private static final String ACTION = "ACTION";
    private static final int OK = 0;
    private static final int CANCEL = 1;

    private MJTextField companyName;
    private MJTextField authorName;
    private MJComboBox dateFormat;
    private MJComboBox pageFormat;
    /**
     * Null until showAsDialog assigns it.
     */
    private MJDialog    dialog;

    public CustomizePageAnnotationDialog(DiagramPrintPreferences printPreferences) {
        this.printPreferences = printPreferences;

        layoutPanel();
    }

    private void layoutPanel() {
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        setLayout(new BorderLayout(0, 0));
        // Options go at the top and buttons at the bottom, each at its preferred height.
        add(createOptionsPanel(), BorderLayout.NORTH);
        add(createButtonPanel(), BorderLayout.SOUTH);
    }

    protected MJPanel createOptionsPanel(){
        MJPanel optionPanel = new MJPanel();
        optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.Y_AXIS));
        MJLabel companyNameLabel = new MJLabel("Organization:");
        MJLabel authorNameLabel = new MJLabel("Author:");
        MJLabel dateFormatLabel = new MJLabel("Date Format:");
        MJLabel pageFormatLabel = new MJLabel("Page Format:");
        // Both text fields are 40 columns wide and start with the stored text.
        companyName = new MJTextField(printPreferences.getCompanyName(), 40);
        authorName = new MJTextField(printPreferences.getAuthorName(), 40);

        dateFormat = new MJComboBox(DiagramPrintPreferences.DATE_FORMATS);
        pageFormat = new MJComboBox(DiagramPrintPreferences.PAGE_NUMBER_FORMATS);
        // On a non-editable JComboBox, an item that is not in the list leaves the selection
        // unchanged, so a stored format missing from the list shows the first entry instead.
        dateFormat.setSelectedItem(printPreferences.getDateformat());
        pageFormat.setSelectedItem(printPreferences.getPageFormat());
        

        // A Y_AXIS BoxLayout lines children up by their X alignment, so every label and control
        // gets the same left alignment to share one left edge.
        companyNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        authorNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        dateFormatLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        pageFormatLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        companyName.setAlignmentX(Component.LEFT_ALIGNMENT);
        authorName.setAlignmentX(Component.LEFT_ALIGNMENT);
        dateFormat.setAlignmentX(Component.LEFT_ALIGNMENT);
        pageFormat.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        // Fixed component names let each control be looked up by name.
        companyName.setName("CustomizePageAnnotation_CompanyName_TextField");
        authorName.setName("CustomizePageAnnotation_AuthorName_TextField");
        dateFormat.setName("CustomizePageAnnotation_DateFormat_ComboBox");
        pageFormat.setName("CustomizePageAnnotation_PageFormat_ComboBox");

        optionPanel.add(companyNameLabel);
        optionPanel.add(companyName);
        // The same spacer constant as PageAnnotationTab keeps the gaps between rows equal in both
        // places.
        optionPanel.add(Box.createRigidArea(PageAnnotationTab.BOX_LAYOUT_SPACE));

        optionPanel.add(authorNameLabel);
        optionPanel.add(authorName);
        optionPanel.add(Box.createRigidArea(PageAnnotationTab.BOX_LAYOUT_SPACE));

        optionPanel.add(dateFormatLabel);
        optionPanel.add(dateFormat);
        optionPanel.add(Box.createRigidArea(PageAnnotationTab.BOX_LAYOUT_SPACE));

        optionPanel.add(pageFormatLabel);
        optionPanel.add(pageFormat);
        optionPanel.add(Box.createRigidArea(PageAnnotationTab.BOX_LAYOUT_SPACE));

        return optionPanel;
    }
    protected MJPanel createButtonPanel(){
        // The right-aligned FlowLayout pushes the buttons to the right edge, and the 1x2
        // GridLayout makes them equal width with a 4-pixel gap.
        MJPanel buttonPanel = new MJPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        MJPanel innerPanel = new MJPanel(new GridLayout(1, 2, 4, 0));
        MJButton okButton = new MJButton("OK");
        MJButton cancelButton = new MJButton("Cancel");
        okButton.setName("CustomizePageAnnotation_OK_Button");
        cancelButton.setName("CustomizePageAnnotation_Cancel_Button");
        // The stored code is what actionPerformed switches on, so the button labels can change
        // without affecting dispatch.
        okButton.putClientProperty(ACTION, new Integer(OK));
        cancelButton.putClientProperty(ACTION, new Integer(CANCEL));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        innerPanel.add(okButton);
        innerPanel.add(cancelButton);
        buttonPanel.add(innerPanel);
        return buttonPanel;
    }
    public void actionPerformed(ActionEvent e) {
        // Only the two buttons register this listener, so the source is always an MJButton with an
        // ACTION property.
        int action = ((Integer)((MJButton) e.getSource()).getClientProperty(ACTION)).intValue();
        // Codes other than OK and CANCEL do nothing.
        switch (action){
            case OK:
                okAction();
                break;
            case CANCEL:
                cancelAction();
                break;
        }//end of the switch statement.
    }

    private void cancelAction() {
        dialog.dispose();
    }

    private void okAction() {
        // Saving comes before dispose so the values are read while the controls still exist.
        savePrintPreferences();
        dialog.dispose();
    }

    private void savePrintPreferences() {
        printPreferences.setCompanyName(companyName.getText());
        printPreferences.setAuthorName(authorName.getText());
        printPreferences.setDateformat((String)dateFormat.getSelectedItem());
        printPreferences.setPageFormat((String)pageFormat.getSelectedItem());
    }

    public void showAsDialog(MJFrame currentFrame) {
        dialog = BDEUtil.showAsDialog(currentFrame, "Customize Page Annotation", this, false);
        dialog.setVisible(true);
    }
}
