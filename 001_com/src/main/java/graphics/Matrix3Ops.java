/*
 * In-place helpers on three-element float arrays; only indices 0 to 2 are read or written.
 */
package graphics;

/**
 * Operations on 3-float vectors.
 */
public class Matrix3Ops {
    /**
     * Scales v to length 1; a zero vector stays zero.
     */
    public static void normalize(float[] v) {
        float length = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        if (length > 0.0f) {
            v[0] /= length;
            v[1] /= length;
            v[2] /= length;
        }
    }

    /**
     * out = a x b; out may be a or b.
     */
    public static void cross(float[] out, float[] a, float[] b) {
        // All three results are held in locals before any write, which is what lets out alias a or
        // b.
        float x = a[1] * b[2] - a[2] * b[1], y = a[2] * b[0] - a[0] * b[2], z = a[0] * b[1] - a[1] * b[0];
        out[0] = x;
        out[1] = y;
        out[2] = z;
    }
}
