/*
 * Wraps an engine-side physics object so scripts can read and replace its physics entity and
 * vehicle physics. Every accessor first calls Thread.requestEngineThread() and only then touches
 * the wrapped object. Getters return null when the underlying controller or vehicle component is
 * absent. Setters pass through the wrapper's inner instance or component, and a null argument
 * clears it.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.PhysicsController;

import api.ExposedMember;

@ClassCategory(cat = "Physics")
public final class ObjectPhysics {
    @ExposedMember
    public transient com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.ObjectPhysics objectPhysics;

    @ExposedMember
    public ObjectPhysics(com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.ObjectPhysics obj) {
        this.objectPhysics = obj;
    }

    @HideGetSet
    public <T extends PhysicsEntity> T getPhysicsEntity() {
        Thread.requestEngineThread();
        PhysicsController controller = this.objectPhysics.getPhysicsController();
        if (controller == null)
            return null;
        return (T) controller.getPhysicsEntity();
    }

    @HideGetSet
    public VehiclePhysics getVehiclePhysics() {
        Thread.requestEngineThread();
        if (this.objectPhysics.getVehicleComponent() != null)
            return this.objectPhysics.getVehicleComponent().getVehiclePhysics();
        return null;
    }

    @HideGetSet
    public void setPhysicsEntity(PhysicsEntity physicsEntity) {
        Thread.requestEngineThread();
        // Only the wrapper's inner instance is stored, so a later getPhysicsEntity returns
        // whatever that controller reports rather than this same wrapper.
        if (physicsEntity != null)
            this.objectPhysics.setPhysicsController(physicsEntity.instance);
        else
            this.objectPhysics.setPhysicsController(null);
    }

    @HideGetSet
    @MethodArgs("vehiclePhysics")
    public void setVehiclePhysics(VehiclePhysics vehiclePhysics) {
        Thread.requestEngineThread();
        if (vehiclePhysics != null)
            this.objectPhysics.setVehicleComponent(vehiclePhysics.component);
        else
            this.objectPhysics.setVehicleComponent(null);
    }
}
