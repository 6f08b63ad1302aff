/*
 * Holds the engine PhysicsController for scripts; subclasses such as Rigidbody pass their own
 * engine body in, so this is the one field they share.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.PhysicsController;

import api.ExposedMember;

/**
 * The physics body of an object, as scripts see it (see ObjectPhysics.getPhysicsEntity).
 */
@ClassCategory(cat = "Physics")
public class PhysicsEntity {
    @ExposedMember
    public final transient PhysicsController instance;

    @ExposedMember
    public PhysicsEntity(PhysicsController instance) {
        this.instance = instance;
    }
}
