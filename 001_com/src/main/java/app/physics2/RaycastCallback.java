package app.physics2;

import com.calrarel.game01.Engines.Engine.Settings.Physics.ExposableLayerReference;
import com.calrarel.game01.Engines.Engine.Settings.Physics.Layer;

import collision.RayQueries;
import layers.LayerMask;
import layers.LayerMasks;
import raycast.RayCaster;
import raycast.RaycastHit;
import world.WorldUpdate;

import javax.vecmath.Vector3f;

/**
 * Answers ray queries with the world's closest hit along from→to, filtered by the referenced
 * layer's mask and the world's collision mask.
 */
public class RaycastCallback extends RayCaster {
    public final ExposableLayerReference layerReference;
    public final WorldUpdate world;
    /**
     * A single result object is reused, so each rayTest overwrites the previous query's hit data.
     */
    public final RayQueries.ClosestRayResult result = new RayQueries.ClosestRayResult(new Vector3f(), new Vector3f());

    public RaycastCallback(WorldUpdate world, ExposableLayerReference layerReference) {
        this.world = world;
        this.layerReference = layerReference;
    }

    @Override
    public Object rayTest(Vector3f from, Vector3f to, RaycastHit raycastInfo) {
        // With no layer on the reference, the default mask is used.
        LayerMask layer = LayerMasks.DEFAULT;
        Layer obj = this.layerReference.getLayer();

        if(obj != null) {
            layer = obj.getLayerMask();
        }

        this.result.setRay(from, to);
        RayQueries.RayResult closestRayCast = this.result;
        closestRayCast.layerMask = layer;
        closestRayCast.collisionMask = this.world.getCollisionSettings().getMask();
        this.world.rayTest(from, to, this.result);

        if(this.result.hasHit()) {
            raycastInfo.point.set(this.result.hitPoint); //Hit point
            raycastInfo.normal.set(this.result.hitNormal); //Hit normal
            // The normal is normalized here, so callers always get unit length.
            raycastInfo.normal.normalize();
            raycastInfo.hitObject = this.result.hitObject; //hit obj
            // Returns the hit fraction along from→to; on a miss it returns null and leaves
            // raycastInfo untouched.
            return this.result.hitFraction; //Hit fraction
        }

        return null;
    }
}
