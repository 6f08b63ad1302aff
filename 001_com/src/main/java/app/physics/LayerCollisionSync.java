package app.physics;

import paths.AppPaths;

import com.bulletphysics.collision.broadphase.BroadphaseProxy;
import com.bulletphysics.collision.broadphase.OverlapFilterCallback;
import com.calrarel.game01.Engines.Engine.Settings.Physics.Layer;
import com.calrarel.game01.Engines.Engine.Settings.Physics.PhysicsSettings;
import com.calrarel.game01.Engines.Engine.World.World;

import engine.EngineDispatcher;

import layers.LayerMask;
import layers.LayerMasks;

/**
 * Gives each layer of the physics settings a JBullet collision filter: the default layers share
 * the default group, every other layer gets a group bit of its own, and each layer's mask holds
 * the groups of the layers it collides with. pairFilter tests a pair of bodies by their filters.
 */
public class LayerCollisionSync {
    /**
     * The flag is static and shared by all instances, so a sync on one instance clears it for
     * every other.
     */
    public static boolean layersDirty = true;
    public int layerCount;
    public final OverlapFilterCallback pairFilter;

    public LayerCollisionSync() {
        this.pairFilter = new OverlapFilterCallback() {
            @Override
            public boolean needBroadphaseCollision(BroadphaseProxy proxyA, BroadphaseProxy proxyB) {
                return (proxyA.collisionFilterGroup & proxyB.collisionFilterMask) != 0
                        && (proxyB.collisionFilterGroup & proxyA.collisionFilterMask) != 0;
            }
        };
        // -1 never equals a real layer count, so the first sync always rebuilds.
        this.layerCount = -1;
        layersDirty = true;
    }

    public static void markLayersDirty() {
        layersDirty = true;
    }

    public void syncLayers(World world) {
        if (!AppPaths.isReady() || EngineDispatcher.getInstance() == null) return;
        PhysicsSettings settings = EngineDispatcher.getInstance().getPhysicsSettings();
        if (settings == null) return;

        // A rebuild happens when the flag is dirty or when the layer count has changed since the
        // last sync.
        if (!layersDirty && layerCount == settings.getLayerCount()) return;

        layersDirty = false;
        // Bit 0 is the default group's.
        int nextGroup = 1;

        layerCount = settings.getLayerCount();

        for (int i = 0; i < layerCount; i++) {
            Layer layer = settings.getLayer(i);
            if (layer == null) continue;

            // All default layers share LayerMasks.DEFAULT. Every other layer gets a fresh group on
            // each rebuild; JBullet filters on 16 group bits, so layers past the 16th share the
            // last one.
            if (layer.isDefault) {
                LayerMask defaultGroup = LayerMasks.DEFAULT;
                defaultGroup.mask = 0;
                layer.setCollisionGroup(defaultGroup);
            } else {
                LayerMask group = new LayerMask((short) (1 << Math.min(nextGroup++, 15)), (short) 0);
                layer.setCollisionGroup(group);
            }
        }

        // Links are made in a second pass so a layer can name one defined later, and names that
        // match no layer are skipped.
        for (int i = 0; i < layerCount; i++) {
            Layer layer = settings.getLayer(i);
            if (layer == null) continue;

            for (int j = 0; j < layer.getCollidesWithCount(); j++) {
                Layer linked = settings.findLayer(layer.getCollidesWith(j));
                if(linked == null) continue;
                layer.getCollisionGroup().link(linked.getCollisionGroup());
            }
        }
    }
}
