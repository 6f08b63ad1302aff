package stats;

import hh.e_2;
import hh.u_2;

import hj.a_2;
import hj.o_2;

import java.io.Serializable;

import qj.m_2;
import qj.w_2;

/**
 * Incrementally computes the product of a set of
 * numbers in a single pass over the data.
 * 
 */
public class ProductAccumulator extends a_2 implements Serializable, o_2
{
	/**
	 * product starts at 1.0, the multiplicative identity, so the first value passed to c0 becomes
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
	public ProductAccumulator(ProductAccumulator original) throws u_2
	{
		// This copies state through copyInto, so a null original fails in the w_2.c check rather
		// than leaving a half-built object.
		copyInto(original,this);
	}
	
	
	/**
	 * Copies the source accumulator to the destination.
	 * 
	 * @param source source data accumulator (not null)
	 * @param dest destination (not null)
	 * @throws u_2 
	 */
	public static void copyInto(ProductAccumulator source, ProductAccumulator dest) 
		throws u_2
	{
		w_2.c(source);
		w_2.c(dest);
		
		// The base-class value read by h() is copied through i() before the fields, so a copy
		// matches the source in full.
		dest.i(source.h());
		dest.count=source.count;
		dest.product=source.product;

	}
		
	public long a()
	{
		return count;
	}
	
	/** 
	 * Computes the product of a subset of an array of observations.
	 * @param x the observations
	 * @param start first array index
	 * @param length the number of observations to be used
	 * @throws e_2 
	 */
	public double b(double[] x, int start, int length) throws e_2
	{
		// This works on the array only and leaves product and count untouched. It returns NaN when
		// l rejects the arguments. For example, {2,3,4} with start 1 and length 2 gives 12.
		if (l(x, start, length, true))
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

	public void c0(double value)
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
		
	public double d(final double[] xarray, final double[] yarray, int start, int length) throws e_2
	{
		// Each index multiplies m_2.l0 of the paired elements, and neither the stored product nor
		// count changes.
		if (n(xarray, yarray, start, length, true))
		{
			double prod=1.0;
			for (int i=start; i<start+length; i++)
			{
				prod*=m_2.l0(xarray[i], yarray[i]);
			}
			return prod;
		}
		else
		{
			return Double.NaN;
		}
	}
	
	
	/** 
	 * Evaluates {@link ProductAccumulator#d(double[], double[], int, int)}
	 * over the whole length of the first array.
	 * @param xarray the first array of observations
	 * @param yarray the second array of observations
	 */
	public double e(final double[] xarray, final double[] yarray) throws e_2
	{
		// The length comes from xarray, so yarray must be at least as long.
		return d(xarray,yarray,0,xarray.length);
	}
	
	
	public double getResult()
	{
		return this.product;
	}
	
	
	public ProductAccumulator R()
	{
		// The copy is independent: later c0 or clear calls on either object do not affect the
		// other.
		ProductAccumulator sia=new ProductAccumulator();;
		copyInto(this,sia);
		return sia;
	}

}
