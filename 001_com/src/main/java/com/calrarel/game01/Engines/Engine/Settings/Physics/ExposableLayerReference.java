/*
 * Looks the stored name up in the engine's current physics settings on every call, so renaming or
 * removing a layer changes what getLayer returns without touching this object.
 */
package com.calrarel.game01.Engines.Engine.Settings.Physics;

import java.io.Serializable;

import engine.EngineDispatcher;

/**
 * A layer of the physics settings named in a saved object; null or an unknown name means the
 * default layer.
 */
public class ExposableLayerReference implements Serializable {
    public String name;

    /**
     * The named layer, or null when there is none.
     */
    public Layer getLayer() {
        PhysicsSettings settings = EngineDispatcher.getInstance().getPhysicsSettings();
        return name == null || settings == null ? null : settings.findLayer(name);
    }
}
