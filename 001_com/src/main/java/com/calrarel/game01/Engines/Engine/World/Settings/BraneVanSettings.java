/*
 * Holds the navigation settings a world saves. The agent goes to JSON through AgentSerializer. The
 * controller is never saved and is built from that agent the first time it is asked for, so bake
 * needs no earlier setup call.
 */
package com.calrarel.game01.Engines.Engine.World.Settings;

import com.calrarel.game01.Engines.Engine.BraneVan.AgentSerializer;
import com.calrarel.game01.Engines.Engine.BraneVan.NavAgent;
import com.google.gson.annotations.JsonAdapter;

import branevan.BraneVanController;
import branevan.ColliderGeometry;

/**
 * A world's navigation: the agent its nav mesh is baked for, and the controller that bakes it and
 * finds paths on it.
 */
public class BraneVanSettings {
    @JsonAdapter(AgentSerializer.class)
    public NavAgent agent = new NavAgent();
    /**
     * Transient, so it is never written to or read from the world file; after a load it stays null
     * until getController runs.
     */
    private transient BraneVanController controller;

    /**
     * The agent's controller, made on first use.
     */
    public BraneVanController getController() {
        if (controller == null) {
            // Built from whatever agent is set at first use; assigning a new agent later does not
            // replace this controller.
            controller = new BraneVanController(agent);
        }
        return controller;
    }

    /**
     * Bakes the nav mesh from the static colliders in the world now (see ColliderRegistry).
     */
    public void bake() {
        getController().build(new ColliderGeometry());
    }
}
