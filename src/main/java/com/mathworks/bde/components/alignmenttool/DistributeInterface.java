/*
 * Supplies the spacing DistributeAction applies; -1 makes it derive spacing.
 */
package com.mathworks.bde.components.alignmenttool;

public interface DistributeInterface{
	public int getVerticalSpace();
	public int getHorizontalSpace();
}
