/*
 * Multiplies the focused view's current scale by a fixed factor; for example, a factor of 1.25
 * applied twice turns 1.0 into 1.5625.
 */
package com.mathworks.bde.actions;

import com.mathworks.bde.components.DiagramView;

import java.awt.event.ActionEvent;

public final class ScaleByAction extends BDEAbstractAction
	{
	// Fields
	private final double scale;

	// Constructor
	public ScaleByAction(BDEAppContext ctx, double prescale)
		{
		super("Scale", "playback_play.gif", ctx);
		scale = prescale;
		}

	// Operation
    public void actionPerformed(ActionEvent e)
		{
		DiagramView comp = context.getFocusView();
		if (comp == null)
			return;
		comp.setScale(comp.getScale() * scale);
		}
	}
