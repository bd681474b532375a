/*
 * Mutable x/y accumulator that repulsiveForce adds force components into.
 */
package com.mathworks.bde.graphLayout;

public final class Force
	{

	public double x = 0.0;
	public double y = 0.0;

	public Force()
		{
		super();
		}
	}
