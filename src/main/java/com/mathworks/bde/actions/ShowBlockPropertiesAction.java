/*
 * Opens the standard block property dialog for one block or an array of blocks, owned by the given
 * frame. Both constructors pass a null context, so the action relies only on its stored blocks and
 * frame.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.BlockDialogTabPanel;
import com.mathworks.bde.elements.blocks.Block;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class ShowBlockPropertiesAction extends BDEAbstractAction
	{
	private Block[] block;
	private JFrame frame;

	public ShowBlockPropertiesAction(Block b, JFrame jf)
		{
		super("Properties...", null, null);
		// A single block is wrapped in a one-element array so both constructors feed
		// buildStandardDialogPanel the same way.
		block = new Block[1];
		block[0] = b;
		frame = jf;
		}

	public ShowBlockPropertiesAction(Block[] pBlocks, JFrame jf)
		{
		super("Properties...", null, null);
		block = pBlocks;
		frame = jf;
		}

    public void actionPerformed(ActionEvent e)
		{
		BlockDialogTabPanel.buildStandardDialogPanel(block).showAsDialog(frame);
		}
	}
