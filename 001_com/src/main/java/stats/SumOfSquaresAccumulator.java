package stats;

import hh.e_2;
import hh.u_2;

import hj.a_2;

import java.io.Serializable;

import qj.w_2;

/**
 * Incrementally computes the 2nd order statistic (sum of squares) of a set of
 * numbers in a single pass over the data.
 * 
 */
public class SumOfSquaresAccumulator extends a_2 implements Serializable 
{
	/**
	 * sumOfSquares starts at 0.0, and each c0 call adds value squared and increments count.
	 */
	public static final long serialVersionUID=1460986908574398008L;
	public long count=0;
	public double sumOfSquares=0.0;
	
 
	public SumOfSquaresAccumulator() 
	{
	}
	
	/**
	 * Creates a copy of the given accumulator.
	 *
     * @param original  the accumulator (<code>null</code> not permitted).
	 */
	public SumOfSquaresAccumulator(SumOfSquaresAccumulator original) throws u_2
	{
		copyInto(original,this);
	}
	
	
	/**
	 * Copies the source accumulator to the destination.
	 * 
	 * @param source source data accumulator (not null)
	 * @param dest destination (not null)
	 * @throws u_2 
	 */
	public static void copyInto(SumOfSquaresAccumulator source, SumOfSquaresAccumulator dest) 
		throws u_2
	{
		w_2.c(source);
		w_2.c(dest);
		
		// The base-class value from h() is copied through i() before the fields, so the copy
		// matches the source.
		dest.i(source.h());
		dest.count=source.count;
		dest.sumOfSquares=source.sumOfSquares;

	}
	
	public long a()
	{
		return count;
	}
	
	/** Computes the sum of squares of a subset of an array of observations.
	 * @param x the observations
	 * @param start first array index
	 * @param length the number of observations to be used
	 * @throws e_2 
	 */
	public double b(double[] x, int start, int length) throws e_2
	{
		// The stored total is untouched, and NaN comes back when l rejects the arguments. For
		// example, {1,2,3} gives 1+4+9 = 14.
		if (l(x, start, length, true))
		{
			double sos=0.0;
			for (int i=start; i<start+length;i++) sos+=x[i]*x[i];
			return sos;
		}
		else
		{
			return Double.NaN;
		}
	}

	public void c0(double value)
	{
		// Negative values add positively. Magnitudes above about 1.34e154 square to Infinity.
		sumOfSquares+=(value*value);
		count++;
	}
	
	public void clear()
	{
		sumOfSquares=0.0;
		count=0;
	}
	
	public double getResult()
	{
		return sumOfSquares;
	}
	
	public SumOfSquaresAccumulator R()
	{
		SumOfSquaresAccumulator sosa=new SumOfSquaresAccumulator();
		// The returned copy is independent of this accumulator.
		copyInto(this,sosa);
		return sosa;
	}
}
