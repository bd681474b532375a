/*
 * Swing panel for editing the header, footer and diagram notes of a print setup. A toolbar of
 * buttons inserts author, organization, date, page number or model text at the caret of whichever
 * text field was last clicked. A shared mouse adapter records that target, and actionPerformed
 * dispatches every button and the notes location combo box by the Integer stored under the ACTION
 * client property. Widget values reach the DiagramPrintPreferences object only when
 * savePrintPreferencesInObject is called, and loadPrintPreferencesFromObject copies them back. The
 * Edit button opens a dialog on the same preferences object, and each insertion reads the
 * preferences anew, so the dialog's changes apply to the next insertion.
 */
package com.mathworks.bde.components.pagesetup;

import com.mathworks.bde.util.BDEUtil;
import com.mathworks.bde.util.ToolbarBorder;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.mwswing.MJToolBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class PageAnnotationTab extends MJPanel implements ActionListener {
    /**
     * Client property key under which each control stores its Integer action code, which
     * actionPerformed reads back.
     */
    private static String ACTION = "ACTION";
    /**
     * Action codes used as the switch labels in actionPerformed, so they must stay distinct; EDIT
     * through PAGE tag the toolbar buttons and NOTES_LOCATION tags the combo box.
     */
    public static final int EDIT = 0;
    public static final int AUTHOR = 1;
    public static final int COMPANY = 2;
    public static final int DATE = 3;
    public static final int MODEL = 4;
    public static final int PAGE = 5;
    public static final int NOTES_LOCATION = 6;

    /**
     * Classpath resource paths, resolved with getClass().getResource when the toolbar icons are
     * built.
     */
    private static final String editIconImage = "/com/mathworks/bde/resources/edit.gif";
    private static final String authorIconImage = "/com/mathworks/bde/resources/author.gif";
    private static final String companyIconImage = "/com/mathworks/bde/resources/company.gif";
    private static final String dateIconImage = "/com/mathworks/bde/resources/date.gif";
    private static final String modelIconImage = "/com/mathworks/bde/resources/model.gif";
    private static final String pageIconImage = "/com/mathworks/bde/resources/page.gif";
    /**
     * Shared with CustomizePageAnnotationDialog through editAction, and read afresh by each
     * insertion action.
     */
    protected DiagramPrintPreferences printPreferences;
    
    /**
     * Vertical gaps between stacked controls: four pixels between groups and three within the
     * notes section.
     */
    public static final Dimension BOX_LAYOUT_SPACE = new Dimension(0, 4);
    private static final Dimension BOX_LAYOUT_SPACE1 = new Dimension(0, 3);

    
    //header and footer fields
    private MJLabel headerLabel;
    private MJTextField headerField;    
    private MJLabel footerLabel;
    private MJTextField footerField;
     
    //diagram notes controls
    private MJComboBox notesLocationBox;
    private MJTextArea notes;
    private MJScrollPane notesScrollPane;
    private MJCheckBox showNotes;

    private MJButton authorName;
    private MJButton companyName;
    private MJButton date;
    private MJButton pageNumber;
    private MJButton modelName;
    private MJButton editButton;

    /**
     * Text component that annotation insertions target; it starts as the header field and changes
     * on each click recorded by PageAnnotationMouseAdapter.
     */
    private Component lastClickedComponent;   

    public PageAnnotationTab(DiagramPrintPreferences printPreferences) {
        this.printPreferences = printPreferences;
        layoutPanel();
    }

    private void layoutPanel() {
        this.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        this.setLayout(new BorderLayout(0, 0));
        
        MJPanel headerPanel = new MJPanel();
        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.Y_AXIS));
        headerLabel = new MJLabel("Header:");
        headerField = new MJTextField(10);
        // Makes the header field the insertion target until the user clicks another control.
        setLastClickedComponent(headerField);
        footerLabel = new MJLabel("Footer:");
        footerField = new MJTextField(10);
        MJLabel notesLabel = new MJLabel("Diagram Notes:");
        // The combo box holds the NOTES_LOC strings themselves, so its selected item is a String
        // that can be cast, compared with those entries and stored as notesLocation.
        notesLocationBox = new MJComboBox(DiagramPrintPreferences.NOTES_LOC);
        notes = new MJTextArea(3, 10);
        notesScrollPane = BDEUtil.createScrollPane(notes);
        showNotes = new MJCheckBox("Include diagram notes on first page only.", true);
      
        //icons
        ImageIcon editIcon = new ImageIcon(getClass().getResource(editIconImage));
        ImageIcon authorIcon = new ImageIcon(getClass().getResource(authorIconImage));
        ImageIcon companyIcon = new ImageIcon(getClass().getResource(companyIconImage));
        ImageIcon dateIcon = new ImageIcon(getClass().getResource(dateIconImage));
        ImageIcon pageIcon = new ImageIcon(getClass().getResource(pageIconImage));
        ImageIcon modelIcon = new ImageIcon(getClass().getResource(modelIconImage));
        
        
        // Each button carries its action code and sends its events to this panel, which dispatches
        // them in actionPerformed.
        authorName = createAndConfigureButton("Author", authorIcon, 
                                       "Insert author name", AUTHOR, "PageAnnotationTab_Author_Button", this, true, false);
        companyName = createAndConfigureButton("Organization", companyIcon, 
                                       "Insert organization name", COMPANY, "PageAnnotationTab_Company_Button", this,
                                       true, false);
        date = createAndConfigureButton("Date", dateIcon, 
                                "Insert date", DATE, "PageAnnotationTab_Date_Button", this, true, false);
        pageNumber = createAndConfigureButton("Page", pageIcon, 
                                      "Insert page number", PAGE, "PageAnnotationTab_Page_Button", this, true, false);
        modelName = createAndConfigureButton("Model", modelIcon, 
                                     "Insert model name", MODEL, "PageAnnotationTab_Model_Button", this, true, false);
        editButton = createAndConfigureButton("Edit", editIcon, "Edit format of annotation e.g. date, page number etc.",
                                      EDIT, "PageAnnotationTab_Edit_Button", this, true, false);
        
        // The combo box is not built by createAndConfigureButton, so its action code and listener
        // are attached here.
        notesLocationBox.putClientProperty(ACTION, new Integer(NOTES_LOCATION));
        notesLocationBox.addActionListener(this);
        
        // One adapter serves all five controls, since it only records the clicked component.
        PageAnnotationMouseAdapter pageAnnotationMouseAdapter = new PageAnnotationMouseAdapter();
        
        headerField.addMouseListener(pageAnnotationMouseAdapter);
        footerField.addMouseListener(pageAnnotationMouseAdapter);
        notes.addMouseListener(pageAnnotationMouseAdapter);
        showNotes.addMouseListener(pageAnnotationMouseAdapter);
        notesLocationBox.addMouseListener(pageAnnotationMouseAdapter);
        MJToolBar toolBar = new MJToolBar();
        toolBar.add(editButton);
        toolBar.addSeparator();
        toolBar.add(authorName);
        toolBar.addSeparator();
        toolBar.add(companyName);
        toolBar.addSeparator();
        toolBar.add(pageNumber);
        toolBar.addSeparator();
        toolBar.add(modelName);
        toolBar.addSeparator();
        toolBar.add(date);
        toolBar.setAlignmentX(Component.LEFT_ALIGNMENT);
        toolBar.setFloatable(false);
        toolBar.setMorePopupEnabled(true);
        
        // Initial widget values come from the preferences; later changes to the preferences need
        // loadPrintPreferencesFromObject to appear.
        headerField.setText(printPreferences.getHeader());
        footerField.setText(printPreferences.getFooter());
        notesLocationBox.setSelectedItem(printPreferences.getNotesLocation());
        notes.setText(printPreferences.getNotes());
        // The first-page check box is enabled only when notes are included, the same rule
        // locationAction applies whenever the selection changes.
        showNotes.setEnabled(!((String)notesLocationBox.getSelectedItem()).equals(DiagramPrintPreferences.NOTES_LOC[DiagramPrintPreferences.NOTES_LOCATION_DONT_INCLUDE]));
        showNotes.setSelected(printPreferences.isDiagramNotesOnFirstPageOnly());
        
        headerLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        headerField.setAlignmentX(Component.LEFT_ALIGNMENT);
        footerLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        footerField.setAlignmentX(Component.LEFT_ALIGNMENT);
        notesLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        notesLocationBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        notesScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        showNotes.setAlignmentX(Component.LEFT_ALIGNMENT);
        showNotes.setBorder(null);
        showNotes.setFocusPainted(false);
        notes.setFont(notesLabel.getFont());
        
        headerField.setName("PageAnnotationTab_Header_TextField");
        footerField.setName("PageAnnotationTab_Footer_TextField");
        
        notesLabel.setName("PageAnnotationTab_NotesLabel");
        notesLocationBox.setName("PageAnnotationTab_Notes_Location_ComboBox");
       
        notes.setName("PageAnnotationTab_Notes_TextArea");
        showNotes.setName("PageAnnotationTab_ShowNotes_CheckBox");
        
        //now make the top panel
        headerPanel.add(toolBar);
        headerPanel.add(headerLabel);
        headerPanel.add(headerField);
        headerPanel.add(Box.createRigidArea(BOX_LAYOUT_SPACE));
        headerPanel.add(footerLabel);
        headerPanel.add(footerField);
        headerPanel.add(Box.createRigidArea(BOX_LAYOUT_SPACE));
        headerPanel.add(notesLabel);
        headerPanel.add(Box.createRigidArea(BOX_LAYOUT_SPACE1));
        
        MJPanel innerPanel = new MJPanel(new BorderLayout(0,0));
        
        innerPanel.add(headerPanel, BorderLayout.NORTH);
        
        //now make the bottom panel
        MJPanel notesPanel = new MJPanel();
        notesPanel.setLayout(new BoxLayout(notesPanel, BoxLayout.Y_AXIS));
        notesPanel.add(Box.createRigidArea(BOX_LAYOUT_SPACE));
        notesPanel.add(notesLocationBox);
        notesPanel.add(Box.createRigidArea(BOX_LAYOUT_SPACE1));
        notesPanel.add(showNotes);
        notesPanel.add(Box.createRigidArea(BOX_LAYOUT_SPACE1));
        
        MJPanel pnlInsideNotesScrollPane = new MJPanel(new BorderLayout(0,0));
        // Gives the notes area a preferred height of 100 pixels; placed in the center of a
        // BorderLayout, it also takes any extra space.
        notesScrollPane.setPreferredSize(new Dimension(headerField.getPreferredSize().height, 100));
        pnlInsideNotesScrollPane.add(notesScrollPane, BorderLayout.CENTER);
        
        // Stacks the header part on top, the notes text area in the middle and the location box
        // with its check box at the bottom.
        innerPanel.add(pnlInsideNotesScrollPane, BorderLayout.CENTER);
        innerPanel.add(notesPanel, BorderLayout.SOUTH);
        
        this.add(createInstructions(), BorderLayout.NORTH);
        this.add(innerPanel, BorderLayout.CENTER);
    }
    
    
    /**
     * Builds a toolbar button tagged with an action code under ACTION, so that actionPerformed, or
     * another listener passed in, can tell which button fired.
     */
    protected MJButton createAndConfigureButton(String text, Icon image, 
                                  String tip, int action, String name, ActionListener aListener, boolean flyOver, boolean focusTrav){
        MJButton button = new MJButton(text, image);
        button.setName(name);
        button.setToolTipText(tip);
        button.putClientProperty(ACTION, new Integer(action));
        button.addActionListener(aListener);
        button.setFlyOverAppearance(flyOver);
        button.setFocusTraversable(focusTrav);
        return button;
    }
    
    private MJPanel createInstructions() {
        String text = "To edit user information click Edit." + 
        "To insert an annotation, position the cursor in a text field and click an annotation button.";
        
        MJPanel instructionsPanel = new MJPanel(new BorderLayout(0,0));
        instructionsPanel.add(BDEUtil.createInstructions(text), BorderLayout.CENTER); 
        instructionsPanel.setBorder(BorderFactory.createCompoundBorder(new ToolbarBorder(),
                                                                   BorderFactory.createEmptyBorder(2, 0, 4, 0)));
        return instructionsPanel;
    }
    
    
    
    public void actionPerformed(ActionEvent actionEvent) {
        // Every event source registered with this listener must be a JComponent holding an Integer
        // under ACTION; codes outside the cases are ignored.
        Integer action = (Integer)((JComponent)actionEvent.getSource()).getClientProperty(ACTION);

        switch (action.intValue()) {
        case EDIT:  editAction();
            break;
        case AUTHOR:  authorAction();
            break;
        case COMPANY: companyAction();
            break;
        case DATE:  dateAction();
            break;
        case MODEL:  modelAction();
            break;
        case PAGE:  pageAction();
            break;
        case NOTES_LOCATION: locationAction((MJComboBox)actionEvent.getSource());
            break;
        }
    }
    
    /**
     * Enables the first-page check box exactly when the chosen location is not the "Don't include
     * notes" entry.
     */
    private void locationAction(MJComboBox notesLocationBox){
        String selectedOption = (String)(notesLocationBox.getSelectedItem());
        showNotes.setEnabled(!selectedOption.equals(DiagramPrintPreferences.NOTES_LOC[DiagramPrintPreferences.NOTES_LOCATION_DONT_INCLUDE]));
    }
    
    private void companyAction(){
        // Each inserted value ends with a space, which separates consecutive insertions.
        updateTextInComponent(getLastClickedComponent(), printPreferences.getCompanyName() + " ");
    }
    private void dateAction(){
        // Fills the stored date pattern with the current time and inserts the result. For the
        // pattern mm-dd-yyyy:HH:MM:SS, the text becomes month-day-year:hour:minute:second followed
        // by AM or PM.
        Date today = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(today);
            String datePattern = printPreferences.getDateformat();
        // Calendar.MONTH counts from zero, so one is added to get the usual 1 to 12.
        int numericMonth = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int yearValue = calendar.get(Calendar.YEAR);
        // Calendar.HOUR is on a 12-hour clock running 0 to 11, which is why AM or PM is appended.
        int hour = calendar.get(Calendar.HOUR);
        int mins  = calendar.get(Calendar.MINUTE);
        int secs = calendar.get(Calendar.SECOND);
        String ampm = ""; 
        if(calendar.get(Calendar.AM_PM)==Calendar.AM)
            ampm = "AM";
        else 
            ampm = "PM";
        String theMonth = getStringRepresentation(numericMonth);
        String theDay = getStringRepresentation(day);
        String theHour = getStringRepresentation(hour);
        String theMins = getStringRepresentation(mins);
        String theSecs = getStringRepresentation(secs);
        String twoDigitYearValue = gettwoDigitStringRepresentationofYear(yearValue);
        // replaceAll is case-sensitive, so lowercase mm for the month and uppercase MM for minutes
        // never collide. yyyy must be replaced before yy, or a four-digit year field would turn
        // into two two-digit years.
        datePattern = datePattern.replaceAll("mm", theMonth);
        datePattern = datePattern.replaceAll("dd", theDay);
        datePattern = datePattern.replaceAll("yyyy", getStringRepresentation(yearValue));
        datePattern = datePattern.replaceAll("yy", twoDigitYearValue);
        datePattern = datePattern.replaceAll("HH", theHour);
        datePattern = datePattern.replaceAll("MM", theMins);
        // The AM or PM marker is added only where the pattern contains SS, so date-only formats
        // get no time suffix.
        datePattern = datePattern.replaceAll("SS", theSecs + " " + ampm);
        updateTextInComponent(getLastClickedComponent(), datePattern + " ");
    }
    /**
     * Drops the first two characters of the year's decimal text, so a four-digit year keeps its
     * last two digits.
     */
    private String gettwoDigitStringRepresentationofYear(int yearValue){
        Integer datevalue = new Integer(yearValue);
        String dateString = datevalue.toString();
        String reqdstring = dateString.substring(2);
        return reqdstring;
    }
    /**
     * Pads values below ten with a leading zero, so 7 becomes 07, while 12 and a four-digit year
     * are returned as they are.
     */
    public String getStringRepresentation(int value){
        String strVal = "";
        if (value<10)
            strVal ="0" + new Integer(value).toString();
        else
            strVal = new Integer(value).toString();
            return strVal;
    }
    private void authorAction(){
        updateTextInComponent(getLastClickedComponent(), printPreferences.getAuthorName() + " ");
    }
    protected void modelAction(){
        // Inserts the literal $Model token, not a resolved name.
        updateTextInComponent(getLastClickedComponent(), "$Model" + " ");
    }
    private void pageAction(){
        // Inserts the chosen page number pattern as it is, including its # characters.
        updateTextInComponent(getLastClickedComponent(), printPreferences.getPageFormat() + " ");
    }
    /**
     * The dialog edits the same preferences object, so a changed author, organization or format
     * shows up in the next insertion.
     */
    private void editAction(){
        editButton.setFlyOverAppearance(true);
        CustomizePageAnnotationDialog customizePageAnnotationDialog 
            = new CustomizePageAnnotationDialog(printPreferences);
        customizePageAnnotationDialog.showAsDialog(BDEUtil.getFrame(this));
    }
    
    /**
     * Inserts at the caret and moves the caret past the insertion. For text abcd with the caret at
     * 2, inserting X plus a space gives abX cd with the caret at 4. setText replaces the whole
     * text, so the caret is placed explicitly afterwards. A null or non-text component leaves
     * everything unchanged.
     */
    protected void updateTextInComponent(Component component, String insertString){
        if (component!=null && component instanceof JTextComponent){
            JTextComponent textComponent = (JTextComponent)component;
            StringBuffer textStringBuffer = new StringBuffer(textComponent.getText());
            int start = textComponent.getCaretPosition();
            textStringBuffer.insert(start, insertString);
            int length = insertString.length();
            int newCaretPosition = start + length;
            textComponent.setText(textStringBuffer.toString());
            textComponent.setCaretPosition(newCaretPosition);
        }
    }
    
    /**
     * Copies the widgets into the preferences object; until this runs, edits exist only in the
     * widgets.
     */
    public void savePrintPreferencesInObject(){
        printPreferences.setHeader(headerField.getText());
        printPreferences.setFooter(footerField.getText());
        printPreferences.setNotes(notes.getText());
        printPreferences.setNotesLocation((String)notesLocationBox.getSelectedItem());
        printPreferences.setDiagramNotesOnFirstPageOnly(showNotes.isSelected());
    }
    
    /**
     * Pushes the stored preferences back into the widgets, overwriting any unsaved edits.
     */
    public void loadPrintPreferencesFromObject(){
        headerField.setText(printPreferences.getHeader());
        footerField.setText(printPreferences.getFooter());
        notes.setText(printPreferences.getNotes());
        notesLocationBox.setSelectedItem(printPreferences.getNotesLocation());
        showNotes.setSelected(printPreferences.isDiagramNotesOnFirstPageOnly());
    }
    
    public void setLastClickedComponent(Component component){
        lastClickedComponent = component;
    }
    
    public Component getLastClickedComponent(){
        return lastClickedComponent;
    }
    
    /**
     * Records whichever listened-to control was clicked as the insertion target. If that control
     * is not a text component, the insertion buttons do nothing until a text field is clicked
     * again.
     */
    class PageAnnotationMouseAdapter extends MouseAdapter{
        public PageAnnotationMouseAdapter() {}

        public void mouseClicked(MouseEvent e) 
        {
            Component component = e.getComponent();
            setLastClickedComponent(component);
        }
    }
}
