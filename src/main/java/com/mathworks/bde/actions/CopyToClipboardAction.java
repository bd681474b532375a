package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramView;
import com.mathworks.mwswing.datatransfer.MJClipboard;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

public class CopyToClipboardAction extends BDEAbstractAction
{
  
  public CopyToClipboardAction(BDEAppContext parent)
  {
    super("Copy Diagram to ClipBoard", "value_decrement.gif", parent);
  }

  public void actionPerformed(ActionEvent evt)
  {
    MJClipboard clipboard = MJClipboard.getMJClipboard();
    DiagramView view = context.getFocusView();
    if (view == null) return;
    Rectangle bounds = view.getDiagram().getElementsBounds();
    if (bounds.isEmpty()) return;
    final BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    // The clip makes the view paint every element in the image, not just those in its own size.
    // The view paints at its own zoom and offset; both are undone so the image holds the
    // elements at diagram size.
    g.clipRect(0, 0, bounds.width, bounds.height);
    g.translate(-bounds.x - view.getXOffset(), -bounds.y - view.getYOffset());
    g.scale(1 / view.getScale(), 1 / view.getScale());
    view.print(g);
    g.dispose();
    clipboard.setContents(new Transferable() {
      public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { DataFlavor.imageFlavor };
      }
      public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.imageFlavor.equals(flavor);
      }
      public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor))
          throw new UnsupportedFlavorException(flavor);
        return image;
      }
    }, null);
  }
}
