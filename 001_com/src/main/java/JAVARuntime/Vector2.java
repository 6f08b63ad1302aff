/*
 * Wraps an engine 2D vector. The number constructors make a new engine vector, while the wrapping
 * constructor shares the one it is given.
 */
package JAVARuntime;

/**
 * The script-side face of an engine Vector2. It keeps the engine vector itself, so changes made
 * through either are seen by both.
 */
public final class Vector2 {
    public transient com.calrarel.game01.Engines.Engine.Vector.Vector2 instance;

    public Vector2(com.calrarel.game01.Engines.Engine.Vector.Vector2 instance) {
        this.instance = instance;
    }

    /**
     * Zero in both components.
     */
    public Vector2() {
        this(0.0f, 0.0f);
    }

    /**
     * Both components value.
     */
    public Vector2(float value) {
        this(value, value);
    }

    public Vector2(float x, float y) {
        this(new com.calrarel.game01.Engines.Engine.Vector.Vector2(x, y));
    }

    /**
     * A new vector with the same components.
     */
    public Vector2 copy() {
        // Builds a new engine vector from the fields, so later changes to either vector don't
        // reach the other.
        return new Vector2(instance.x, instance.y);
    }

    public float getX() {
        return instance.getX();
    }

    public float getY() {
        return instance.getY();
    }
}
