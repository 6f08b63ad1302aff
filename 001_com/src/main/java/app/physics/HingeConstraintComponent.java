/*
 * Declares a hinge joint between two rigid bodies as an engine component and registers it in the
 * component registry when the class is initialized. When the base constraint asks for the physics
 * joint, createConstraint turns both bodies, their pivots and their world rotation axes into a
 * Bullet hinge constraint. clone copies the settings into a fresh instance. getRuntimeComponent
 * lazily supplies the scripting-side HingeConstraint wrapper, which setRuntimeComponent can
 * replace.
 */
package app.physics;

import JAVARuntime.Component;
import JAVARuntime.HingeConstraint;

import com.bulletphysics.dynamics.constraintsolver.TypedConstraint;

import com.calrarel.game01.Engines.Engine.ComponentsV2.PhysicsConstraint.BaseConstraint;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.Rigidbody;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import registry.ComponentRegistry;
import registry.ComponentDescriptor;

import java.io.Serializable;

public class HingeConstraintComponent extends BaseConstraint implements Serializable {

    /**
     * Used both as the name passed to the base constructor and as the registry entry name.
     */
    public static final String TYPE_NAME = "HingeConstraint";
    public static final Class TYPE_CLASS = HingeConstraintComponent.class;

    /**
     * Scripting-side wrapper; stays null until getRuntimeComponent creates it or
     * setRuntimeComponent sets it.
     */
    public Component jbComponent;

    static {
        // Runs once, when the class is first initialized, so the registry learns this type only
        // after something loads the class.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return TYPE_CLASS;
            }

            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }
        });
    }

    public HingeConstraintComponent() {
        super(TYPE_NAME);
    }

    public HingeConstraintComponent(GameObject gameObject) {
        super(TYPE_NAME, gameObject);
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType getComponentType() {
        return com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType.HingeConstraint;
    }

    @Override
    public TypedConstraint createConstraint(
            Rigidbody rigidbodyA,
            Rigidbody rigidbodyB,
            Vector3 pivotA,
            Vector3 pivotB,
            Vector3 globalRotationAxisA,
            Vector3 globalRotationAxisB) {
        // Converts each engine vector to its vecmath form and passes body A's pivot and axis
        // first, then body B's, so swapping the arguments would attach each pivot to the wrong
        // body.
        return new com.bulletphysics.dynamics.constraintsolver.HingeConstraint(rigidbodyA.getBody(),
                rigidbodyB.getBody(),
                pivotA.toVecmath(),
                pivotB.toVecmath(),
                globalRotationAxisA.toVecmath(),
                globalRotationAxisB.toVecmath());
    }

    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Starts from the no-argument constructor, so the copy has no game object until copyFrom
        // or the caller supplies one.
        final HingeConstraintComponent ret = new HingeConstraintComponent();
        ret.copyFrom(this);
        return ret;
    }

    @Override
    public void setRuntimeComponent(Component component) {
        this.jbComponent = component;
    }

    /**
     * Creates the wrapper lazily on first access. A component given to setRuntimeComponent replaces it
     * and is returned from then on.
     */
    @Override
    public Component getRuntimeComponent() {
        if (jbComponent == null) {
            jbComponent = new HingeConstraint(this);
        }
        return jbComponent;
    }
}
