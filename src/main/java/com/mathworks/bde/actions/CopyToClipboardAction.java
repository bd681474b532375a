package com.mathworks.bde.actions;

import com.mathworks.mwswing.datatransfer.MJClipboard;

import java.awt.event.ActionEvent;

public class CopyToClipboardAction extends BDEAbstractAction
{
  
  public CopyToClipboardAction(BDEAppContext parent)
  {
    super("Copy Diagram to ClipBoard", "value_decrement.gif", parent);
  }

  public void actionPerformed(ActionEvent evt)
  {
    MJClipboard clipboard = MJClipboard.getMJClipboard();
  }
}
