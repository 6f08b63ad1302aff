/*
 * Marks a wheel object for AI control. While playing, attaching it links it to the VehicleAI on
 * the same game object and caches that object's VehicleWheel, which the controller then feeds with
 * steering and torque. The steerWheel and torqueWheel flags choose which of those values the
 * controller applies. Registration follows the controller: switching, losing or detaching it
 * removes this wheel from the old controller's list.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Vehicle.VehicleWheel;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

import editor.EditorState;
import inspector.InspectorField;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;

public class VehicleAIWheel extends Component {
    public static String VEHICLE_AI_WHEEL_NAME = "VehicleAIWheel";
    public static Class vehicleAIWheelClass = VehicleAIWheel.class;
    public VehicleWheel vehicleWheel;
    public JAVARuntime.Component runtimeComponent;


    @InspectorField
    private boolean steerWheel = false;
    @InspectorField
    private boolean torqueWheel = false;


    /**
     * The VehicleAI this wheel is currently registered with, or null; onAttach and onDetach keep
     * it in step with that controller's list.
     */
    public VehicleAI controller = null;

    public VehicleAIWheel() {
        super(VEHICLE_AI_WHEEL_NAME);
    }
    static{
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return VEHICLE_AI_WHEEL_NAME;
            }

            @Override
            public Class getComponentClass() {
                return vehicleAIWheelClass;
            }

        });
    }


    @Override
    public String getTypeName() {
        return "VehicleAIWheel";
    }


    @Override
    public Component.ComponentType getType() {
        return Component.ComponentType.VehicleAIWheel;
    }


    public VehicleWheel getVehicleWheel() {
        return vehicleWheel;
    }

    public boolean isSteerWheel() {
        return steerWheel;
    }

    public boolean isTorqueWheel() {
        return torqueWheel;
    }

    @Override
    public void onAttach(GameObject gameObject, boolean editing) {
        super.onAttach(gameObject, editing);
        if(EditorState.isPlaying()) {
            // Looks only on this same game object, so controller and wheel must share an object to
            // be linked.
            VehicleAI c = (VehicleAI) gameObject.findComponent(Component.ComponentType.VehicleAI);
            // update controller if its different
            if (c != null && c != controller) {
                // remove old controller if exists
                if (controller != null) {
                    // Unregisters from the previous controller first, so its list no longer drives
                    // this wheel.
                    controller.removeWheel(this);
                    controller = null;
                }

                controller = c;
                controller.addWheel(this);

                this.controller = c;
            } else if (c == null && controller != null) {
                // remove old controller if exists
                controller.removeWheel(this);
                controller = null;
            }

            // Resolved again when nothing is cached or the cached wheel belongs to another object;
            // if none is found it stays null and VehicleAI skips this wheel.
            if (vehicleWheel == null || vehicleWheel.gameObject != gameObject) {
                vehicleWheel = (VehicleWheel) gameObject.findComponent(Component.ComponentType.VehicleWheel);
            }
        }

    }

    @Override
    public Component clone() {
        // Only the flags are copied; controller and VehicleWheel are looked up again when the
        // clone is attached while playing.
        VehicleAIWheel clone = new VehicleAIWheel();
        clone.steerWheel = steerWheel;
        clone.torqueWheel = torqueWheel;
        return clone;
    }

    @Override
    public void onDetach() {
        // Unregisters so the controller's drive loop no longer reaches this wheel once it is
        // detached.
        if (controller != null) {
            controller.removeWheel(this);
        }

        controller = null;
    }

    public void setSteerWheel(boolean steerWheel) {
        this.steerWheel = steerWheel;
    }

    public void setTorqueWheel(boolean torqueWheel) {
        this.torqueWheel = torqueWheel;
    }
    @Override
    public void setRuntimeComponent(JAVARuntime.Component component){
        this.runtimeComponent =component;
    }
    @Override
    public JAVARuntime.Component getRuntimeComponent(){
        // Created lazily on first request unless one was already set through setRuntimeComponent.
        if(runtimeComponent ==null){
            runtimeComponent = new JAVARuntime.VehicleAIWheel(this);
        }
        return runtimeComponent;
    }
}
