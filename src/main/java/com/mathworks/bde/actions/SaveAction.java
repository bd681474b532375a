/*
 * Saves the focused diagram view as XML to a file the user picks. actionPerformed shows a save
 * dialog filtered to the diagram extension and, on approval, calls saveFile. saveFile opens an
 * encoder through createXMLEncoder, writes the view and closes the stream. Diagram objects are
 * written through DiagramPersistenceDelegate.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.BDEFileChooser;
import com.mathworks.bde.components.DiagramView;
import com.mathworks.bde.components.FileChooserFilter;
import com.mathworks.bde.diagram.Diagram;
import com.mathworks.bde.diagram.DiagramPersistenceDelegate;
import com.mathworks.mwswing.MJFileChooser;

import java.awt.event.ActionEvent;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class SaveAction extends BDEAbstractAction
	{
	// Constructor
	public SaveAction(BDEAppContext ctx)
		{
		super("Save diagram", "save.gif", ctx);
		}

    // Operation
	public void actionPerformed(ActionEvent e)
		{
		DiagramView view = context.getFocusView();
		// Without a focused view, no dialog opens.
		if (view == null)
			return;

		MJFileChooser chooser = new BDEFileChooser("diagram");
		chooser.setDialogType(MJFileChooser.SAVE_DIALOG);
		String[] exts = new String[1];
        exts[0] = "diagram";
        chooser.setFileFilter(new FileChooserFilter(exts, "Diagram .diagram"));

		// On cancel, nothing is saved; on approval, the chosen path is used as the chooser returns
		// it.
		int returnVal = chooser.showSaveDialog(null);
		if (returnVal == MJFileChooser.APPROVE_OPTION)
			saveFile(chooser.getSelectedFile().getAbsolutePath(), view);
		}

    public void saveFile(String filename, DiagramView view){
        try
        {
            // A path that FileOutputStream cannot open throws FileNotFoundException; the trace is
            // printed and nothing is written. close flushes the buffered stream.
            XMLEncoder encoder = createXMLEncoder(filename);
            encoder.writeObject(view);
            encoder.close();
        }
        catch (FileNotFoundException e1) { e1.printStackTrace(); return; }

    }

    /**
     * Protected so a subclass can supply its own encoder; the delegate must be registered before
     * writeObject runs.
     */
    protected XMLEncoder createXMLEncoder(String filename) throws FileNotFoundException {
        XMLEncoder ret = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(filename)));
        ret.setPersistenceDelegate(Diagram.class, new DiagramPersistenceDelegate());
        return ret;
    }

}
