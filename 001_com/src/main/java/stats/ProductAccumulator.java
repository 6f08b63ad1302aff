package stats;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.exception.NullArgumentException;

import org.apache.commons.math3.stat.descriptive.AbstractStorelessUnivariateStatistic;
import org.apache.commons.math3.stat.descriptive.WeightedEvaluation;

import java.io.Serializable;

import org.apache.commons.math3.util.FastMath;
import org.apache.commons.math3.util.MathUtils;

/**
 * Incrementally computes the product of a set of
 * numbers in a single pass over the data.
 * 
 */
public class ProductAccumulator extends AbstractStorelessUnivariateStatistic implements Serializable, WeightedEvaluation
{
	/**
	 * product starts at 1.0, the multiplicative identity, so the first value passed to increment becomes
	 * the product. clear restores the same state.
	 */
	public static final long serialVersionUID=2824226005990582538L;
	public long count=0;
	public double product=1.0;
	
 
	public ProductAccumulator() 
	{
	}
	
	/**
	 * Creates a copy of the given accumulator.
	 *
     * @param original  the accumulator (<code>null</code> not permitted).
	 */
	public ProductAccumulator(ProductAccumulator original) throws NullArgumentException
	{
		// This copies state through copyInto, so a null original fails in the MathUtils.checkNotNull check rather
		// than leaving a half-built object.
		copyInto(original,this);
	}
	
	
	/**
	 * Copies the source accumulator to the destination.
	 * 
	 * @param source source data accumulator (not null)
	 * @param dest destination (not null)
	 * @throws NullArgumentException 
	 */
	public static void copyInto(ProductAccumulator source, ProductAccumulator dest) 
		throws NullArgumentException
	{
		MathUtils.checkNotNull(source);
		MathUtils.checkNotNull(dest);
		
		// The base-class value read by getDataRef() is copied through setData() before the fields, so a copy
		// matches the source in full.
		dest.setData(source.getDataRef());
		dest.count=source.count;
		dest.product=source.product;

	}
		
	public long getN()
	{
		return count;
	}
	
	/** 
	 * Computes the product of a subset of an array of observations.
	 * @param x the observations
	 * @param start first array index
	 * @param length the number of observations to be used
	 * @throws MathIllegalArgumentException 
	 */
	public double evaluate(double[] x, int start, int length) throws MathIllegalArgumentException
	{
		// This works on the array only and leaves product and count untouched. It returns NaN when
		// test rejects the arguments. For example, {2,3,4} with start 1 and length 2 gives 12.
		if (test(x, start, length, true))
		{
			double prod=1.0;
			for (int i=start; i<start+length;i++) prod*=x[i];
			return prod;
		}
		else
		{
			return Double.NaN;
		}
	}

	public void increment(double value)
	{
		// Repeated multiplication can overflow to Infinity or underflow to 0, and a single zero
		// keeps the product at 0 for good.
		product*=value;
		count++;
	}
	
	public void clear()
	{
		product=1.0;
		count=0;
	}
		
	public double evaluate(final double[] xarray, final double[] yarray, int start, int length) throws MathIllegalArgumentException
	{
		// Each index multiplies FastMath.pow of the paired elements, and neither the stored product nor
		// count changes.
		if (test(xarray, yarray, start, length, true))
		{
			double prod=1.0;
			for (int i=start; i<start+length; i++)
			{
				prod*=FastMath.pow(xarray[i], yarray[i]);
			}
			return prod;
		}
		else
		{
			return Double.NaN;
		}
	}
	
	
	/** 
	 * Evaluates {@link ProductAccumulator#evaluate(double[], double[], int, int)}
	 * over the whole length of the first array.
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
		return this.product;
	}
	
	
	public ProductAccumulator copy()
	{
		// The copy is independent: later increment or clear calls on either object do not affect the
		// other.
		ProductAccumulator result=new ProductAccumulator();
		copyInto(this,result);
		return result;
	}

}
