package app.physics;

import app.AppPaths;

import com.calrarel.game01.Engines.Engine.Settings.Physics.Layer;
import com.calrarel.game01.Engines.Engine.Settings.Physics.PhysicsSettings;
import com.calrarel.game01.Engines.Engine.World.World;

import core.EngineDispatcher;

import f.a_2;
import f.b_2;

public class LayerCollisionSync {
    /**
     * The flag is static and shared by all instances, so a sync on one instance clears it for
     * every other.
     */
    public static boolean layersDirty = true;
    public int layerCount;
    public final b_2 pairFilter;

    public LayerCollisionSync() {
        this.pairFilter = new b_2() {
            @Override
            public boolean m(a_2 collisionGroup, a_2 collisionMask) {
                return super.m(collisionGroup, collisionMask);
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
        pairFilter.c();

        layerCount = settings.getLayerCount();

        for (int i = 0; i < layerCount; i++) {
            Layer layer_ = settings.getLayer(i);
            if (layer_ == null) continue;

            // All default layers share b_2.c. Every other layer gets a fresh group, named after
            // the layer, on each rebuild.
            if (layer_.isDefault) {
                a_2 defaultGroup = b_2.c;
                defaultGroup.b();
                layer_.setCollisionGroup(defaultGroup);
            } else {
                a_2 group = new a_2() {
                    @Override
                    public String e() {
                        return layer_.name.toString();
                    }
                };
                layer_.setCollisionGroup(group);
                pairFilter.a(group);
            }
        }

        // Links are made in a second pass so a layer can name one defined later, and names that
        // match no layer are skipped.
        for (int i = 0; i < layerCount; i++) {
            Layer layer_ = settings.getLayer(i);
            if (layer_ == null) continue;

            for (int j = 0; j < layer_.getCollidesWithCount(); j++) {
                Layer layerC = settings.findLayer(layer_.getCollidesWith(j));
                if(layerC == null) continue;
                layer_.getCollisionGroup().a(layerC.getCollisionGroup());
            }
        }

        pairFilter.b();
    }
}
