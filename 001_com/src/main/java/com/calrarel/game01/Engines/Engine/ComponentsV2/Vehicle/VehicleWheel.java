/*
 * Holds one wheel's settings for the vehicle physics. Radius, suspension rest length and friction
 * slip are set in the inspector and saved. Steer angle and torque are transient values, set at run
 * time through the setters and read back by the getters.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Vehicle;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;

import inspector.InspectorField;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;

/**
 * A wheel of the vehicle its object is below (see ObjectOriented.Physics.VehiclePhysics): its
 * size and grip, and the torque and steer angle (degrees) it is driven with.
 */
public class VehicleWheel extends Component {
    public static final String TYPE_NAME = "VehicleWheel";

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }

            @Override
            public Class<?> getComponentClass() {
                return VehicleWheel.class;
            }
        });
    }

    /**
     * By default the wheel is half a unit in radius and rests on 0.2 units of suspension.
     */
    @InspectorField
    public float radius = 0.5f;
    @InspectorField
    public float suspensionRestLength = 0.2f;
    @InspectorField
    public float frictionSlip = 0.9f;
    /**
     * Transient, so a loaded wheel starts with no steering and no torque until something sets them
     * again.
     */
    private transient float steerAngle;
    private transient float torque;

    public VehicleWheel() {
        super(TYPE_NAME);
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.VehicleWheel;
    }

    public float getSteerAngle() {
        return steerAngle;
    }

    public void setSteerAngle(float steerAngle) {
        this.steerAngle = steerAngle;
    }

    public float getTorque() {
        return torque;
    }

    public void setTorque(float torque) {
        this.torque = torque;
    }
}
