/*
 * Builds the alignment tool panel: a row of six align buttons above two distribute rows, each row
 * holding four distribute buttons and an editable spacing combo box. Align buttons wrap
 * AlignAction. Distribute buttons wrap DistributeAction and receive this panel, whose
 * getHorizontalSpace and getVerticalSpace report the chosen spacing. Both combo boxes send their
 * events to actionPerformed, which uses a client-property tag to route each one to doAction.
 * doAction validates the entry, moves it to the front of the list and caps the list length, while
 * ignoreEvents mutes the events fired by the panel's own edits.
 */
package com.mathworks.bde.components.alignmenttool;

import com.mathworks.bde.actions.BDEAppContext;
import com.mathworks.bde.util.BDEUtil;
import com.mathworks.bde.util.ToolbarBorder;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJToolBar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ToolTipManager;

public class AlignmentPanel extends MJPanel implements DistributeInterface, ActionListener
{
   /**
    * Client-property key that tags each combo box with its axis, VERTICAL or HORIZONTAL.
    */
   private static final String ACTION = "ACTION";
   private static final int VERTICAL = 0;
   private static final int HORIZONTAL = 1;
   /**
    * Starting list for both combo boxes. Entry 0 is the evenly spaced choice that every check
    * compares against; the rest are starting pixel values.
    */
   private static Object[] comboElements = {"evenly spaced", "14", "25", "50"};
   private static final int EVEN = 0;

   /**
    * Upper bound on the entries in a combo box; doAction drops the last entry once an insert goes
    * past it.
    */
   private int maxNumberOfItems = 10;
   /**
    * True while this class changes a combo box's items or selection itself, so the action events
    * those changes fire are not handled as user input.
    */
   private boolean ignoreEvents = false;
   /**
    * The last accepted entry for each combo box; any rejected entry is replaced by it. Both start
    * as evenly spaced.
    */
   private String horizontalLastValidItem = comboElements[EVEN].toString();
   private String verticalLastValidItem = comboElements[EVEN].toString();
   private MJComboBox verticalComboBox;
   private MJComboBox horizontalComboBox;
   private MJLabel verticalPixelLabel, horizontalPixelLabel;
   private BDEAppContext context;

   private static Insets buttonInsets = new Insets(1, 1, 2, 1);

   public AlignmentPanel(BDEAppContext context)
   {
      super();
      this.context = context;
      layoutPanel();
   }

   private void layoutPanel()
   {
      this.setLayout(new BorderLayout(0,0));
      // ToolTipManager's shared instance is global, so this 4-second dismiss delay applies to
      // every tooltip in the application, not just these buttons.
      ToolTipManager.sharedInstance().setDismissDelay(4000);

      MJPanel content = new MJPanel( new BorderLayout(0,0));
      // The align section sits above the distribute section, and the whole content scrolls as one.
      content.add(createAlignPanel(),BorderLayout.NORTH);
      content.add(createDistributePanel(),BorderLayout.CENTER);

      MJScrollPane scrollPane = BDEUtil.createScrollPane(content);
      scrollPane.setBorder(null);
      this.add(scrollPane,BorderLayout.CENTER);
   }

   private MJPanel createAlignPanel()
   {
      MJPanel alignInnerPanel = new MJPanel(new BorderLayout(0,4));
      alignInnerPanel.setBorder(
         BorderFactory.createCompoundBorder(
            new ToolbarBorder(),
            BorderFactory.createEmptyBorder(2,0,4,0)));

      MJPanel horizontal = new MJPanel();
      horizontal.setLayout(new BoxLayout(horizontal,BoxLayout.X_AXIS));

      MJButton leftBtn = createAlignButton(AlignmentAction.LEFT_VERTICAL,"AlignmentTool_LeftVertical_Button");
      MJButton centerBtn = createAlignButton(AlignmentAction.CENTER_VERTICAL,"AlignmentTool_CenterVertical_Button");
      MJButton rightBtn = createAlignButton(AlignmentAction.RIGHT_VERTICAL,"AlignmentTool_RightVertical_Button");
      MJButton topBtn = createAlignButton(AlignmentAction.TOP_HORIZONTAL,"AlignmentTool_TopHorizontal_Button");
      MJButton centerHorizBtn = createAlignButton(AlignmentAction.CENTER_HORIZONTAL,"AlignmentTool_CenterHorizontal_Button");
      MJButton bottomBtn = createAlignButton(AlignmentAction.BOTTOM_HORIZONTAL,"AlignmentTool_BottomHorizontal_Button");

      // Buttons run left to right in the order of the type codes 0 to 5.
      horizontal.add(leftBtn);
      horizontal.add(centerBtn);
      horizontal.add(rightBtn);
      horizontal.add(topBtn);
      horizontal.add(centerHorizBtn);
      horizontal.add(bottomBtn);

      // Placing the row at BorderLayout NORTH keeps it at its preferred height rather than
      // stretching it.
      MJPanel temp = new MJPanel(new BorderLayout(0,0));
      temp.add(horizontal,BorderLayout.NORTH); 

      MJLabel label = new MJLabel("Align Blocks:");
      label.setBorder(BorderFactory.createEmptyBorder(1,4,0,0));

      alignInnerPanel.add(label,BorderLayout.NORTH);
      alignInnerPanel.add(temp,BorderLayout.CENTER);
      return alignInnerPanel;
   }

   private MJPanel createDistributePanel()
   {
      MJPanel distributeInnerPanel = new MJPanel(new BorderLayout(0,4));
      // Two equal rows, with vertical distribution first and horizontal second.
      MJPanel innerPanel_north = new MJPanel(new GridLayout(2,1,0,4));
      MJPanel innerPanel_north_vertical = new MJPanel();
      innerPanel_north_vertical.setLayout(new BoxLayout(innerPanel_north_vertical,BoxLayout.X_AXIS));
      MJPanel innerPanel_north_horizontal = new MJPanel();
      innerPanel_north_horizontal.setLayout(new BoxLayout(innerPanel_north_horizontal,BoxLayout.X_AXIS));

      MJPanel leftVerticalComboPanel = new MJPanel(new FlowLayout(FlowLayout.LEFT,4,0));
      MJPanel leftHorizontalComboPanel = new MJPanel(new FlowLayout(FlowLayout.LEFT,4,0));
      leftVerticalComboPanel.setBorder(BorderFactory.createEmptyBorder(4,0,0,0));
      leftHorizontalComboPanel.setBorder(BorderFactory.createEmptyBorder(4,0,0,0));

      MJButton leftDistributeBtn = createDistributeButton(AlignmentAction.LEFT_VERTICAL,"AlignmentTool_LeftDistribute_Button");
      MJButton centerDistributeBtn = createDistributeButton(AlignmentAction.CENTER_VERTICAL,"AlignmentTool_CenterVertDistribute_Button");
      MJButton rightDistributeBtn = createDistributeButton(AlignmentAction.RIGHT_VERTICAL,"AlignmentTool_RightDistribute_Button");
      MJButton innerDistributeVertBtn = createDistributeButton(AlignmentAction.INNER_VERTICAL,"AlignmentTool_InnerVertDistribute_Button");

      MJButton topDistributeBtn = createDistributeButton(AlignmentAction.TOP_HORIZONTAL,"AlignmentTool_TopDistribute_Button");
      MJButton centerDistributeHorizBtn = createDistributeButton(AlignmentAction.CENTER_HORIZONTAL,"AlignmentTool_CenterHorizDistribute_Button");
      MJButton bottomDistributeBtn = createDistributeButton(AlignmentAction.BOTTOM_HORIZONTAL,"AlignmentTool_BottomDistribute_Button");
      MJButton innerDistributeHorizBtn = createDistributeButton(AlignmentAction.INNER_HORIZONTAL,"AlignmentTool_InnerHorizDistribute_Button");

      verticalComboBox = new MJComboBox(comboElements);
      verticalComboBox.setEditable(true);
      verticalComboBox.setName("AlignmentTool_VerticalSpacing_ComboBox");
      // Tags the combo box with its axis so that the shared actionPerformed can tell the two
      // apart.
      verticalComboBox.putClientProperty(ACTION, new Integer(VERTICAL));
      verticalComboBox.addActionListener(this);

      horizontalComboBox = new MJComboBox(comboElements);
      horizontalComboBox.setEditable(true);
      horizontalComboBox.setName("AlignmentTool_HorizontalSpacing_ComboBox");
      horizontalComboBox.putClientProperty(ACTION, new Integer(HORIZONTAL));
      horizontalComboBox.addActionListener(this);

      innerPanel_north_vertical.add(leftDistributeBtn);
      innerPanel_north_vertical.add(centerDistributeBtn);
      innerPanel_north_vertical.add(rightDistributeBtn);
      innerPanel_north_vertical.add(innerDistributeVertBtn);
      leftVerticalComboPanel.add(new MJLabel("Space:"));
      leftVerticalComboPanel.add(verticalComboBox);
      verticalPixelLabel = new MJLabel("pixels");
      // The pixels label starts disabled because the initial selection is evenly spaced;
      // actionPerformed enables it once a number is chosen.
      verticalPixelLabel.setEnabled(false);
      verticalPixelLabel.setName("AlignmentTool_VerticalPixel_Label");
      leftVerticalComboPanel.add(verticalPixelLabel);
      innerPanel_north_vertical.add(leftVerticalComboPanel);  

      innerPanel_north_horizontal.add(topDistributeBtn);   
      innerPanel_north_horizontal.add(centerDistributeHorizBtn);
      innerPanel_north_horizontal.add(bottomDistributeBtn);
      innerPanel_north_horizontal.add(innerDistributeHorizBtn); 
      leftHorizontalComboPanel.add(new MJLabel("Space:"));
      leftHorizontalComboPanel.add(horizontalComboBox);
      horizontalPixelLabel = new MJLabel("pixels");
      horizontalPixelLabel.setEnabled(false);
      horizontalPixelLabel.setName("AlignmentTool_HorizontalPixel_Label");
      leftHorizontalComboPanel.add(horizontalPixelLabel);
      innerPanel_north_horizontal.add(leftHorizontalComboPanel);

      innerPanel_north.add(innerPanel_north_vertical);
      innerPanel_north.add(innerPanel_north_horizontal);

      MJPanel innerPanelNorth = new MJPanel(new BorderLayout(0,0));
      innerPanel_north.setBorder(BorderFactory.createEmptyBorder(0,0,4,0));
      innerPanelNorth.add(innerPanel_north, BorderLayout.NORTH); 

      MJLabel label = new MJLabel("Distribute Blocks:");
      label.setBorder(BorderFactory.createEmptyBorder(2,4,0,0));

      distributeInnerPanel.add(label,BorderLayout.NORTH);
      distributeInnerPanel.add(innerPanelNorth,BorderLayout.CENTER);
      return distributeInnerPanel;
   }

   private MJButton createAlignButton(int type,String name)
   {
      // Each button gets its own action instance, bound to a single alignment type.
      Action action = new AlignAction(context,type);
      MJButton button = new MJButton(action);
      return configureButton(button,name);
   }

   private MJButton createDistributeButton(int type, String name)
   {
      // This panel is passed in as the DistributeInterface for the new action.
      Action action = new DistributeAction(context,this,type);
      MJButton button = new MJButton(action);
      return configureButton(button,name);
   }

   private MJButton configureButton(MJButton button, String name)
   {
      button.setMargin(buttonInsets);
      button.setName(name);
      // The buttons show only their icons; the action's short description remains as the tooltip.
      button.hideText();
      MJToolBar.configureButton(button);
      return button;
   }

   /**
    * Handles events from both combo boxes. The axis tag picks which last-valid value to update,
    * and that axis's pixels label is enabled only when the value is a number rather than evenly
    * spaced.
    */
   public void actionPerformed(ActionEvent e)
   {
      MJComboBox source = (MJComboBox)e.getSource();
      Integer integer = (Integer)source.getClientProperty(ACTION);
      switch(integer.intValue())
      {
         case VERTICAL:
            verticalLastValidItem = doAction(verticalComboBox,e,verticalLastValidItem);
            verticalPixelLabel.setEnabled(!verticalLastValidItem.equals(comboElements[EVEN]));
            break;
         case HORIZONTAL:
            horizontalLastValidItem = doAction(horizontalComboBox,e,horizontalLastValidItem);
            horizontalPixelLabel.setEnabled(!horizontalLastValidItem.equals(comboElements[EVEN]));
            break;
      }
   }

   /**
    * Validates the current entry of comboBox and returns the value to keep as the last valid one;
    * this is either the new entry or lastValidItem when the entry is empty or rejected.
    */
   public String doAction(MJComboBox comboBox, ActionEvent evt, String lastValidItem)
   {
      // Events fired by this method's own edits below, or by the init methods, come back through
      // here and change nothing.
      if(ignoreEvents)
      {
         return lastValidItem;
      }

      String selectedItem = "";

      // When the combo box itself fired the event, its selected item is read; otherwise the
      // editor's typed text is read.
      if(evt.getSource() instanceof MJComboBox)
         selectedItem = (String)comboBox.getSelectedItem();
      else 
         selectedItem = (String)comboBox.getEditor().getItem();

      if(selectedItem == null || selectedItem.equals(""))
         return lastValidItem;

      // Text that is neither an int accepted by isint nor the evenly spaced entry is rejected by
      // restoring the last valid selection.
      if(!BDEUtil.isint(selectedItem) && !selectedItem.equals(comboElements[EVEN]))
      {
         comboBox.setSelectedItem(lastValidItem);
         return lastValidItem;
      }

      if(BDEUtil.isint(selectedItem) && !selectedItem.equals(comboElements[EVEN]))
      {
         // Negative numbers are rejected the same way, so only zero and positive values pass,
         // which leaves -1 free to mean evenly spaced in getHorizontalSpace and getVerticalSpace.
         if(BDEUtil.str2double(selectedItem) < 0)
         {
            comboBox.setSelectedItem(lastValidItem);
            return lastValidItem;
         }
      }

      // The remove, insert and select calls below fire action events that come back into doAction;
      // this flag makes those calls return at once.
      ignoreEvents = true;

      // Orders the list most recent first, with evenly spaced kept at index 0 and any number moved
      // to index 1. For example, choosing 25 from [evenly spaced, 14, 25, 50] gives [evenly
      // spaced, 25, 14, 50]. A newly typed 30 has nothing to remove and is simply inserted at
      // index 1.
      int index = 1;
      if(selectedItem.equals(comboElements[EVEN]))
         index = 0;

      comboBox.removeItem(selectedItem);
      comboBox.insertItemAt(selectedItem,index);
      comboBox.setSelectedItem(selectedItem);

      // Each call adds at most one entry, so removing the last (oldest) entry keeps the list at or
      // below maxNumberOfItems.
      int comboBoxTotal = comboBox.getItemCount();
      if(comboBoxTotal > maxNumberOfItems)
         comboBox.removeItemAt(comboBoxTotal-1);
      
      ignoreEvents = false;

      return selectedItem;
   }

   public String[] getHorizontalSpacing()
   {
      // Returns every entry in display order, the same form that initHorizontalSpacing accepts.
      String[] returnVals = new String[horizontalComboBox.getItemCount()];
      for(int i = 0; i < horizontalComboBox.getItemCount(); i++)
         returnVals[i] = (String)horizontalComboBox.getItemAt(i);

      return returnVals;
   }

   public String[] getVerticalSpacing()
   {
      // Returns every entry in display order, the same form that initVerticalSpacing accepts.
      String[] returnVals = new String[verticalComboBox.getItemCount()];
      for(int i = 0; i < verticalComboBox.getItemCount(); i++)
         returnVals[i] = (String)verticalComboBox.getItemAt(i);

      return returnVals;
   }

   public void initHorizontalSpacing(String[] items)
   {
      // Replaces the entries with the given list and resets the selection and the last valid value
      // to evenly spaced.
      ignoreEvents = true;   // don't want the action events firing here
      horizontalComboBox.removeAllItems();
      for(int i = 0; i < items.length; i++)
         horizontalComboBox.addItem(items[i]);
      horizontalComboBox.setSelectedItem(comboElements[EVEN]);
      horizontalLastValidItem = comboElements[EVEN].toString();
      horizontalPixelLabel.setEnabled(false);
      ignoreEvents = false;
   }

   public void initVerticalSpacing(String[] items)
   {
      // Replaces the entries with the given list and resets the selection and the last valid value
      // to evenly spaced.
      ignoreEvents = true;   // don't want the action events firing here
      verticalComboBox.removeAllItems();
      for(int i = 0; i < items.length; i++)
         verticalComboBox.addItem(items[i]);
      verticalComboBox.setSelectedItem(comboElements[EVEN]);
      verticalLastValidItem = comboElements[EVEN].toString();
      verticalPixelLabel.setEnabled(false);
      ignoreEvents = false;
   }

   public int getHorizontalSpace()
   {
      // Returns -1 for evenly spaced and otherwise the selected entry parsed as an int, for
      // example 25; text that Integer.valueOf can't parse throws NumberFormatException.
      String selectedItem = (String)horizontalComboBox.getSelectedItem();
      if(selectedItem.equals(comboElements[EVEN]))
         return -1;
      return Integer.valueOf(selectedItem).intValue();
   }

   public int getVerticalSpace()
   {
      // Works the same way as getHorizontalSpace, for the vertical combo box.
      String selectedItem = (String)verticalComboBox.getSelectedItem();
      if(selectedItem.equals(comboElements[EVEN]))
         return -1;
      return Integer.valueOf(selectedItem).intValue();
   }
}
