/*
 * Holds a link to another game object as a saved key plus a transient cached object. The key
 * survives serialization and the cache does not, so update restores the cache through
 * ObjectLoader. setGameObject sets both at once, while getGameObject, isValid and getComponent
 * only read the cache, so a freshly deserialized reference gives null until update runs.
 */
package com.calrarel.game01.Engines.Engine.ComponentUtils;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

import java.io.Serializable;

import inspector.InspectorField;
import keys.ChunkFileKey;
import loader.LoadFlags;
import loader.ObjectLoader;
import utils.ObjectUtils;

/**
 * A component's link to another object of the world, saved as the key of that object's identity
 * (ObjectInfo.toKey). update finds the object again by its key.
 */
public class ObjectReference implements Serializable {
    @InspectorField
    public ChunkFileKey guid;
    private transient GameObject gameObject;

    public ObjectReference() {
    }

    public ObjectReference(ChunkFileKey guid) {
        this.guid = guid;
    }

    /**
     * Finds the object by its key when the one known is gone or has another key.
     */
    public void update() {
        if (guid == null || guid.isEmpty()) {
            gameObject = null;
        } else if (ObjectUtils.isInvalid(gameObject) || !guid.equalsKey(gameObject.getInfo().toKey())) {
            gameObject = ObjectLoader.load(guid, LoadFlags.DEFAULT);
        }
    }

    /**
     * The object as the last update found it, or as set.
     */
    public GameObject getGameObject() {
        return gameObject;
    }

    /**
     * Links to target; null clears the link.
     */
    public void setGameObject(GameObject target) {
        gameObject = target;
        // The key is taken from the target's info as it is at the time of the call.
        guid = target != null ? target.getInfo().toKey() : null;
    }

    public boolean isValid() {
        return ObjectUtils.isValid(gameObject);
    }

    /**
     * The object's SUIRect, or null.
     */
    public SUIRect getRect() {
        return (SUIRect) getComponent(Component.ComponentType.SUIRect);
    }

    /**
     * The object's first component of the type, or null.
     */
    public <T extends Component> T getComponent(Component.ComponentType type) {
        // Null when the cached object is not valid, so a stale or missing link gives no component
        // instead of throwing.
        return isValid() ? (T) gameObject.findComponent(type) : null;
    }

    @Override
    public ObjectReference clone() {
        // The copy shares the cached object, so it needs no update until its key or the object
        // changes.
        ObjectReference copy = new ObjectReference(ChunkFileKey.copy(guid));
        copy.gameObject = gameObject;
        return copy;
    }
}
