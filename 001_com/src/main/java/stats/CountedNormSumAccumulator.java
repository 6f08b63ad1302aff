package stats;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.exception.NullArgumentException;

import org.apache.commons.math3.stat.descriptive.AbstractStorelessUnivariateStatistic;

import java.io.Serializable;

import org.apache.commons.math3.util.FastMath;
import org.apache.commons.math3.util.MathUtils;

public class CountedNormSumAccumulator extends AbstractStorelessUnivariateStatistic implements Serializable
{
	/**
	 * count is an int here, so it wraps after Integer.MAX_VALUE calls to increment. getN() widens it to
	 * long.
	 */
	public static final long serialVersionUID=-370076995648386763L;	
	public double sum=0.0;
	public int count=0;
	
 
	public CountedNormSumAccumulator() 
	{
	}
	
	/**
	 * Creates a copy of the given accumulator.
	 *
     * @param original  the accumulator (<code>null</code> not permitted).
	 */
	public CountedNormSumAccumulator(CountedNormSumAccumulator original) throws NullArgumentException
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
	public static void copyInto(CountedNormSumAccumulator source, CountedNormSumAccumulator dest) 
		throws NullArgumentException
	{
		MathUtils.checkNotNull(source);
		MathUtils.checkNotNull(dest);
		
		// The base-class value from getDataRef() is copied through setData() so the copy matches the source.
		dest.setData(source.getDataRef());
		dest.count=source.count;
		dest.sum=source.sum;

	}

	public long getN()
	{
		return count;
	}
	
	/**
	 * Sums {@code FastMath.log} of each double element in a subset of an array
	 * 
	 * @param x the elements to be summed
	 * @param start the first element index
	 * @param length the number of elements
	 */
	public double evaluate(double[] x, int start, int length) throws MathIllegalArgumentException
	{
		// Each element passes through FastMath.log before adding. The stored sum is untouched, and NaN
		// comes back when test rejects the arguments.
		if (test(x, start, length, true))
		{
			double sum=0.0;
			for (int i=start; i<start+length;i++) sum+=FastMath.log(x[i]);
			return sum;
		}
		else
		{
			return Double.NaN;
		}
	}

	public void increment(double value)
	{
		// count rises by one per value whatever FastMath.log returns.
		sum+=FastMath.log(value);
		count++;
	}
	
	public void clear()
	{
		sum=0.0;
		count=0;
	}
	
	public double getResult()
	{
		return this.sum;
	}
	
	public CountedNormSumAccumulator copy()
	{
		CountedNormSumAccumulator result=new CountedNormSumAccumulator();
		// The returned copy is independent of this accumulator.
		copyInto(this,result);
		return result;
	}
}
