/*
 * Menu action bound to the N shortcut that opens a new, empty diagram in its own desktop client.
 * The diagram takes the desktop's next free name.
 */
package com.mathworks.bde.clients;

import com.mathworks.bde.diagram.Diagram;
import com.mathworks.mwswing.MJAbstractAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class AddDiagramAction extends MJAbstractAction
{
  private BDEDesktop desktop;

  public AddDiagramAction(BDEDesktop desktop)
  {
    super("New Diagram");
    this.desktop = desktop;
    setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
                                          MENU_SHORTCUT_KEY_MASK, false));
  }

  public void actionPerformed(ActionEvent e)
	{
    // The name is recorded when addClient runs, so the next invocation picks a different one.
    String newDiagName = desktop.getUniqueDiagramName();
    Diagram diag = new Diagram();
    diag.setName(newDiagName);
    DiagramViewDTClient client = new DiagramViewDTClient(newDiagName, diag);
    desktop.addClient(client, newDiagName);
	}
}
