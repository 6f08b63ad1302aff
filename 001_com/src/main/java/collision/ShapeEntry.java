/*
 * Holds a Bullet collision shape, fixed at construction, together with a public mesh field that is
 * null until something sets it.
 */
package collision;

import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.collision.shapes.IndexedMesh;

/**
 * A collision shape a collider built, on its way into or in its controller's compound shape. A
 * triangle-mesh shape keeps its mesh, whose buffers the shape reads.
 */
public class ShapeEntry {
    private final CollisionShape shape;
    public IndexedMesh mesh;

    public ShapeEntry(CollisionShape shape) {
        this.shape = shape;
    }

    public CollisionShape getShape() {
        return shape;
    }
}
