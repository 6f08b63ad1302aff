/*
 * Holds the layer list and gravity as public serializable fields. Index accessors serve iteration,
 * and findLayer serves lookup by name.
 */
package com.calrarel.game01.Engines.Engine.Settings.Physics;

import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The project's physics settings: its collision layers and gravity. Read from the "physics" entry of the
 * compiled project's settings; a project that names no layers lets every body collide with every
 * other.
 */
public class PhysicsSettings implements Serializable {
    public List<Layer> layers = new ArrayList<>();
    /**
     * The acceleration of falling things, in world units a second squared.
     */
    public Vector3 gravity = new Vector3(0.0f, -9.81f, 0.0f);

    public Vector3 getGravity() {
        return gravity;
    }

    public int getLayerCount() {
        return layers.size();
    }

    public Layer getLayer(int index) {
        return layers.get(index);
    }

    /**
     * The layer with the name, or null.
     */
    public Layer findLayer(String name) {
        for (Layer layer : layers) {
            // A linear scan that returns the first match, so when two layers share a name the
            // earlier one wins. Layers with a null name never match, and a null argument matches
            // nothing.
            if (layer.name != null && layer.name.equals(name)) {
                return layer;
            }
        }
        return null;
    }
}
