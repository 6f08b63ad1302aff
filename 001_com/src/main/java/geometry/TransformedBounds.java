/*
 * Starts from empty bounds and widens min and max with each transformed corner, so the first
 * corner sets both.
 */
package geometry;

/**
 * The axis-aligned bounds of a box after a 4x4 transform. All eight corners of the box are
 * transformed, so a rotated box still gets bounds that hold all of it.
 */
public class TransformedBounds {
    /**
     * A label for the bounds, for debugging.
     */
    public final String name;
    public final float[] min = new float[3];
    public final float[] max = new float[3];

    /**
     * @param boxMin the box's min corner (x, y, z[, w]); only x, y and z are read
     * @param boxMax the box's max corner, read the same way
     * @param matrix a column-major 4x4 matrix, as OpenGL and android.opengl.Matrix use
     */
    public TransformedBounds(String name, float[] boxMin, float[] boxMax, float[] matrix) {
        this.name = name;
        for (int i = 0; i < 3; i++) {
            min[i] = Float.MAX_VALUE;
            max[i] = -Float.MAX_VALUE;
        }
        for (int corner = 0; corner < 8; corner++) {
            // Corner bits pick min or max per axis, bit 0 for x, bit 1 for y and bit 2 for z, so
            // corner 5 is (maxX, minY, maxZ).
            float x = (corner & 1) == 0 ? boxMin[0] : boxMax[0];
            float y = (corner & 2) == 0 ? boxMin[1] : boxMax[1];
            float z = (corner & 4) == 0 ? boxMin[2] : boxMax[2];
            for (int i = 0; i < 3; i++) {
                // Row i of the matrix plus the translation in m[12..14]; the w row is never read,
                // so no perspective divide happens. Example: a 90 degree turn about z maps x 0..1,
                // y 0..2 to x -2..0, y 0..1.
                float value = matrix[i] * x + matrix[4 + i] * y + matrix[8 + i] * z + matrix[12 + i];
                min[i] = Math.min(min[i], value);
                max[i] = Math.max(max[i], value);
            }
        }
    }
}
