/*
 * raycast turns the request into a segment from the origin along the normalized direction, asks
 * the current world's JBullet dynamics world for the closest hit, and copies that hit into a
 * RaycastResult. No current world or a zero direction gives null without any test.
 */
package raycast;

import com.bulletphysics.collision.broadphase.BroadphaseProxy;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.dispatch.CollisionWorld;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.PhysicsController;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.World.World;

import javax.vecmath.Vector3f;

import worlds.WorldHolder;

/**
 * Casts rays at the bodies of the running world's physics.
 */
public class Raycaster {
    /**
     * The length of a ray that has no limit.
     */
    public static final float UNLIMITED = 1.0e6f;

    /**
     * The nearest body the ray hits within its distance, or null. Bodies without contact response
     * (area triggers, force fields) are hit only with hitTriggers.
     */
    public RaycastResult raycast(RaycastRequest request, boolean hitTriggers) {
        World world = WorldHolder.current;
        Vector3 direction = request.getRay().getDirection().normalized();
        if (world == null || direction.lengthSquared() == 0) {
            return null;
        }
        // With maxDistance 0 or less the segment is UNLIMITED units long.
        float length = request.getMaxDistance() > 0 ? request.getMaxDistance() : UNLIMITED;
        Vector3f from = request.getRay().getOrigin().toVecmath();
        Vector3f to = direction.toVecmath();
        // scaleAdd gives to = length · direction + from, the segment's far end.
        to.scaleAdd(length, from);
        CollisionWorld.ClosestRayResultCallback hit = new CollisionWorld.ClosestRayResultCallback(from, to) {
            @Override
            public boolean needsCollision(BroadphaseProxy proxy) {
                // Only the contact-response test is added; the callback's own filtering still
                // applies.
                return super.needsCollision(proxy) && (hitTriggers || ((CollisionObject) proxy.clientObject).hasContactResponse());
            }
        };
        world.physics.dynamicsWorld.rayTest(from, to, hit);
        if (!hit.hasHit()) {
            return null;
        }
        RaycastResult result = new RaycastResult();
        result.point = new Vector3(hit.hitPointWorld);
        result.normal = new Vector3(hit.hitNormalWorld).normalizeInPlace();
        // The hit fraction is along the segment: fraction 0.25 of a 20-unit ray is 5 units.
        result.distance = length * hit.closestHitFraction;
        // Bodies whose user pointer is not a PhysicsController give a hit with no object.
        if (hit.collisionObject.getUserPointer() instanceof PhysicsController) {
            result.gameObject = ((PhysicsController) hit.collisionObject.getUserPointer()).gameObject;
        }
        return result;
    }
}
