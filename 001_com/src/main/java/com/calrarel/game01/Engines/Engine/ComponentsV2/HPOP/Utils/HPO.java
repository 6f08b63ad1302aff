/*
 * Holds one placed copy of a legacy HPOP model: position, rotation, scale and a static flag, all
 * serialisable and editable in the inspector. getMatrix combines the three transform parts into a
 * new 16-float array on every call.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.HPOP.Utils;

import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.io.Serializable;

import inspector.InspectorField;
import math.Matrix4;

/**
 * One placed copy of a legacy HPOP's model: its position, rotation and scale.
 */
public class HPO implements Serializable {
    @InspectorField
    public Vector3 position = new Vector3();
    @InspectorField
    public Quaternion rotation = new Quaternion();
    @InspectorField
    public Vector3 scale = new Vector3(1.0f);
    @InspectorField
    public boolean isStatic;

    public HPO() {
    }

    public HPO(Vector3 position, Quaternion rotation, Vector3 scale, boolean isStatic) {
        // The given objects are kept, not copied, so a caller that changes them later moves this
        // copy too; the setters behave the same way.
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
        this.isStatic = isStatic;
    }

    public Vector3 getPosition() {
        return position;
    }

    public void setPosition(Vector3 position) {
        this.position = position;
    }

    public Quaternion getRotation() {
        return rotation;
    }

    public void setRotation(Quaternion rotation) {
        this.rotation = rotation;
    }

    public Vector3 getScale() {
        return scale;
    }

    public void setScale(Vector3 scale) {
        this.scale = scale;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public void setStatic(boolean isStatic) {
        this.isStatic = isStatic;
    }

    /**
     * The copy's matrix (column-major): scale, then rotation, then position.
     */
    public float[] getMatrix() {
        Matrix4 matrix = new Matrix4();
        matrix.setTransform(position, rotation, scale);
        // A new array is made on each call, so callers may keep or change it without affecting the
        // copy.
        return matrix.toArray(new float[16]);
    }
}
