package render;

import java.util.Arrays;

/**
 * Stores whatever array it is given, by reference. values is null until set.
 */
public class MatrixHolder {
    public float[] values = null;
    public MatrixHolder() {

    }
    public MatrixHolder(float[] loc) {
        this.values = loc;
    }

    public void setValues(float[] values2) {
        this.values = values2;
    }

    @Override
    public String toString() {
        return Arrays.toString(this.values);
    }
}
