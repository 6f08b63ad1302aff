/*
 * Steers a vehicle toward a target object. When attached while playing with a valid target, it
 * compares the vehicle's forward direction with the direction to the target. It then pushes full
 * steering and torque into its registered wheels. VehicleAIWheel components join and leave through
 * addWheel and removeWheel. The wheels list is locked for those calls and for the drive loop, so
 * they do not interleave. Each wheel's flags decide whether it receives the steer angle, the
 * torque or both, and wheels without a VehicleWheel are skipped.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping;

import com.calrarel.game01.Engines.Engine.ComponentUtils.ObjectReference;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Vehicle.VehicleWheel;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import editor.EditorState;
import inspector.InspectorField;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VehicleAI extends Component {
    public static final String TYPE_NAME = "VehicleAI";
    public static final Class vehicleAIClass = VehicleAI.class;
    public JAVARuntime.Component runtimeComponent;


    @InspectorField
    private float maxTorque = 100f;
    @InspectorField
    private float maxSteerAngle = 25f;
    @InspectorField
    private boolean reverseWhenTargetIsBehind = false;
    @InspectorField
    private ObjectReference targetReference = new ObjectReference();
    /**
     * Despite its name, onAttach fills this with the transform's forward direction, not a
     * position; it is reused as a scratch vector.
     */
    public final Vector3 objectPosition = new Vector3();
    public final Vector3 targetDirection = new Vector3();
    /**
     * setTargetPosition replaces this with the caller's own vector, not a copy, and onAttach then
     * writes the target's world position into it when the target is valid.
     */
    public Vector3 targetPosition = new Vector3();
    /**
     * Entries come in through addWheel as VehicleAIWheel, and the drive loop casts each back to
     * that type.
     */
    public final List<Component> wheels = new ArrayList<>();
    public VehicleAI() {
        super(TYPE_NAME);
    }
    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }

            @Override
            public Class getComponentClass() {
                return vehicleAIClass;
            }

        });
    }


    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    public void addWheel(VehicleAIWheel wheel) {
        synchronized (wheels) {
            wheels.add(wheel);
        }
    }


    @Override
    public Component.ComponentType getType() {
        return Component.ComponentType.VehicleAI;
    }

    public GameObject getTarget() {
        return targetReference.getGameObject();
    }

    public Vector3 getTargetPosition() {
        return targetPosition;
    }

    public void removeWheel(VehicleAIWheel wheel) {
        synchronized (wheels) {
            wheels.remove(wheel);
        }
    }

    public void setTarget(GameObject target) {
        targetReference.setGameObject(target);
    }

    public void setTargetPosition(Vector3 target) {
        Objects.requireNonNull(target, "target position can't be null");
        targetPosition=target;

    }

    public float getMaxSteerAngle() {
        return maxSteerAngle;
    }

    public float getMaxTorque() {
        return maxTorque;
    }

    @Override
    public void onAttach(GameObject gameObject, boolean editing) {
        super.onAttach(gameObject, editing);
        // Updated before isValid is consulted below.
        targetReference.update();
        if(EditorState.isPlaying()){
            if (targetReference.isValid()){
                targetReference.getGameObject().getTransform().getWorldPosition(targetPosition);
                gameObject.transform.getForward(objectPosition);

                // Direction from the vehicle to the target is the target position minus the
                // object's global position, normalized; e.g. target (10,0,0) and vehicle (4,0,0)
                // give (6,0,0), then (1,0,0).
                targetDirection.setFromVector(targetPosition);
                targetDirection.subtractComponentsInPlace(gameObject.transform.getGlobalX(), gameObject.transform.getGlobalY(), gameObject.transform.getGlobalZ());
                targetDirection.normalizeInPlace();

                var fwdDot = Vector3.dot(objectPosition, targetDirection);

                // Only the sign of this angle around the up axis is used, so steering is always
                // full lock to one side, never proportional to the angle.
                var angle = Vector3.signedAngle(objectPosition,targetDirection,Vector3.up());


                var torqueDirection = 1f;
                var steerDirection = 1f;

                // Drive backwards when the target is not in front of the vehicle
                if (reverseWhenTargetIsBehind && !(fwdDot > 0)) {
                    torqueDirection = -1f;
                }

                // A zero or NaN angle also falls into this branch and gives -1.
                if (!(angle > 0)) {
                    steerDirection = -1f;
                }

                // Holds the same lock as addWheel and removeWheel, so the list cannot change while
                // it is iterated.
                synchronized (wheels) {
                    for (int i = 0; i < wheels.size(); i++) {
                        VehicleAIWheel wheel = (VehicleAIWheel) wheels.get(i);

                        VehicleWheel w = wheel.getVehicleWheel();
                        // Wheels whose VehicleWheel was not found on their object are skipped.
                        if (w == null) continue;

                        if (wheel.isSteerWheel())
                            w.setSteerAngle(maxSteerAngle * steerDirection);

                        if (wheel.isTorqueWheel()) {
                            w.setTorque(maxTorque * torqueDirection);
                        }
                    }
                }

            }
        }

    }

    @Override
    public Component clone() {
        // Copies only the settings and a clone of the target reference; wheels, target position
        // and the runtime component start fresh.
        VehicleAI clone = new VehicleAI();
        clone.maxTorque = maxTorque;
        clone.maxSteerAngle = maxSteerAngle;
        clone.reverseWhenTargetIsBehind = reverseWhenTargetIsBehind;
        clone.targetReference = targetReference.clone();
        return clone;

    }

    public void setMaxSteerAngle(float maxSteerAngle) {
        this.maxSteerAngle = maxSteerAngle;
    }

    public void setMaxTorque(float maxTorque) {
        this.maxTorque = maxTorque;
    }
    @Override
    public void setRuntimeComponent(JAVARuntime.Component component){
        this.runtimeComponent=component;
    }
    @Override
    public JAVARuntime.Component getRuntimeComponent(){
        // Created lazily on first request unless one was already set through setRuntimeComponent.
        if(runtimeComponent==null){
            runtimeComponent = new JAVARuntime.VehicleAI(this);

        }
        return runtimeComponent;
    }
}
