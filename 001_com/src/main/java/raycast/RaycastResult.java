/*
 * Raycaster sets point, normal and distance on every hit, and gameObject only when the body's user
 * pointer is a PhysicsController; it never sets uv, so its results keep uv null.
 */
package raycast;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

/**
 * Where a ray hit: the point, the surface normal there, the object hit, the distance from the
 * ray's origin and, for a hit on a mesh with texture coordinates, the uv there (else null).
 */
public class RaycastResult {
    public Vector3 point;
    public Vector3 normal;
    public GameObject gameObject;
    public Vector2 uv;
    public float distance;

    public float getDistance() {
        return distance;
    }

    public void setGameObject(GameObject gameObject) {
        this.gameObject = gameObject;
    }
}
