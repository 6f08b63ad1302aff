/*
 * Matrix helpers over raw 16-float arrays: multiply composes two matrices, the scale helpers
 * multiply axis columns in place, and copy and matrixEquals copy and compare whole arrays.
 */
package math;

import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.util.Arrays;

/**
 * Operations on 4x4 matrices held as 16 floats, column-major (array[column * 4 + row]), the layout
 * of OpenGL and android.opengl.Matrix.
 */
public class FloatArrays {
    /**
     * Writes a times b into out; out may be a or b.
     */
    public static void multiply(float[] out, float[] a, float[] b) {
        float[] product = new float[16];
        for (int column = 0; column < 4; column++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    // Entry (row, column) is the dot product of a's row and b's column. The result
                    // goes to a temporary array first, so overwriting a or b cannot corrupt the
                    // sums that follow.
                    sum += a[k * 4 + row] * b[column * 4 + k];
                }
                product[column * 4 + row] = sum;
            }
        }
        System.arraycopy(product, 0, out, 0, 16);
    }

    /**
     * Scales the matrix's x, y and z axes by factor, as a scale applied before it.
     */
    public static void scaleUniform(float[] m, float factor) {
        scale(m, factor, factor, factor);
    }

    /**
     * Scales the matrix's x, y and z axes by the vector's components.
     */
    public static void scaleByVector(float[] m, Vector3 scale) {
        scale(m, scale.getXCoord(), scale.getYCoord(), scale.getZCoord());
    }

    private static void scale(float[] m, float x, float y, float z) {
        // Columns 0, 1 and 2 are multiplied whole, and column 3, the translation, is untouched;
        // this equals m times diag(x, y, z, 1).
        for (int row = 0; row < 4; row++) {
            m[row] *= x;
            m[4 + row] *= y;
            m[8 + row] *= z;
        }
    }

    public static boolean matrixEquals(float[] a, float[] b) {
        return Arrays.equals(a, b);
    }

    /**
     * Copies all of source into the start of target.
     */
    public static void copy(float[] source, float[] target) {
        // target must hold at least source.length floats, or arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(source, 0, target, 0, source.length);
    }
}
