/*
 * A plain mutable holder of four floats; every constructor and set overload ends in set(x, y, z,
 * w).
 */
package vectors;

import java.io.Serializable;

/**
 * Four floats, x, y, z and w: the data of a JAVARuntime.Vector4. A new one is all zeros.
 */
public class VectorData implements Serializable {
    public float x, y, z, w;

    public VectorData() {
    }

    /**
     * All four set to a.
     */
    public VectorData(float a) {
        set(a);
    }

    public VectorData(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    /**
     * Sets all four to a.
     */
    public void set(float a) {
        set(a, a, a, a);
    }

    public void set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /**
     * Copies the four values out of other, so later changes to other do not reach this one.
     */
    public void set(VectorData other) {
        set(other.x, other.y, other.z, other.w);
    }
}
