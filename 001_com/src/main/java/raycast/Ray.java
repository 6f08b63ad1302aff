/*
 * Holds two vector references; Raycaster calls normalized() on the direction, so it need not be
 * unit length.
 */
package raycast;

import com.calrarel.game01.Engines.Engine.Vector.Vector3;

/**
 * A ray from origin along direction. Both vectors are kept, not copied, so the ray follows them.
 */
public class Ray {
    private final Vector3 origin;
    private final Vector3 direction;

    public Ray(Vector3 origin, Vector3 direction) {
        this.origin = origin;
        this.direction = direction;
    }

    public Vector3 getOrigin() {
        return origin;
    }

    public Vector3 getDirection() {
        return direction;
    }
}
