/* Stand-in for the host desktop's MJClipboard: hands on to the system clipboard. */
package com.mathworks.mwswing.datatransfer;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

public class MJClipboard
{
  private static MJClipboard sClipboard;

  private final Clipboard fClipboard;

  private MJClipboard(Clipboard clipboard)
  {
    fClipboard = clipboard;
  }

  public static synchronized MJClipboard getMJClipboard()
  {
    if (sClipboard == null)
      sClipboard = new MJClipboard(Toolkit.getDefaultToolkit().getSystemClipboard());
    return sClipboard;
  }

  public void setContents(Transferable contents, ClipboardOwner owner)
  {
    fClipboard.setContents(contents, owner);
  }
}
