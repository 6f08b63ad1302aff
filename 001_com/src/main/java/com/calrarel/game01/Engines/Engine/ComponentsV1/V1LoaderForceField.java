/*
 * Legacy force-field entry holding a strength, a mode and a direction. toForceField maps each enum
 * to the matching ForceField enum and passes them, with the strength, to a new ForceField, which
 * Component.applyTo sets as the object's physics controller.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV1;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.ForceField;

import inspector.InspectorField;

import java.io.Serializable;

/**
 * Loader V1 para ForceField.
 */
@Deprecated
public class V1LoaderForceField implements Serializable {
    @InspectorField
    public float force;

    @InspectorField
    public ForceType forceType;

    @InspectorField
    public ForceDirection direction;

    /**
     * With these defaults a fresh loader converts to ForceField(5.0f, AddForce, Forward).
     */
    public V1LoaderForceField() {
        this.force = 5.0f;
        this.forceType = ForceType.AddForce;
        this.direction = ForceDirection.Forward;
    }

    public ForceField toForceField() {
        // The mode starts as AddForce, which also covers a null forceType; only AddVelocity and
        // ConstantVelocity change it.
        ForceField.ForceMode mode = ForceField.ForceMode.AddForce;
        if(forceType == ForceType.AddVelocity){
            mode = ForceField.ForceMode.AddVelocity;
        }else if(forceType == ForceType.ConstantVelocity){
            mode = ForceField.ForceMode.ConstantVelocity;
        }
        // The direction starts as Forward, which also covers a null direction. For example,
        // FromCenter fails the five earlier tests and is matched by the last branch.
        ForceField.Direction dir = ForceField.Direction.Forward;
        if(direction == ForceDirection.Back){
            dir = ForceField.Direction.Back;
        }else if(direction == ForceDirection.Left){
            dir = ForceField.Direction.Left;
        }else if(direction == ForceDirection.Right){
            dir = ForceField.Direction.Right;
        }else if(direction == ForceDirection.Up){
            dir = ForceField.Direction.Up;
        }else if(direction == ForceDirection.Down){
            dir = ForceField.Direction.Down;
        }else if(direction == ForceDirection.FromCenter){
            dir = ForceField.Direction.FromCenter;
        }
        return new ForceField(force, mode, dir);
    }

    public enum ForceType {
        AddForce,
        AddVelocity,
        ConstantVelocity;

        /**
         * Returns a new array each call, in declaration order.
         */
        public static ForceType[] allForceTypes() {
            return new ForceType[]{
                    ForceType.AddForce,
                    ForceType.AddVelocity,
                    ForceType.ConstantVelocity
            };
        }
    }

    public enum ForceDirection {
        Forward,
        Back,
        Left,
        Right,
        Up,
        Down,
        FromCenter;

        /**
         * Returns a new array with all seven directions each call, in declaration order.
         */
        public static ForceDirection[] allDirections() {
            return new ForceDirection[]{
                    ForceDirection.Forward,
                    ForceDirection.Back,
                    ForceDirection.Left,
                    ForceDirection.Right,
                    ForceDirection.Up,
                    ForceDirection.Down,
                    ForceDirection.FromCenter
            };
        }
    }
}
