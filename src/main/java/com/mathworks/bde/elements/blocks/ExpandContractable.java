/*
 * Lets a block be toggled between expanded and collapsed and report which.
 */
package com.mathworks.bde.elements.blocks;

public interface ExpandContractable {
  public void expandContract();
  
  public boolean isShowContents();
}
