/*
 * On its first build it makes a PairCachingGhostObject and a KinematicCharacterController
 * subclass, and registers both with the dynamics world. Before each step it turns the gap between
 * the object's position and the ghost's position into the controller's walk. Rotation comes from
 * the object through follow, while position comes from the controller. The setters store their
 * value in the public field and also push it into the controller once one exists, and build pushes
 * every field when it makes the controller, so values set before then take effect at that point.
 */
package com.calrarel.game01.Engines.Engine.ObjectOriented.Physics;

import com.bulletphysics.collision.dispatch.CollisionFlags;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.dispatch.CollisionWorld;
import com.bulletphysics.collision.dispatch.PairCachingGhostObject;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.collision.shapes.ConvexShape;
import com.bulletphysics.collision.shapes.SphereShape;
import com.bulletphysics.dynamics.character.KinematicCharacterController;
import com.bulletphysics.linearmath.Transform;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

import javax.vecmath.Vector3f;

import JAVARuntime.PhysicsEntity;
import app.physics.PhysicsManager;
import layers.LayerMask;

/**
 * A walking character: JBullet's kinematic character controller on a ghost object. The object is
 * moved by its scripts; each step the body walks to where the object was moved, stopping at what
 * it collides with (a script's setPosition puts it there at once, see teleport), and falls, jumps
 * and climbs steps by itself. Its sweeps use the first convex shape of its colliders.
 */
public class Characterbody extends PhysicsController {
    public float jumpSpeed = 10;
    public float maxFallSpeed = 55;
    public boolean gravityEnabled = true;
    /**
     * The highest step the body climbs.
     */
    public float stepHeight = 0.35f;

    private transient PairCachingGhostObject ghost;
    private transient Controller controller;
    /**
     * The controller's own gravity, which gravityEnabled switches on and off.
     */
    private transient float gravity;

    @Override
    public PhysicsType getPhysicsType() {
        return PhysicsType.Characterbody;
    }

    @Override
    public CollisionObject getCollisionObject() {
        return ghost;
    }

    public boolean canJump() {
        // False before build has made the controller.
        return controller != null && controller.canJump();
    }

    /**
     * Jumps at the jump speed when the body stands on something.
     */
    public void jump() {
        if (controller != null) {
            controller.jump();
        }
    }

    public void setJumpSpeed(float jumpSpeed) {
        this.jumpSpeed = jumpSpeed;
        if (controller != null) {
            controller.setJumpSpeed(jumpSpeed);
        }
    }

    public void setMaxFallSpeed(float maxFallSpeed) {
        this.maxFallSpeed = maxFallSpeed;
        if (controller != null) {
            controller.setFallSpeed(maxFallSpeed);
        }
    }

    public void setGravityEnabled(boolean gravityEnabled) {
        this.gravityEnabled = gravityEnabled;
        if (controller != null) {
            controller.setGravity(gravityEnabled ? gravity : 0);
        }
    }

    @Override
    protected CollisionObject build(CompoundShape shape) {
        // Computed on every build, even when the ghost is reused, so the controller's sweep shape
        // follows changes to the colliders.
        ConvexShape convex = getConvexShape(shape);
        if (ghost == null) {
            ghost = new PairCachingGhostObject();
            // The ghost keeps the whole compound shape for overlaps, while the controller sweeps
            // with the convex shape.
            ghost.setCollisionShape(shape);
            ghost.setCollisionFlags(CollisionFlags.CHARACTER_OBJECT);
            controller = new Controller(ghost, convex, stepHeight);
            // Read before setGravityEnabled, which may set the controller's gravity to 0; reading
            // it afterwards would lose the default.
            gravity = controller.getGravity();
            setJumpSpeed(jumpSpeed);
            setMaxFallSpeed(maxFallSpeed);
            setGravityEnabled(gravityEnabled);
        } else {
            controller.setShape(convex);
        }
        return ghost;
    }

    @Override
    protected void place(Transform pose) {
        // Sets the whole pose at once, unlike follow, which leaves the position to the controller.
        ghost.setWorldTransform(pose);
    }

    /**
     * Takes only the object's rotation: the body walks to where the object was moved (see
     * beforeStep).
     */
    @Override
    protected void follow(Transform pose) {
        // Keeps the ghost's current origin and replaces only its rotation basis.
        Transform place = ghost.getWorldTransform(new Transform());
        place.basis.set(pose.basis);
        ghost.setWorldTransform(place);
    }

    @Override
    protected void addTo(PhysicsManager manager, CollisionObject object, LayerMask filter) {
        manager.dynamicsWorld.addCollisionObject(ghost, filter.group, filter.mask);
        // The controller is added as an action, so the world calls its updateAction during the
        // simulation; removeFrom takes the action out before the ghost.
        manager.dynamicsWorld.addAction(controller);
    }

    @Override
    protected void removeFrom(PhysicsManager manager, CollisionObject object) {
        manager.dynamicsWorld.removeAction(controller);
        manager.dynamicsWorld.removeCollisionObject(ghost);
    }

    /**
     * Sets the walk of this step: from where the body is to where the object was moved.
     */
    @Override
    protected void beforeStep(GameObject object) {
        Transform pose = getPose(object);
        Transform place = ghost.getWorldTransform(new Transform());
        Vector3f walk = new Vector3f();
        // The gap from the body to the object: with the object moved to (3,0,0) and the body at
        // (1,0,0), the walk is (2,0,0). JBullet's controller moves by this amount on each update,
        // not by a speed.
        walk.sub(pose.origin, place.origin);
        controller.setWalkDirection(walk);
    }

    @Override
    protected PhysicsEntity createPhysicsEntity() {
        return new JAVARuntime.Characterbody(this);
    }

    /**
     * The first convex shape of the colliders, or a sphere around them all.
     */
    private static ConvexShape getConvexShape(CompoundShape shape) {
        // Children are checked in index order, and the first convex one is used.
        for (int i = 0; i < shape.getNumChildShapes(); i++) {
            if (shape.getChildShape(i) instanceof ConvexShape) {
                return (ConvexShape) shape.getChildShape(i);
            }
        }
        // If no child is convex, a sphere with the radius of the compound's bounding sphere is
        // used; the centre it returns is discarded.
        float[] radius = new float[1];
        shape.getBoundingSphere(new Vector3f(), radius);
        return new SphereShape(radius[0]);
    }

    /**
     * The character controller, walking its step's walk in the first substep only.
     */
    private static class Controller extends KinematicCharacterController {
        Controller(PairCachingGhostObject ghost, ConvexShape shape, float stepHeight) {
            super(ghost, shape, stepHeight);
        }

        void setShape(ConvexShape shape) {
            // Swaps the shape the controller sweeps with, without making a new controller.
            convexShape = shape;
        }

        @Override
        public void updateAction(CollisionWorld world, float deltaTime) {
            super.updateAction(world, deltaTime);
            // Clearing the walk after each substep means the walk is covered once per step: with a
            // walk of (2,0,0) and two substeps the body moves 2, not 4, and a step with no new
            // move does not repeat the old one.
            walkDirection.set(0, 0, 0);
        }

        /**
         * JBullet drops a body that is not jumping by at least its step height each step, to keep
         * it on the ground down slopes and stairs; in the air that would outrun the fall speed, so
         * only a body that stood on something at the start of the step is dropped so.
         */
        @Override
        protected void stepDown(CollisionWorld world, float deltaTime) {
            // A body that was off the ground is marked as jumping, so super skips the step-height
            // drop; the |= keeps the flag of a real jump.
            wasJumping |= !wasOnGround;
            super.stepDown(world, deltaTime);
        }
    }
}
