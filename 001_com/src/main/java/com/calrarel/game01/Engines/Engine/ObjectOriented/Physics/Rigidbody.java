/*
 * Wraps a JBullet RigidBody on the controller's compound shape. build makes the body on its first
 * call and afterwards only refreshes its mass and inertia. follow moves the body and wakes it.
 * Adding to and removing from the world use the rigid-body calls, so the dynamics world also steps
 * the body. The public fields are what a world file stores.
 */
package com.calrarel.game01.Engines.Engine.ObjectOriented.Physics;

import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.RigidBodyConstructionInfo;
import com.bulletphysics.linearmath.Transform;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.Utils.Freeze;

import javax.vecmath.Vector3f;

import JAVARuntime.PhysicsEntity;
import app.physics.PhysicsManager;
import layers.LayerMask;

/**
 * A body the simulation moves: it falls, collides and carries its object with it. A mass of 0
 * makes it static.
 */
public class Rigidbody extends PhysicsController {
    /**
     * A mass of 0 makes the body static: build then leaves its inertia at zero.
     */
    public float mass = 1;
    public boolean useGravity = true;
    public Freeze freeze = new Freeze();
    /**
     * Friction and the two damping values are read only when the body is first made; later
     * rebuilds keep the values it was made with.
     */
    public float friction = 0.5f;
    public float linearDamping = 0.1f;
    public float angularDamping = 0.1f;

    private transient RigidBody body;

    public Rigidbody(float mass, boolean useGravity, Freeze freeze, float friction, float linearDamping,
                     float angularDamping) {
        this.mass = mass;
        this.useGravity = useGravity;
        this.freeze = freeze;
        this.friction = friction;
        this.linearDamping = linearDamping;
        this.angularDamping = angularDamping;
    }

    /**
     * Used when a world is read.
     */
    protected Rigidbody() {
    }

    @Override
    public PhysicsType getPhysicsType() {
        return PhysicsType.Rigidbody;
    }

    public RigidBody getBody() {
        return body;
    }

    @Override
    public CollisionObject getCollisionObject() {
        return body;
    }

    @Override
    public Freeze getFreeze() {
        return freeze;
    }

    @Override
    protected CollisionObject build(CompoundShape shape) {
        Vector3f inertia = new Vector3f();
        // Computes the inertia of the compound's children for this mass. For mass 0 it stays at
        // (0, 0, 0), as a static body needs.
        if (mass != 0) {
            shape.calculateLocalInertia(mass, inertia);
        }
        if (body == null) {
            // No motion state is given, so the body's pose changes only through follow and the
            // simulation.
            RigidBodyConstructionInfo info = new RigidBodyConstructionInfo(mass, null, shape, inertia);
            info.friction = friction;
            info.linearDamping = linearDamping;
            info.angularDamping = angularDamping;
            body = new RigidBody(info);
        } else {
            // The shape changed under an existing body, so the inertia is recomputed to keep its
            // response in line with the new shape.
            body.setMassProps(mass, inertia);
            body.updateInertiaTensor();
        }
        return body;
    }

    @Override
    protected void follow(Transform pose) {
        body.setCenterOfMassTransform(pose);
        // Wakes a sleeping body so that it moves on from its new place.
        body.activate();
    }

    @Override
    protected void addTo(PhysicsManager manager, CollisionObject object, LayerMask filter) {
        manager.dynamicsWorld.addRigidBody(body, filter.group, filter.mask);
        // Gravity is cleared after adding, because adding a rigid body to the dynamics world gives
        // it the world's gravity.
        if (!useGravity) {
            body.setGravity(new Vector3f());
        }
    }

    @Override
    protected void removeFrom(PhysicsManager manager, CollisionObject object) {
        manager.dynamicsWorld.removeRigidBody(body);
    }

    @Override
    protected PhysicsEntity createPhysicsEntity() {
        return new JAVARuntime.Rigidbody(this);
    }
}
