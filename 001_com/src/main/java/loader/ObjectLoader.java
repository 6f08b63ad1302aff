/*
 * Searches the world in WorldHolder.current depth-first, each top-level object before its
 * children, and returns the first object whose GUID unique text equals the key.
 */
package loader;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.World.World;

import keys.ChunkFileKey;
import worlds.WorldHolder;

/**
 * Finds a game object by the key of its identity (ObjectInfo.toKey).
 */
public class ObjectLoader {
    /**
     * The object of the running world with the key, or null.
     */
    public static GameObject load(ChunkFileKey key, LoadFlags flags) {
        World world = WorldHolder.current;
        if (world == null || key == null) {
            return null;
        }
        for (GameObject object : world.objects) {
            GameObject found = find(object, key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static GameObject find(GameObject object, ChunkFileKey key) {
        // Parents are tested before their children, so with duplicate keys the object met first in
        // world order wins; a key with null text matches an object whose unique text is null.
        if (key.equalsString(object.getInfo().getGuid().getUnique())) {
            return object;
        }
        for (GameObject child : object.children) {
            GameObject found = find(child, key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
