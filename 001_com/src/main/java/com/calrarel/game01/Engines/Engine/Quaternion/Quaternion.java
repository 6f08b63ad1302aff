/*
 * Holds a rotation as four public floats that other code may read and write directly. setEuler
 * builds the components from half-angle sines and cosines. rotateComponents turns a vector with
 * them without building a matrix, and rotateVector only unpacks a Vector3 into it. Nothing here
 * normalizes, so a vector keeps its length only when the components form a unit quaternion.
 */
package com.calrarel.game01.Engines.Engine.Quaternion;

import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.io.Serializable;

/**
 * A rotation as a unit quaternion (w, x, y, z). A new one is the identity. Euler angles are in
 * degrees and are applied z first, then x, then y.
 */
public class Quaternion implements Serializable {
    public float w = 1.0f;
    public float x;
    public float y;
    public float z;

    public Quaternion() {
    }

    public Quaternion(float w, float x, float y, float z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Copies the four components, so this object can stay shared while taking other's value; other
     * must not be null.
     */
    public void copyFrom(Quaternion other) {
        this.w = other.w;
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
    }

    /**
     * The library's four floats are read through its getters into this object, so later changes to
     * the argument are not seen here.
     */
    public void setFromJme(com.jme3.math.Quaternion quaternion) {
        this.w = quaternion.getW();
        this.x = quaternion.getX();
        this.y = quaternion.getY();
        this.z = quaternion.getZ();
    }

    /**
     * Sets the rotation that turns by angleZ about z, then by angleX about x, then by angleY about
     * y (all in degrees).
     */
    public void setEuler(float angleX, float angleY, float angleZ) {
        // Half angles are used because a turn of θ gives components made of cos(θ/2) and sin(θ/2).
        // Example: angleY = 90 with the others 0 gives hy = π/4, so w = y ≈ 0.7071 and x = z = 0.
        double hx = Math.toRadians(angleX) / 2.0, hy = Math.toRadians(angleY) / 2.0, hz = Math.toRadians(angleZ) / 2.0;
        float cx = (float) Math.cos(hx), sx = (float) Math.sin(hx);
        float cy = (float) Math.cos(hy), sy = (float) Math.sin(hy);
        float cz = (float) Math.cos(hz), sz = (float) Math.sin(hz);
        // The product qy * qx * qz written out.
        this.w = cy * cx * cz + sy * sx * sz;
        this.x = cy * sx * cz + sy * cx * sz;
        this.y = sy * cx * cz - cy * sx * sz;
        this.z = cy * cx * sz - sy * sx * cz;
    }

    /**
     * Writes the rotated vector into out; in and out may be the same vector.
     */
    public void rotateVector(Vector3 in, Vector3 out) {
        rotateComponents(in.getXCoord(), in.getYCoord(), in.getZCoord(), out);
    }

    /**
     * Rotates (vx, vy, vz) and writes the result into out.
     */
    public void rotateComponents(float vx, float vy, float vz, Vector3 out) {
        // v' = v + w * t + q x t, with t = 2 * (q x v), q being the vector part.
        float tx = 2.0f * (y * vz - z * vy);
        float ty = 2.0f * (z * vx - x * vz);
        float tz = 2.0f * (x * vy - y * vx);
        // All three inputs sit in locals and t before out is written, which is why in and out may
        // be the same vector. Example: the identity (w = 1, x = y = z = 0) makes t zero, so out
        // equals the input.
        out.set(vx + w * tx + (y * tz - z * ty), vy + w * ty + (z * tx - x * tz), vz + w * tz + (x * ty - y * tx));
    }

    @Override
    public Quaternion clone() {
        // The copy is a new object, so changing it leaves this one as it was.
        return new Quaternion(w, x, y, z);
    }

    /**
     * "( w , x , y , z )", as Vector3 writes its components.
     */
    @Override
    public String toString() {
        return "( " + w + " , " + x + " , " + y + " , " + z + " )";
    }
}
