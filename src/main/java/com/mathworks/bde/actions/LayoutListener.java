/*
 * Callbacks for layout progress percentages and for layout completion.
 */
package com.mathworks.bde.actions;

public interface LayoutListener
{
    public void layoutComplete();

    public void layoutPerecentageEvent(double percent);
}
