/*
 * Legacy vehicle physics entry holding suspension travel and stiffness. toVehiclePhysics copies
 * both onto a new VehiclePhysics, which Component.applyTo passes to setVehicleComponent.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV1;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.VehiclePhysics;

import inspector.InspectorField;

import java.io.Serializable;

/**
 * Loader V1 para VehiclePhysics.
 */
@Deprecated
public class V1LoaderVehiclePhysics implements Serializable {
    @InspectorField
    public float maxSuspensionTravelCm;
    @InspectorField
    public float suspensionStiffness;

    /**
     * With these defaults a fresh loader yields a VehiclePhysics with travel 50 and stiffness 40.
     */
    public V1LoaderVehiclePhysics() {
        maxSuspensionTravelCm = 50f;
        suspensionStiffness = 40f;
    }

    public VehiclePhysics toVehiclePhysics(){
        VehiclePhysics vehiclePhysics = new VehiclePhysics();
        vehiclePhysics.maxSuspensionTravelCm = maxSuspensionTravelCm;
        vehiclePhysics.suspensionStiffness = suspensionStiffness;
        return vehiclePhysics;
    }
}
