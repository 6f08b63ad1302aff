/*
 * Hands the engine Rigidbody to PhysicsEntity, which stores it as its PhysicsController.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A body the simulation moves, as scripts see it.
 */
@ClassCategory(cat = "Physics")
public final class Rigidbody extends PhysicsEntity {
    @ExposedMember
    public Rigidbody(com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.Rigidbody instance) {
        super(instance);
    }
}
