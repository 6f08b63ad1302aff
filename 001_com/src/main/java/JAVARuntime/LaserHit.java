/*
 * Wraps a raycast result; getObject requests the engine thread and then resolves the engine object
 * that was hit to its SpatialObject.
 */
package JAVARuntime;

import raycast.RaycastResult;
import api.ExposedMember;

/**
 * What a laser hit, as scripts see it.
 */
@ClassCategory(cat = "Physics")
public final class LaserHit {
    @ExposedMember
    public final transient RaycastResult result;

    @ExposedMember
    public LaserHit(RaycastResult result) {
        this.result = result;
    }

    /**
     * The object hit.
     */
    public SpatialObject getObject() {
        Thread.requestEngineThread();
        return SpatialObject.of(result.gameObject);
    }
}
