/*
 * Legacy wheel entry holding a radius, a suspension rest length and a friction slip value.
 * toVehicleWheel copies all three onto a new VehicleWheel, which Component.applyTo adds to the
 * object.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV1;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Vehicle.VehicleWheel;

import inspector.InspectorField;

import java.io.Serializable;

/**
 * Loader V1 para VehicleWheel.
 */
@Deprecated
public class V1LoaderVehicleWheel implements Serializable {
    @InspectorField
    private float radius;
    @InspectorField
    private float suspensionRestLength;
    @InspectorField
    private float frictionSlip;

    /**
     * With these defaults a fresh loader yields a wheel with radius 0.5, rest length 0.2 and
     * friction slip 0.9.
     */
    public V1LoaderVehicleWheel() {
        radius = 0.5f;
        suspensionRestLength = 0.2f;
        frictionSlip = 0.9f;
    }

    /**
     * Each call makes a separate VehicleWheel from the current field values.
     */
    public VehicleWheel toVehicleWheel(){
        VehicleWheel vehicleWheel = new VehicleWheel();
        vehicleWheel.radius = radius;
        vehicleWheel.suspensionRestLength = suspensionRestLength;
        vehicleWheel.frictionSlip = frictionSlip;
        return vehicleWheel;
    }
}
