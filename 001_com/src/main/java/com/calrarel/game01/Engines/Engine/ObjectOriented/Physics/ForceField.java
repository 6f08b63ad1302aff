/*
 * Extends the ghost trigger with a push that runs in beforeStep. It takes a unit axis from the
 * object's transform, then, for each contact whose other object is a dynamic rigid body, scales a
 * direction by force, applies it according to the mode and wakes the body. Static, kinematic and
 * non-rigid contacts are skipped.
 */
package com.calrarel.game01.Engines.Engine.ObjectOriented.Physics;

import com.bulletphysics.dynamics.RigidBody;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import javax.vecmath.Vector3f;

import contacts.ContactManifold;
import timing.Time;

/**
 * An area trigger that pushes the rigid bodies inside it, before each step, in its direction: one
 * of its object's axes, or away from its object's position.
 */
public class ForceField extends AreaTrigger {
    public enum ForceMode {
        /**
         * The force is applied over the step, so heavier bodies gain less speed.
         */
        AddForce,
        /**
         * Speed is gained at force units per second, whatever the mass.
         */
        AddVelocity,
        /**
         * The bodies move at force units per second.
         */
        ConstantVelocity
    }

    public enum Direction { Forward, Back, Left, Right, Up, Down, FromCenter }

    public float force = 5;
    public ForceMode mode = ForceMode.AddForce;
    public Direction direction = Direction.Forward;

    public ForceField(float force, ForceMode mode, Direction direction) {
        this.force = force;
        this.mode = mode;
        this.direction = direction;
    }

    /**
     * Used when a world is read.
     */
    private ForceField() {
    }

    @Override
    public PhysicsType getPhysicsType() {
        return PhysicsType.ForceField;
    }

    @Override
    protected void beforeStep(GameObject object) {
        Vector3 axis = new Vector3();
        // Up, Down and FromCenter take the up axis; FromCenter replaces it for each body below.
        if (direction == Direction.Forward || direction == Direction.Back) {
            object.transform.getForward(axis);
        } else if (direction == Direction.Left || direction == Direction.Right) {
            object.transform.getRight(axis);
        } else {
            object.transform.getUp(axis);
        }
        if (direction == Direction.Back || direction == Direction.Left || direction == Direction.Down) {
            // Back, Left and Down use the opposite of their axis.
            axis.negate();
        }
        Vector3 center = new Vector3();
        object.transform.getWorldPosition(center);
        for (ContactManifold contact : getContacts()) {
            RigidBody body = RigidBody.upcast(contact.other.getCollisionObject());
            // upcast returns null for objects that are not rigid bodies, such as character ghosts
            // and other triggers; static and kinematic bodies are skipped as well.
            if (body == null || body.isStaticOrKinematicObject()) {
                continue;
            }
            Vector3f push = axis.toVecmath();
            if (direction == Direction.FromCenter) {
                body.getCenterOfMassPosition(push);
                push.sub(center.toVecmath());
                // A body whose centre lies exactly on the field's position gives a zero vector,
                // which is left as it is, so that body gets no push rather than a normalized zero.
                if (push.lengthSquared() > 0) {
                    push.normalize();
                }
            }
            // For example, with force 5, direction Forward and a forward axis of (0,0,1), the push
            // is (0,0,5).
            push.scale(force);
            if (mode == ForceMode.AddForce) {
                // Applied at the centre of mass, so it adds no torque.
                body.applyCentralForce(push);
            } else if (mode == ForceMode.AddVelocity) {
                Vector3f velocity = body.getLinearVelocity(new Vector3f());
                // Velocity grows by push times the frame time: with force 5 and a time of 0.02,
                // speed rises by 0.1 per step, which is 5 per second.
                velocity.scaleAdd(Time.getDeltaTime(), push, velocity);
                body.setLinearVelocity(velocity);
            } else {
                // Replaces the whole velocity, including motion across the push such as falling.
                body.setLinearVelocity(push);
            }
            // Wakes a sleeping body so that the push takes effect.
            body.activate();
        }
    }
}
