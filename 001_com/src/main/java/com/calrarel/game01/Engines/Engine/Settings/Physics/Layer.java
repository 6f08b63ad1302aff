/*
 * Describes one collision layer as plain data read from saved settings, plus a LayerMask that is
 * attached at run time and not serialized. The index accessors let callers walk collidesWith
 * without touching the list.
 */
package com.calrarel.game01.Engines.Engine.Settings.Physics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import layers.LayerMask;
import layers.LayerMasks;

/**
 * A collision layer: bodies on it collide with bodies on the layers it names in collidesWith (and
 * on those that name it). Bodies that name no layer are on the default one.
 */
public class Layer implements Serializable {
    public String name;
    public boolean isDefault;
    public List<String> collidesWith = new ArrayList<>();
    /**
     * Set by app.physics.LayerCollisionSync from the settings.
     */
    private transient LayerMask collisionGroup;

    public int getCollidesWithCount() {
        return collidesWith.size();
    }

    public String getCollidesWith(int index) {
        return collidesWith.get(index);
    }

    /**
     * The layer's collision filter; the default one until the layers are synced.
     */
    public LayerMask getCollisionGroup() {
        // Falls back to LayerMasks.DEFAULT while the transient mask is null, which is also the
        // case right after deserialization.
        return collisionGroup != null ? collisionGroup : LayerMasks.DEFAULT;
    }

    public void setCollisionGroup(LayerMask collisionGroup) {
        this.collisionGroup = collisionGroup;
    }
}
