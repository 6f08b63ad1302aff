/*
 * Wraps an engine 3D vector that it shares with the engine, and measures distances through that
 * engine vector.
 */
package JAVARuntime;

/**
 * The script-side face of an engine Vector3. It keeps the engine vector itself, so changes made
 * through either are seen by both.
 */
public final class Vector3 {
    public transient com.calrarel.game01.Engines.Engine.Vector.Vector3 instance;

    public Vector3(com.calrarel.game01.Engines.Engine.Vector.Vector3 instance) {
        this.instance = instance;
    }

    public Vector3(float x, float y, float z) {
        this(new com.calrarel.game01.Engines.Engine.Vector.Vector3(x, y, z));
    }

    /**
     * The square of the distance to other, which is cheaper than the distance itself.
     */
    @MethodArgs("other")
    public float sqrDistance(Vector3 other) {
        // From (0, 0, 0) to (3, 4, 0) this gives 25, where the distance would be 5.
        return instance.distanceSquaredDouble(other.instance);
    }
}
