/*
 * Keeps a saved key for the anchored object plus a transient cache of the object itself.
 * getGameObject refills the cache through refresh, which looks the key up with ObjectLoader, and
 * setGameObject rewrites both at once so they stay in step.
 */
package layout;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

import java.io.Serializable;

import inspector.InspectorField;
import keys.ChunkFileKey;
import loader.LoadFlags;
import loader.ObjectLoader;
import utils.ObjectUtils;

/**
 * The object a layout anchor is tied to, saved as the key of its identity (ObjectInfo.toKey) and
 * found again in the running world when it is used. No key means no object: the anchor is tied to
 * its rect's parent.
 */
public class AnchorObject implements Serializable {
    @InspectorField
    public ChunkFileKey guid;
    /**
     * Transient, so after deserialization it is null, and the first getGameObject looks the object
     * up again by guid.
     */
    private transient GameObject gameObject;

    public AnchorObject() {
    }

    public AnchorObject(ChunkFileKey guid, GameObject gameObject) {
        this.guid = guid;
        this.gameObject = gameObject;
    }

    /**
     * The object, found by its key when it is not known yet or was destroyed.
     */
    public GameObject getGameObject() {
        if (ObjectUtils.isInvalid(gameObject)) {
            refresh();
        }
        return gameObject;
    }

    /**
     * Ties the anchor to target; null unties it.
     */
    public void setGameObject(GameObject target) {
        gameObject = target;
        guid = target != null ? target.getInfo().toKey() : null;
    }

    /**
     * Finds the object by its key again.
     */
    public void refresh() {
        // A null or empty key gives null without searching the world.
        gameObject = guid == null || guid.isEmpty() ? null : ObjectLoader.load(guid, LoadFlags.DEFAULT);
    }

    /**
     * Forgets the object found, so that its next use finds it again by its key.
     */
    public void reset() {
        gameObject = null;
    }

    @Override
    public AnchorObject clone() {
        // The clone shares this guid instance; setGameObject swaps the reference instead of
        // editing the key, so ties made later on either copy stay separate.
        return new AnchorObject(guid, gameObject);
    }
}
