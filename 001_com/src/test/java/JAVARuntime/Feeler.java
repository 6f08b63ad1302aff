/*
 * Reads the contact flags every frame for any body, but only a Characterbody has its jump state
 * read and its gravity and fall speed set.
 */
package JAVARuntime;

/**
 * A test script: records each frame what its object's body touches and, when the body is a
 * Characterbody, whether it can jump; it jumps when asked to and it can, and passes its gravity
 * and fall speed on.
 */
public class Feeler extends Component {
    public boolean colliding, onFloor, onWall, canJump, jump, gravity = true;
    public float maxFallSpeed = 55;

    @Override
    public void repeat() {
        colliding = myObject.isColliding();
        onFloor = myObject.colliderWithName("Floor");
        onWall = myObject.colliderWithName("Wall");
        PhysicsEntity entity = myObject.getPhysics().getPhysicsEntity();
        if (entity instanceof Characterbody) {
            Characterbody body = (Characterbody) entity;
            canJump = body.canJump();
            if (jump && canJump) {
                body.jump();
                // Clearing jump makes one request give one jump; a request made while canJump is
                // false waits for a frame when it is true.
                jump = false;
            }
            body.setGravityEnabled(gravity);
            body.setMaxFallSpeed(maxFallSpeed);
        }
    }
}
