/*
 * Mutable box for a float array reference. toString prints the elements, or "null" when no array
 * is set.
 */
package render;

import java.util.Arrays;

public class MatrixHolder {
    public float[] values = null;
    public MatrixHolder() {

    }
    public MatrixHolder(float[] values) {
        this.values = values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return Arrays.toString(this.values);
    }
}
