/*
 * Legacy area-trigger entry holding a movable flag; Component.applyTo sets the AreaTrigger it
 * builds as the object's physics controller.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV1;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.AreaTrigger;

import inspector.InspectorField;

import java.io.Serializable;

/**
 * Loader V1 para AreaTrigger.
 */
@Deprecated
public class V1LoaderAreaTrigger implements Serializable {

    @InspectorField
    public boolean movable;

    public V1LoaderAreaTrigger( ) {
        movable = false;
    }

    /**
     * Returns a new AreaTrigger from its no-argument constructor on each call.
     */
    public AreaTrigger toAreaTrigger() {
        return new AreaTrigger();
    }
}
