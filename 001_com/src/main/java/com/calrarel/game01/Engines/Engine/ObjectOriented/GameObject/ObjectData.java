/*
 * Wraps a single ObjectPhysics that is made with the object; no method here replaces it, so
 * getPhysics returns the same instance each time.
 */
package com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.ObjectPhysics;

/**
 * What an object has besides its transform and components: its physics.
 */
public class ObjectData {
    private ObjectPhysics physics = new ObjectPhysics();

    public ObjectPhysics getPhysics() {
        return physics;
    }
}
