package com.mathworks.bde.components;

import com.mathworks.bde.elements.blocks.Block;

/**
 * Wrapper around BDEPropertyDialog that has tab specific to block dialogs.
 * This allows users to build a panel with tabs that will be used in
 * dialog for block properties.
 *
 */
public class BlockDialogTabPanel extends BDEPropertyDialog {

  /**
   * Used to create a panel that is not used immediately in a dialog. 
   * Use this to defer dialog instantiation.Call showAsDialog on return object
   * to pop up dialog with tabs.
   * @param block the block 
   * @return a non-null BlockDialogTabPanel instance
   */
  public static  BlockDialogTabPanel buildStandardDialogPanel(Block block) {
    // Each call builds a fresh BlockUI and property panel under a single tab titled "Appearance".
    // No dialog exists until showAsDialog is called on the result.
    BlockDialogTabPanel tabPane = new BlockDialogTabPanel();
    tabPane.add("Appearance", 
      (new BlockUI(block)).getOpenDialogPropertyPanel()
    );
    return tabPane;
  }

  /**
   * 
   * @param blocks array of blocks
   * @return a non-null BlockDialogTabPanel instance
   */
  public static BlockDialogTabPanel buildStandardDialogPanel(Block[] blocks) {
    BlockDialogTabPanel tabPane = new BlockDialogTabPanel();
    tabPane.add("Appearance", 
      (new BlockUI(blocks)).getOpenDialogPropertyPanel()
    );
    return tabPane;
  }

}
