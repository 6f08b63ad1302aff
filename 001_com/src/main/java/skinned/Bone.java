/*
 * Holds one joint's skin matrix for SkinnedBatch. It starts as identity, so a bone never set
 * leaves its vertices at the bind pose; getMatrix returns the array itself.
 */
package skinned;

/**
 * A bone of a skinned mesh as last applied: its joint index and its skin matrix (column-major),
 * which takes the mesh's vertices from the bind pose to the bone's place.
 */
public class Bone {
    public final int index;
    public final float[] matrix = new float[16];

    public Bone(int index) {
        this.index = index;
        android.opengl.Matrix.setIdentityM(matrix, 0);
    }

    public int getIndex() {
        return index;
    }

    public float[] getMatrix() {
        return matrix;
    }
}
