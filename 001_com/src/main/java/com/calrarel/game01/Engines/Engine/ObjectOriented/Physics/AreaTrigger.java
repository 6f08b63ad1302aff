/*
 * Gives PhysicsController a Bullet GhostObject flagged NO_CONTACT_RESPONSE, so bodies that overlap
 * it are recorded but not pushed apart. build makes the ghost, follow moves it to the object's
 * full pose, and addTo registers it with the filter's group and mask.
 */
package com.calrarel.game01.Engines.Engine.ObjectOriented.Physics;

import com.bulletphysics.collision.dispatch.CollisionFlags;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.dispatch.GhostObject;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.linearmath.Transform;

import app.physics.PhysicsManager;
import layers.LayerMask;

/**
 * A volume bodies pass through: a ghost object without contact response. What is inside it after
 * a step is in its contacts.
 */
public class AreaTrigger extends PhysicsController {
    private transient GhostObject ghost;

    @Override
    public PhysicsType getPhysicsType() {
        return PhysicsType.AreaTrigger;
    }

    @Override
    public CollisionObject getCollisionObject() {
        return ghost;
    }

    @Override
    protected CollisionObject build(CompoundShape shape) {
        // The ghost is made only once; later calls return the same ghost and keep the shape it was
        // first given.
        if (ghost == null) {
            ghost = new GhostObject();
            ghost.setCollisionShape(shape);
            ghost.setCollisionFlags(CollisionFlags.NO_CONTACT_RESPONSE);
        }
        return ghost;
    }

    @Override
    protected void follow(Transform pose) {
        // Copies position and rotation, so the trigger moves and turns with its object.
        ghost.setWorldTransform(pose);
    }

    @Override
    protected void addTo(PhysicsManager manager, CollisionObject object, LayerMask filter) {
        // Registers with the filter's group and mask, which Bullet uses to decide which other
        // objects can overlap the trigger.
        manager.dynamicsWorld.addCollisionObject(ghost, filter.group, filter.mask);
    }
}
