/*
 * Wraps an engine transform for scripts. Each method checks the engine thread and then works on
 * the engine transform itself, so changes show on the object at once.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * Where an object is, as scripts see it. Position and rotation are those of the engine transform:
 * relative to the parent object, or to the world for a root object.
 */
@ClassCategory(cat = "Objects")
public final class Transform {
    @ExposedMember
    public transient com.calrarel.game01.Engines.Engine.ObjectOriented.Transform.Transform instance;

    @ExposedMember
    public Transform(com.calrarel.game01.Engines.Engine.ObjectOriented.Transform.Transform instance) {
        this.instance = instance;
    }

    /**
     * The position itself, so changing it moves the object.
     */
    public Vector3 getPosition() {
        Thread.requestEngineThread();
        return instance.getPosition().getRuntimeVector();
    }

    /**
     * Turns about the object's own axes by (x, y, z) degrees a second, times the frame's delta
     * time.
     */
    @MethodArgs({"x", "y", "z"})
    public void rotateInSeconds(float x, float y, float z) {
        Thread.requestEngineThread();
        // At y = 90 degrees a second and a delta time of 0.5 s, the object turns 45 degrees about
        // its own y axis.
        float delta = Time.getDeltaTime();
        instance.rotate(x * delta, y * delta, z * delta);
    }
}
