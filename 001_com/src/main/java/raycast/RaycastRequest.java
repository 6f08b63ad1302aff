/*
 * maxDistance is public and can be set after construction; the one-argument constructor leaves it
 * 0, which Raycaster turns into UNLIMITED.
 */
package raycast;

import com.calrarel.game01.Engines.Engine.Vector.Vector3;

/**
 * A ray to cast and how far; a maxDistance of 0 or less means no limit.
 */
public class RaycastRequest {
    private final Ray ray;
    public float maxDistance;

    public RaycastRequest(Ray ray) {
        this.ray = ray;
    }

    public RaycastRequest(Vector3 origin, Vector3 direction, float maxDistance) {
        this(new Ray(origin, direction));
        this.maxDistance = maxDistance;
    }

    public Ray getRay() {
        return ray;
    }

    public float getMaxDistance() {
        return maxDistance;
    }
}
