/*
 * Holds what one physics body touches of one other object after the last step. The first touching
 * point lives in the fields of the manifold itself, and every further point of the same pair is a
 * ContactPoint in points. Code reading a contact takes the first point from the manifold's own
 * fields and only then walks the list.
 */
package contacts;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Collider.Collider;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.PhysicsController;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * What a physics body touches of one other object after the last step: the other object and its
 * controller, the first touching point (point, normal, lifetime, distance, and the collider of the
 * other object that was touched) and the further touching points.
 */
public class ContactManifold {
    public GameObject gameObject;
    public PhysicsController other;
    public Vector3 point;
    public Vector3 normal;
    public float lifetime;
    public float distance;
    /**
     * The collider of the other object that the first point touched, which may be one of several
     * colliders on that object.
     */
    public Collider collider;
    /**
     * Final, so the list object itself is never replaced; further points are added to this one
     * list.
     */
    public final List<ContactPoint> points = new ArrayList<>();

    /**
     * A further touching point of the same pair.
     */
    public static class ContactPoint {
        /**
         * Both vectors are final, so a point's position and normal are written into these objects
         * rather than assigned new ones.
         */
        public final Vector3 point = new Vector3();
        public final Vector3 normal = new Vector3();
        public float lifetime;
        public float distance;
        public Collider collider;
    }
}
