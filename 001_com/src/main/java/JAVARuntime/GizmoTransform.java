/*
 * Describes a gizmo that a script places. The shorter constructors chain down to the full one,
 * filling each missing part with a newly made engine value; the default scale is built from 1.0f.
 * Position, rotation and scale are kept by reference and returned as they are. Colour and camera
 * scaling are fixed defaults that a subclass can override.
 */
package JAVARuntime;

/**
 * A gizmo placed in the scene by a script: position, rotation and scale, a color, and a value of
 * the script's own.
 */
@ClassCategory(cat = "Debug")
public class GizmoTransform {
    /**
     * Final references, but the objects are the caller's own and are returned unwrapped, so
     * changing them changes this gizmo.
     */
    private final Vector3 position;
    private final Quaternion rotation;
    private final Vector3 scale;
    /**
     * Transient, so Java serialisation leaves the script's value out; it may be null.
     */
    private transient Object userPointer;

    public GizmoTransform() {
        this(new Vector3(new com.calrarel.game01.Engines.Engine.Vector.Vector3()));
    }

    @MethodArgs("position")
    public GizmoTransform(Vector3 position) {
        this(position, new Quaternion(new com.calrarel.game01.Engines.Engine.Quaternion.Quaternion()));
    }

    @MethodArgs({"position", "rotation"})
    public GizmoTransform(Vector3 position, Quaternion rotation) {
        this(position, rotation, new Vector3(new com.calrarel.game01.Engines.Engine.Vector.Vector3(1.0f)));
    }

    @MethodArgs({"position", "rotation", "scale"})
    public GizmoTransform(Vector3 position, Quaternion rotation, Vector3 scale) {
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
    }

    public Vector3 getPosition() {
        return position;
    }

    public Quaternion getRotation() {
        return rotation;
    }

    public Vector3 getScale() {
        return scale;
    }

    /**
     * Whether the gizmo keeps its size on the screen however far the camera is.
     */
    public boolean isScaleBasedCamera() {
        // Always false here; the method is not final, so a subclass may return true.
        return false;
    }

    public Color getColor() {
        // A new opaque white Color on every call, so changes to a returned Color are not kept.
        return new Color();
    }

    public Object getUserPointer() {
        return userPointer;
    }

    public void setUserPointer(Object userPointer) {
        this.userPointer = userPointer;
    }
}
