/*
 * Holds one engine box for the script API; the constructor stores the given reference and does
 * nothing else.
 */
package JAVARuntime;

/**
 * The script-side face of an engine AABB. It keeps the engine box itself, so changes made through
 * either are seen by both.
 */
public final class AABB {
    /**
     * Transient, so Java serialisation of this object leaves the engine box out.
     */
    public transient com.calrarel.game01.Engines.Engine.Vector.AABB instance;

    public AABB(com.calrarel.game01.Engines.Engine.Vector.AABB instance) {
        this.instance = instance;
    }
}
