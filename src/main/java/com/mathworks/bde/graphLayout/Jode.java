package com.mathworks.bde.graphLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Adaptive integrator: an Euler predictor with a trapezoidal corrector. It assumes the derivative
 * of the first half of the state is the second half.
 */
public final class Jode
	{

	private double tolerance = 1.0; /*tolerance on error per unit time*/
	private double stepSize = 3.0;
	private double[] dxdt;
	private double[] predictedDxdt;
	private double[] ftndxdt;
	private double[] newState;
	private double[] currentState; /*state vector*/
	private double errormagnitude;
	private double tNow;
	private DerivitiveProvider derivitiveProvider;
	private double lowestEnergy = Double.POSITIVE_INFINITY;
	private double timeOfLastEnergyMin = 0.0;

	public Jode(DerivitiveProvider derivitiveProvider)
		{
		super();
		// The array returned by getState is advanced in place by takeOneStep.
		currentState = derivitiveProvider.getState();
		this.derivitiveProvider = derivitiveProvider;
		int stateLength = currentState.length;
		dxdt = new double[stateLength];
		predictedDxdt = new double[stateLength];
		ftndxdt = new double[stateLength];
		// Requires a non-empty state.
		ftndxdt[0] = Double.POSITIVE_INFINITY;
		newState = new double[stateLength];
		derivitiveProvider.calculateDerivitive(dxdt, currentState);
		tNow = 0.0;
		}

	public boolean converged()
		{
		// Converged once no new energy minimum has appeared for more than 1000 time units.
		if ((tNow - timeOfLastEnergyMin) > 1000.0)
			{
			return true;
			}
		return false;
		}

	public void takeOneStep()
		{
		predictDerivitive();

		/*now loop calculating a fcnn derivative and adjusting step size until error is within tolerance*/
		double energy;
		double updateFactor;
		do
			{
			if (stepSize < 1.0E-5)
				{/*treat step size as zero*/
				}
			calculateNextState();
			/*The ddot coresponding to the potential derivitive*/
			energy = derivitiveProvider.calculateDerivitive(ftndxdt, newState);
			errormagnitude = calculateErrorMagnitude();

			/*Scale errormagnitude for ste size*/
			errormagnitude *= stepSize;

			/*New step size predicted*/
			double diff = .95 * tolerance / errormagnitude;

			// Step change is clamped to the range 0.3 to 4. For example, an error of 10 against a
			// tolerance of 1 gives 0.095, which is raised to 0.3.
			updateFactor = Math.max(Math.min(diff, 4.0), 0.3);

			// Shrinks and retries until the error is within tolerance or the step is at most 1e-5.
			if ((stepSize > 1.0E-5) && (errormagnitude > tolerance))
				{
				stepSize *= updateFactor;
				} else
				{
				break;
				}
			} while (true);
		if (energy < lowestEnergy)
			{
			lowestEnergy = energy;
			timeOfLastEnergyMin = tNow;
			}
		tNow += stepSize;
		for (int i = 0; i < currentState.length; i++)
			{
			/*	Y = Y + (h/2)*(dydt + ddydt)*/
			currentState[i] = currentState[i]
					+ ((stepSize * (dxdt[i] + ftndxdt[i])) / 2.0);
			}
		/*assign new derivitives*/
		double[] temp = predictedDxdt;
		predictedDxdt = dxdt;
		dxdt = ftndxdt;
		ftndxdt = temp;
		/*scale the step size for the next pass*/
		stepSize *= updateFactor;
		// The next step never drops below 1. For example, an accepted step of 0.5 times 1.2
		// becomes 1.
		stepSize = Math.max(stepSize, 1.0);
		}

	public void printArray(double[] array)
		{
		NumberFormat nf = new DecimalFormat(" ##0E0;-##0E0");
		for (int i = 0; i < array.length; i++)
			{
			if (0 == i % 2)
				{
				System.out.print("--- ");
				}
			System.out.print(nf.format(array[i]) + " ");
			}
		}

	private void predictDerivitive()
		{
		int n = dxdt.length / 2;
		for (int i = 0; i < n; i++)
			{
			predictedDxdt[i] = currentState[i + n] + (stepSize * dxdt[i + n]);
			}
		for (int i = n; i < dxdt.length; i++)
			{
			predictedDxdt[i] = dxdt[i];
			}
		}

	private static double sumOfAbs(double[] a)
		{
		double result = 0.0;
		for (int i = 0; i < a.length; i++)
			{
			result += Math.abs(a[i]);
			if (Double.isNaN(a[i]))
				{
				System.out.println("NAN");
				}
			}
		return result;
		}

	/**
	 * Calculates the candidate state by stepping the current state along the
	 * predicted derivative.
	 */
	private void calculateNextState()
		{
		for (int i = 0; i < currentState.length; i++)
			{
			/*	Y1 + h*dydt1 */
			newState[i] = currentState[i] + (stepSize * predictedDxdt[i]);
			if (Double.isNaN(newState[i]) || Double.isInfinite(newState[i]))
				{
				System.out.println("calculateNextState NAN");
				}
			}
		}

	private double calculateErrorMagnitude()
		{
		/*first calculate the estimated error magnitude association
		  with each state variable at the present time*/
		double errorMagnitude[] = new double[predictedDxdt.length];
		double maxScale = 0.0;
		double maxError = 0.0;
		int n = 4;
		// Four blocks of length/4. When the length is not a multiple of 4, trailing elements are
		// never checked; a length of 10 checks only 8.
		int blk = predictedDxdt.length / n;

		for (int i = 0; i < n; i++)
			{/*initialise the scale*/

			maxScale = 0.0;
			/*scale is the largest derivitive of this block*/
			for (int iv = 0; iv < blk; iv++)
				{
				int index = blk * i + iv;
				if (maxScale < Math.abs(ftndxdt[index]))
					{
					maxScale = Math.abs(ftndxdt[index]);
					}
				}

			/*unscaled errormagnitude in each state variable is the difference between
			  the running prediction and the finished value*/
			for (int iv = 0; iv < blk; iv++)
				{
				int index = blk * i + iv;
				errorMagnitude[index] = Math.abs(predictedDxdt[index]
						- ftndxdt[index]);
				if (errorMagnitude[index] > maxError)
					{
					maxError = errorMagnitude[index];
					}
				}
			}
		return maxError;
		}
	}
