/*
 * Legacy rigid-body entry holding mass, gravity, damping, friction and freeze settings.
 * toRigidbody passes these to a new Rigidbody, which Component.applyTo installs as the object's
 * physics controller.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV1;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.Rigidbody;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.Utils.Freeze;

import inspector.InspectorField;

import java.io.Serializable;

/**
 * Loader V1 para Rigidbody.
 */
@Deprecated
public class V1LoaderRigidbody implements Serializable {
    @InspectorField
    public float mass;
    @InspectorField
    public boolean useGravity;
    @InspectorField
    public float linearDamping;
    @InspectorField
    public float angularDamping;
    @InspectorField
    public float friction;
    @InspectorField
    private RigidbodyMode physicsDirectional;

    @InspectorField
    public Freeze freeze;

    @Deprecated
    public V1LoaderRigidbody() {
        mass = 1;
        useGravity = true;
        // Each loader gets its own Freeze instance, and toRigidbody passes that same reference to
        // the Rigidbody constructor.
        freeze = new Freeze();

        friction = 0.5f;
        linearDamping = 0.1f;
        angularDamping = 0.1f;

        physicsDirectional = RigidbodyMode.ByDirectional;
    }
    
    public Rigidbody toRigidbody() {
        // Arguments run mass, gravity, freeze, friction, linear damping, angular damping; this
        // order differs from the field order.
        return new Rigidbody(mass, useGravity, freeze, friction, linearDamping, angularDamping);
    }

    public enum RigidbodyMode {
        PhysicOnly,
        TransformOnly,
        ByDirectional;

        /**
         * Returns a new array each call, in declaration order.
         */
        public static RigidbodyMode[] allModes() {
            return new RigidbodyMode[]{
                    RigidbodyMode.PhysicOnly,
                    RigidbodyMode.TransformOnly,
                    RigidbodyMode.ByDirectional
            };
        }
    }
}
