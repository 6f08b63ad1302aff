package layers;

import com.bulletphysics.collision.broadphase.CollisionFilterGroups;

/**
 * The filters in use when the physics settings define no layers.
 */
public class LayerMasks {
    /**
     * The default layer's filter: in JBullet's default group and, until the physics settings give
     * the default layer its links, colliding with every group.
     */
    public static final LayerMask DEFAULT = new LayerMask(CollisionFilterGroups.DEFAULT_FILTER, CollisionFilterGroups.ALL_FILTER);
}
