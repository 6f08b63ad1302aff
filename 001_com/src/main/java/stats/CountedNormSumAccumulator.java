package stats;

import hh.e_2;
import hh.u_2;

import hj.a_2;

import java.io.Serializable;

import qj.m_2;
import qj.w_2;

public class CountedNormSumAccumulator extends a_2 implements Serializable
{
	/**
	 * count is an int here, so it wraps after Integer.MAX_VALUE calls to c0. a() widens it to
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
	public CountedNormSumAccumulator(CountedNormSumAccumulator original) throws u_2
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
	public static void copyInto(CountedNormSumAccumulator source, CountedNormSumAccumulator dest) 
		throws u_2
	{
		w_2.c(source);
		w_2.c(dest);
		
		// The base-class value from h() is copied through i() so the copy matches the source.
		dest.i(source.h());
		dest.count=source.count;
		dest.sum=source.sum;

	}

	public long a()
	{
		return count;
	}
	
	/**
	 * Sums {@code m_2.N} of each double element in a subset of an array
	 * 
	 * @param x the elements to be summed
	 * @param start the first element index
	 * @param length the number of elements
	 */
	public double b(double[] x, int start, int length) throws e_2
	{
		// Each element passes through m_2.N before adding. The stored sum is untouched, and NaN
		// comes back when l rejects the arguments.
		if (l(x, start, length, true))
		{
			double sum=0.0;
			for (int i=start; i<start+length;i++) sum+=m_2.N(x[i]);
			return sum;
		}
		else
		{
			return Double.NaN;
		}
	}

	public void c0(double value)
	{
		// count rises by one per value whatever m_2.N returns.
		sum+=m_2.N(value);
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
	
	public CountedNormSumAccumulator R()
	{
		CountedNormSumAccumulator sia=new CountedNormSumAccumulator();
		// The returned copy is independent of this accumulator.
		copyInto(this,sia);
		return sia;
	}
}
