/*
 * Looks up objects in the world that WorldHolder currently holds.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Engine.World.World;

import worlds.WorldHolder;

/**
 * The running world, as scripts see it.
 */
@ClassCategory(cat = "World")
public final class WorldController {
    private WorldController() {
    }

    /**
     * The first object with this name, searching each root object and then its children; null
     * when there is none.
     */
    @MethodArgs("name")
    public static SpatialObject findObject(String name) {
        Thread.requestEngineThread();
        World world = WorldHolder.current;
        // The result is null when no world is loaded, and because SpatialObject.of(null) also
        // gives null, a missing name returns null too.
        return world == null ? null : SpatialObject.of(world.findObject(name));
    }
}
