/*
 * Wraps one GUID, generated when the info is made; toKey uses only its unique part, so copies
 * still get distinct keys.
 */
package com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject;

import keys.ChunkFileKey;

/**
 * The identity of a game object or a component.
 */
public class ObjectInfo {
    public GUID guid = new GUID();

    public GUID getGuid() {
        return guid;
    }

    /**
     * A key that names this instance alone, for references that are saved and looked up later.
     */
    public ChunkFileKey toKey() {
        return new ChunkFileKey(guid.getUnique());
    }
}
