/*
 * Declares a ball-joint constraint as an engine component, pinning a point on one rigid body to a
 * point on another, and registers it in the component registry when the class is initialized.
 * createConstraint builds a Bullet Point2PointConstraint from the two bodies and their pivots.
 * clone copies settings into a new instance. The scripting-side PointConstraint wrapper is created
 * lazily in getRuntimeComponent unless setRuntimeComponent supplied one.
 */
package app.physics;

import JAVARuntime.Component;
import JAVARuntime.PointConstraint;

import com.bulletphysics.dynamics.constraintsolver.Point2PointConstraint;
import com.bulletphysics.dynamics.constraintsolver.TypedConstraint;

import com.calrarel.game01.Engines.Engine.ComponentsV2.PhysicsConstraint.BaseConstraint;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.Rigidbody;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import registry.ComponentRegistry;
import registry.ComponentDescriptor;

import java.io.Serializable;

public class PointConstraintComponent extends BaseConstraint implements Serializable {

    public static final String TYPE_NAME = "PointConstraint";
    public static final Class TYPE_CLASS = PointConstraintComponent.class;
    /**
     * Scripting-side wrapper; null until it is first requested or explicitly set.
     */
    public Component jbComponent;

    static {
        // Registration happens once, during static initialization, pairing this class with the
        // name "PointConstraint".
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

    public PointConstraintComponent() {
        super(TYPE_NAME);
    }

    public PointConstraintComponent(GameObject gameObject) {
        super(TYPE_NAME, gameObject);
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType getComponentType() {
        return com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType.PointConstraint;
    }

    @Override
    public TypedConstraint createConstraint(
            Rigidbody rigidbodyA,
            Rigidbody rigidbodyB,
            Vector3 pivotA,
            Vector3 pivotB,
            Vector3 globalRotationAxisA,
            Vector3 globalRotationAxisB) {

        // Only the two pivots reach the joint; the rotation-axis parameters play no part, because
        // a point-to-point joint fixes positions only and leaves rotation free.
        return new Point2PointConstraint(rigidbodyA.getBody(),
                rigidbodyB.getBody(),
                pivotA.toVecmath(),
                pivotB.toVecmath());
    }

    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Builds from the no-argument constructor and then takes every setting from copyFrom, so
        // the clone shares no game object unless copyFrom copies one.
        final PointConstraintComponent ret = new PointConstraintComponent();
        ret.copyFrom(this);
        return ret;
    }

    @Override
    public void setRuntimeComponent(Component component) {
        this.jbComponent = component;
    }

    /**
     * Creates the wrapper lazily on first access. A component given to setRuntimeComponent replaces it.
     */
    @Override
    public Component getRuntimeComponent() {
        if (jbComponent == null) {
            jbComponent = new PointConstraint(this);
        }
        return jbComponent;
    }
}
