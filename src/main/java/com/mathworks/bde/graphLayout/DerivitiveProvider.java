/*
 * Exposes a state array and fills derivatives, returning a double.
 */
package com.mathworks.bde.graphLayout;

public interface DerivitiveProvider
	{

	public abstract double calculateDerivitive(double[] dxdt, double[] x);

	public abstract double[] getState();

	}
