/*
 * Builds a raycast vehicle on the car's rigid body and rebuilds it whenever the body, the world or
 * the wheel set changes; each step it passes torque and steering to the wheels. update collects
 * wheels from all descendants and compares them with the ones the vehicle was built with. On any
 * difference it detaches and builds again, and build turns each wheel object's world position into
 * body space. The vehicle, its manager and its wheel list are kept together, and the vehicle's
 * wheel indices follow the order of that list.
 */
package com.calrarel.game01.Engines.Engine.ObjectOriented.Physics;

import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.vehicle.RaycastVehicle;
import com.bulletphysics.dynamics.vehicle.VehicleTuning;
import com.bulletphysics.dynamics.vehicle.WheelInfo;
import com.bulletphysics.linearmath.Transform;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Vehicle.VehicleWheel;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector3f;

import app.physics.PhysicsManager;
import app.physics.RaycastCallback;

/**
 * Makes a game object with a Rigidbody a car: JBullet's raycast vehicle on its body, with a wheel
 * for each VehicleWheel on the objects below it, placed where that object is. Each step the
 * wheels' torque drives the car and their steer angle turns them. The wheel rays hit what the
 * body's layer collides with.
 */
public class VehiclePhysics {
    /**
     * Copied into the tuning on each build, so a change takes effect the next time the vehicle is
     * built.
     */
    public float maxSuspensionTravelCm = 50;
    public float suspensionStiffness = 40;

    private transient RaycastVehicle vehicle;
    private transient PhysicsManager manager;
    private transient List<VehicleWheel> wheels = new ArrayList<>();
    private transient JAVARuntime.VehiclePhysics runtime;

    /**
     * The script-side face of this vehicle.
     */
    public JAVARuntime.VehiclePhysics getVehiclePhysics() {
        if (runtime == null) {
            runtime = new JAVARuntime.VehiclePhysics(this);
        }
        return runtime;
    }

    /**
     * Called before each step: builds the vehicle again when the body or the wheels changed, then
     * passes the wheels' torque and steering on.
     */
    public void update(GameObject object, PhysicsManager manager) {
        // Only a Rigidbody, or a subclass of it, gives a body. Any other controller, or none,
        // leaves body null, and the vehicle is taken out.
        PhysicsController controller = object.data.getPhysics().getPhysicsController();
        RigidBody body = controller instanceof Rigidbody ? ((Rigidbody) controller).getBody() : null;
        List<VehicleWheel> found = new ArrayList<>();
        findWheels(object, found);
        // The vehicle is also removed while the body is out of its world, for instance before the
        // controller has any shape.
        if (body == null || !body.isInWorld()) {
            detach();
            return;
        }
        // List equality compares elements one by one and in order, so an added, removed or
        // reordered wheel rebuilds the vehicle.
        if (vehicle == null || vehicle.getRigidBody() != body || this.manager != manager || !found.equals(wheels)) {
            detach();
            build(controller, body, manager, found);
        }
        // Index i is the wheel that build added i-th, because build added them in the order of the
        // list it kept as wheels.
        for (int i = 0; i < wheels.size(); i++) {
            vehicle.applyEngineForce(wheels.get(i).getTorque(), i);
            // Steer angles are stored in degrees and the vehicle takes radians; 30 becomes about
            // 0.524.
            vehicle.setSteeringValue((float) Math.toRadians(wheels.get(i).getSteerAngle()), i);
        }
    }

    /**
     * Takes the vehicle out of its world.
     */
    public void detach() {
        // The manager is kept with the vehicle so that the vehicle is removed from the world it
        // was added to. Both are cleared together.
        if (vehicle != null) {
            manager.dynamicsWorld.removeVehicle(vehicle);
            vehicle = null;
            manager = null;
        }
    }

    private void build(PhysicsController controller, RigidBody body, PhysicsManager manager, List<VehicleWheel> found) {
        VehicleTuning tuning = new VehicleTuning();
        tuning.maxSuspensionTravelCm = maxSuspensionTravelCm;
        tuning.suspensionStiffness = suspensionStiffness;
        // The ray callback gets the body's layer reference, so wheel rays are filtered by the
        // body's layer.
        vehicle = new RaycastVehicle(tuning, body, new RaycastCallback(manager.dynamicsWorld, controller.layer));
        // In the body's frame, right is x, up is y and forward is z, which matches the wheel
        // directions given below.
        vehicle.setCoordinateSystem(0, 1, 2);
        // Keeps the body from falling asleep, since a sleeping body would stop responding to
        // engine force and steering.
        body.setActivationState(CollisionObject.DISABLE_DEACTIVATION);
        Transform toBody = body.getWorldTransform(new Transform());
        // The inverse of the body's world pose maps world points into body space, where addWheel
        // expects the connection point.
        toBody.inverse();
        for (VehicleWheel wheel : found) {
            com.calrarel.game01.Engines.Engine.ObjectOriented.Transform.Transform place = wheel.gameObject.transform;
            Vector3f connection = new Vector3f(place.getGlobalX(), place.getGlobalY(), place.getGlobalZ());
            toBody.transform(connection);
            // The suspension points straight down (0, -1, 0) and the axle runs along -x. The final
            // false passes every wheel as not a front wheel.
            WheelInfo info = vehicle.addWheel(connection, new Vector3f(0, -1, 0), new Vector3f(-1, 0, 0),
                    wheel.suspensionRestLength, wheel.radius, tuning, false);
            info.frictionSlip = wheel.frictionSlip;
            // JBullet's addWheel leaves the wheel's force limit at 0, which would hold no weight.
            info.maxSuspensionForce = tuning.maxSuspensionForce;
        }
        manager.dynamicsWorld.addVehicle(vehicle);
        this.manager = manager;
        // Stored only after the vehicle is in the world; the next update compares its search
        // result against this list.
        wheels = found;
    }

    /**
     * Searches depth first over all descendants, each parent before its children, so this order
     * becomes the wheel index order. A wheel is found even when it sits below another wheel.
     */
    private static void findWheels(GameObject object, List<VehicleWheel> found) {
        for (GameObject child : object.children) {
            Component wheel = child.findComponent(Component.ComponentType.VehicleWheel);
            if (wheel != null) {
                found.add((VehicleWheel) wheel);
            }
            findWheels(child, found);
        }
    }
}
