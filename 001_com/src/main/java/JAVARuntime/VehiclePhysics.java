/*
 * Holds an object's engine vehicle physics for scripts; unlike the component wrappers it is not a
 * Component and registers nothing with the engine object.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * The vehicle physics of an object, as scripts see it (see ObjectPhysics.getVehiclePhysics).
 */
@ClassCategory(cat = "Physics")
public final class VehiclePhysics {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.VehiclePhysics component;

    @ExposedMember
    public VehiclePhysics(com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.VehiclePhysics component) {
        this.component = component;
    }
}
