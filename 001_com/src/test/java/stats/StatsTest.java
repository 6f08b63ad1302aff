/*
 * Checks four single-pass accumulators over {1, 2, 4}, and their copy, clear and evaluate
 * overloads.
 */
package stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The single-pass statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    @Test
    public void accumulatorsGiveTheSumProductSumOfSquaresAndSumOfLogs() {
        double[] values = {1, 2, 4};
        SumAccumulator sum = new SumAccumulator();
        ProductAccumulator product = new ProductAccumulator();
        SumOfSquaresAccumulator squares = new SumOfSquaresAccumulator();
        // The logs sum as log 1 + log 2 + log 4 = log 8.
        CountedNormSumAccumulator logs = new CountedNormSumAccumulator();
        sum.incrementAll(values);
        product.incrementAll(values);
        squares.incrementAll(values);
        logs.incrementAll(values);
        assertEquals(7, sum.getResult(), 0);
        assertEquals(8, product.getResult(), 0);
        assertEquals(21, squares.getResult(), 0);
        assertEquals(Math.log(8), logs.getResult(), 1e-12);
        assertEquals(3, logs.getN());

        // The copy keeps 7 while the original takes a fourth value, so copies are independent.
        SumAccumulator copy = sum.copy();
        sum.increment(3);
        assertEquals(7, copy.getResult(), 0);
        assertEquals(4, sum.getN());
        product.clear();
        product.increment(5);
        assertEquals(5, product.getResult(), 0);

        // Start 1, length 2: 2 + 3 = 5.
        assertEquals(5, sum.evaluate(new double[]{1, 2, 3}, 1, 2), 0);
        // Weighted sum: 1 * 3 + 2 * 4 = 11; the weighted product below is 2^3 * 3^2 = 72.
        assertEquals(11, sum.evaluate(new double[]{1, 2}, new double[]{3, 4}), 0);
        assertEquals(72, product.evaluate(new double[]{2, 3}, new double[]{3, 2}), 0);
        assertEquals(14, squares.evaluate(new double[]{1, 2, 3}), 0);
        // Empty input gives 0.
        assertEquals(0, logs.evaluate(new double[0]), 0);
        // Start 2 plus length 5 runs past the three values.
        assertThrows(MathIllegalArgumentException.class, () -> sum.evaluate(values, 2, 5));
    }
}
