/*
 * Keeps an object's two optional physics parts, its body and its vehicle, and detaches whichever
 * one is replaced so that it leaves its world. Each step, updatePhysics passes the object and the
 * manager to both parts. The body goes first because the vehicle looks up the controller's rigid
 * body and needs it already in the world.
 */
package com.calrarel.game01.Engines.Engine.ObjectOriented.Physics;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

import app.physics.PhysicsManager;

/**
 * The physics of a game object: its body, and for a vehicle its vehicle physics. A world file
 * gives them as "controller" (see PhysicsController) and "vehicle".
 */
public class ObjectPhysics {
    private PhysicsController controller;
    private VehiclePhysics vehicle;

    public PhysicsController getPhysicsController() {
        return controller;
    }

    /**
     * Gives the object this body; the body it had before leaves its world. Null leaves it none.
     */
    public void setPhysicsController(PhysicsController controller) {
        // Setting the controller the object already has does nothing. Only a different one, or
        // null, makes the old one leave its world and its object.
        if (this.controller != null && this.controller != controller) {
            this.controller.detach();
        }
        this.controller = controller;
    }

    /**
     * The type of the object's body, or null when it has none.
     */
    public PhysicsController.PhysicsType getPhysicsType() {
        return controller == null ? null : controller.getPhysicsType();
    }

    public VehiclePhysics getVehicleComponent() {
        return vehicle;
    }

    /**
     * Makes the object a vehicle, or with null no longer one.
     */
    public void setVehicleComponent(VehiclePhysics vehicle) {
        // As with the controller, setting the same vehicle again keeps it in its world.
        if (this.vehicle != null && this.vehicle != vehicle) {
            this.vehicle.detach();
        }
        this.vehicle = vehicle;
    }

    /**
     * Brings the object's body and vehicle up to date before a step of the manager's world.
     */
    public void updatePhysics(GameObject object, PhysicsManager manager) {
        // Because the body is entered first, a vehicle can build in the same update in which its
        // body entered the world.
        if (controller != null) {
            controller.update(object, manager);
        }
        if (vehicle != null) {
            vehicle.update(object, manager);
        }
    }
}
