package stats;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.exception.NullArgumentException;

import org.apache.commons.math3.stat.descriptive.AbstractStorelessUnivariateStatistic;

import java.io.Serializable;

import org.apache.commons.math3.util.MathUtils;

/**
 * Incrementally computes the 1st order statistic (sum) of a set of
 * numbers in a single pass over the data.
 * 
 */
public class SumAccumulator extends AbstractStorelessUnivariateStatistic implements Serializable
{
	/**
	 * sum starts at 0.0, and count records how many values increment added.
	 */
	public static final long serialVersionUID=-8231831954703408316L;
	public long count=0;
	public double sum=0.0;
	
 
	public SumAccumulator() 
	{
	}
	
	/**
	 * Creates a copy of the given accumulator.
	 *
     * @param original  the accumulator (<code>null</code> not permitted).
	 */
	public SumAccumulator(SumAccumulator original) throws NullArgumentException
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
	public static void copyInto(SumAccumulator source, SumAccumulator dest) 
		throws NullArgumentException
	{
		MathUtils.checkNotNull(source);
		MathUtils.checkNotNull(dest);
		
		// The base-class value from getDataRef() is copied through setData() before count and sum, so the copy
		// matches the source in full.
		dest.setData(source.getDataRef());
		dest.count=source.count;
		dest.sum=source.sum;

	}
		
	public long getN()
	{
		return count;
	}
	
	/** 
	 * Computes the sum of a subset of an array of observations.
	 * @param x the observations
	 * @param start first array index
	 * @param length the number of observations to be used
	 * @throws MathIllegalArgumentException 
	 */
	public double evaluate(double[] x, int start, int length) throws MathIllegalArgumentException
	{
		// This leaves the stored sum untouched and returns NaN when test rejects the arguments. For
		// example, {1,2,3} with start 0 and length 3 gives 6.
		if (test(x, start, length, true))
		{
			double sum=0.0;
			for (int i=start; i<start+length;i++) sum+=x[i];
			return sum;
		}
		else
		{
			return Double.NaN;
		}
	}

	public void increment(double value)
	{
		// Plain sequential addition, so rounding error grows with the number of values.
		sum+=value;
		count++;
	}
	
	public void clear()
	{
		sum=0.0;
		count=0;
	}
		
	public double evaluate(final double[] xarray, final double[] yarray, int start, int length) throws MathIllegalArgumentException
	{
		// This is the dot product of the two ranges. For example, {1,2}·{3,4} = 1*3 + 2*4 = 11.
		if (test(xarray, yarray, start, length, true))
		{
			double dp=0.0;
			for (int i=start; i<start+length; i++)
			{
				dp+=xarray[i]*yarray[i];
			}
			return dp;
		}
		else
		{
			return Double.NaN;
		}
	}
	
	
	/** 
	 * Computes the dotproduct of two arrays of observations - an alias
	 * for {@link SumAccumulator#evaluate(double[], double[], int, int)}
	 * @param xarray the first array of observations
	 * @param yarray the second array of observations
	 */
	public double evaluate(final double[] xarray, final double[] yarray) throws MathIllegalArgumentException
	{
		// The length comes from xarray, so yarray must be at least as long.
		return evaluate(xarray,yarray,0,xarray.length);
	}
	
	
	public double getResult()
	{
		return this.sum;
	}


	public SumAccumulator copy()
	{
		SumAccumulator result=new SumAccumulator();
		// The copy is independent of this accumulator afterwards.
		copyInto(this,result);
		return result;
	}

}
