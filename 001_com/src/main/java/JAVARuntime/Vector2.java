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

    public float getX() {
        return instance.getX();
    }

    public float getY() {
        return instance.getY();
    }
}
