/*
 * Legacy static-body entry holding a movable flag; Component.applyTo sets the Staticbody it builds
 * as the object's physics controller.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV1;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.Staticbody;

import inspector.InspectorField;

import java.io.Serializable;

/**
 * Loader V1 para Staticbody.
 */
@Deprecated
public class V1LoaderStaticbody implements Serializable {
    @InspectorField
    public boolean movable;

    public V1LoaderStaticbody( ) {
        movable = false;
    }

    /**
     * Returns a new Staticbody from its no-argument constructor on each call.
     */
    public Staticbody toStaticbody() {
        return new Staticbody();
    }
}
