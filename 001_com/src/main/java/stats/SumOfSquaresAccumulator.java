package stats;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.exception.NullArgumentException;

import org.apache.commons.math3.stat.descriptive.AbstractStorelessUnivariateStatistic;

import java.io.Serializable;

import org.apache.commons.math3.util.MathUtils;

/**
 * Incrementally computes the 2nd order statistic (sum of squares) of a set of
 * numbers in a single pass over the data.
 * 
 */
public class SumOfSquaresAccumulator extends AbstractStorelessUnivariateStatistic implements Serializable 
{
	/**
	 * sumOfSquares starts at 0.0, and each increment call adds value squared and increments count.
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
	public SumOfSquaresAccumulator(SumOfSquaresAccumulator original) throws NullArgumentException
	{
		copyInto(original,this);
	}
	
	
	/**
	 * Copies the source accumulator to the destination.
	 * 
	 * @param source source data accumulator (not null)
	 * @param dest destination (not null)
	 * @throws NullArgumentException 
	 */
	public static void copyInto(SumOfSquaresAccumulator source, SumOfSquaresAccumulator dest) 
		throws NullArgumentException
	{
		MathUtils.checkNotNull(source);
		MathUtils.checkNotNull(dest);
		
		// The base-class value from getDataRef() is copied through setData() before the fields, so the copy
		// matches the source.
		dest.setData(source.getDataRef());
		dest.count=source.count;
		dest.sumOfSquares=source.sumOfSquares;

	}
	
	public long getN()
	{
		return count;
	}
	
	/** Computes the sum of squares of a subset of an array of observations.
	 * @param x the observations
	 * @param start first array index
	 * @param length the number of observations to be used
	 * @throws MathIllegalArgumentException 
	 */
	public double evaluate(double[] x, int start, int length) throws MathIllegalArgumentException
	{
		// The stored total is untouched, and NaN comes back when test rejects the arguments. For
		// example, {1,2,3} gives 1+4+9 = 14.
		if (test(x, start, length, true))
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

	public void increment(double value)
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
	
	public SumOfSquaresAccumulator copy()
	{
		SumOfSquaresAccumulator result=new SumOfSquaresAccumulator();
		// The returned copy is independent of this accumulator.
		copyInto(this,result);
		return result;
	}
}
