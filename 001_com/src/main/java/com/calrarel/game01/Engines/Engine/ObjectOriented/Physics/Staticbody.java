/*
 * A Rigidbody fixed to mass 0 with no gravity, which the simulation never moves. Its script face
 * is the plain PhysicsEntity, not the rigid-body one.
 */
package com.calrarel.game01.Engines.Engine.ObjectOriented.Physics;

import JAVARuntime.PhysicsEntity;

/**
 * A body that does not move by itself: a rigid body of mass 0, which moving bodies collide with
 * and which follows its object when the object is moved.
 */
public class Staticbody extends Rigidbody {
    public Staticbody() {
        super(0, false, null, 0.5f, 0, 0);
    }

    @Override
    public PhysicsType getPhysicsType() {
        return PhysicsType.Staticbody;
    }

    @Override
    protected PhysicsEntity createPhysicsEntity() {
        return new PhysicsEntity(this);
    }
}
