package app.physics;

import com.bulletphysics.collision.dispatch.CollisionWorld;
import com.bulletphysics.dynamics.vehicle.VehicleRaycaster;
import com.bulletphysics.dynamics.vehicle.VehicleRaycasterResult;
import com.calrarel.game01.Engines.Engine.Settings.Physics.ExposableLayerReference;
import com.calrarel.game01.Engines.Engine.Settings.Physics.Layer;

import layers.LayerMask;
import layers.LayerMasks;

import javax.vecmath.Vector3f;

/**
 * Answers a vehicle's wheel rays with the world's closest hit along from→to, filtered by the
 * referenced layer's collision filter.
 */
public class RaycastCallback extends VehicleRaycaster {
    public final ExposableLayerReference layerReference;
    public final CollisionWorld world;
    /**
     * A single result object is reused, so each castRay overwrites the previous query's hit data.
     */
    public final CollisionWorld.ClosestRayResultCallback result = new CollisionWorld.ClosestRayResultCallback(new Vector3f(), new Vector3f());

    public RaycastCallback(CollisionWorld world, ExposableLayerReference layerReference) {
        this.world = world;
        this.layerReference = layerReference;
    }

    @Override
    public Object castRay(Vector3f from, Vector3f to, VehicleRaycasterResult raycastInfo) {
        // With no layer on the reference, the default mask is used.
        LayerMask layer = LayerMasks.DEFAULT;
        Layer obj = this.layerReference.getLayer();

        if(obj != null) {
            layer = obj.getCollisionGroup();
        }

        // The result is reset for the new ray.
        this.result.rayFromWorld.set(from);
        this.result.rayToWorld.set(to);
        this.result.closestHitFraction = 1f;
        this.result.collisionObject = null;
        CollisionWorld.RayResultCallback closestRayCast = this.result;
        closestRayCast.collisionFilterGroup = layer.group;
        closestRayCast.collisionFilterMask = layer.mask;
        this.world.rayTest(from, to, this.result);

        if(this.result.hasHit()) {
            raycastInfo.hitPointInWorld.set(this.result.hitPointWorld); //Hit point
            raycastInfo.hitNormalInWorld.set(this.result.hitNormalWorld); //Hit normal
            // The normal is normalized here, so callers always get unit length.
            raycastInfo.hitNormalInWorld.normalize();
            raycastInfo.distFraction = this.result.closestHitFraction; //Hit fraction
            // Returns the hit fraction along from→to; on a miss it returns null and leaves
            // raycastInfo untouched.
            return this.result.closestHitFraction; //Hit fraction
        }

        return null;
    }
}
