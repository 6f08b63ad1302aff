/*
 * Axis-aligned box stored as a maximum corner (x, y, z), a minimum corner (xn, yn, zn), a center
 * (cx, cy, cz) and a radius, all public fields shown in the inspector. Boxes are filled by the
 * constructors, the individual setters, readFrom from a ten-float native buffer, or loadFrom from
 * a bounds accumulator. Center and radius are taken as given everywhere except transform, which
 * derives the center from the new corners. Queries such as contains, intersects and the half sizes
 * read only the corners. transform builds a new box and leaves this one unchanged.
 */
package com.calrarel.game01.Engines.Engine.Vector;

import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;

import inspector.InspectorField;

import geometry.BoundingVolume;
import geometry.BoundsAccumulator;
import math.Matrix4;
import geometry.TransformedBounds;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

public class AABB extends BoundingVolume implements Serializable {

    /**
     * Created lazily by getRuntime and cached here; being transient, it is null after Java
     * deserialization and is rebuilt on the next getRuntime call.
     */
    public transient JAVARuntime.AABB runtime;

    @InspectorField public float cx;
    @InspectorField public float cy;

    @InspectorField public float x;
    @InspectorField public float y;
    @InspectorField public float z;

    @InspectorField public float xn;
    @InspectorField public float yn;
    @InspectorField public float zn;

    @InspectorField public float cz;
    @InspectorField public float radius;

    /**
     * Sets the corners and center from the arguments; radius keeps its default of 0.0 and must be
     * set separately, as clone does.
     */
    public AABB(float x, float y, float z, float xn, float yn, float zn, float cx, float cy, float cz) {
        this.x = x;
        this.y = y;
        this.z = z;

        this.xn = xn;
        this.yn = yn;
        this.zn = zn;

        this.cx = cx;
        this.cy = cy;
        this.cz = cz;
    }

    public AABB() {
        this.cz = this.cx = this.cy = this.x = this.y = this.z = this.xn = this.yn = this.zn = 0.0F;
    }

    public Vector3 getMinInto(Vector3 into) {
        into.setXCoord(xn);
        into.setYCoord(yn);
        into.setZCoord(zn);
        return into;
    }

    public float getXn() {
        return xn;
    }

    public float getYn() {
        return yn;
    }

    public float getZn() {
        return zn;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Bounds are inclusive at both ends, so a point exactly on a face counts as inside; with xn =
     * -1 and x = 2, an x of 2 is accepted but 2.01 is not.
     */
    public boolean contains(Vector3 point) {
        return  (point.getXCoord() <= getX() && point.getXCoord() >= getXn()) &&
                (point.getYCoord() <= getY() && point.getYCoord() >= getYn()) &&
                (point.getZCoord() <= getZ() && point.getZCoord() >= getZn());
    }

    /**
     * Closed-interval overlap test, so intervals that only touch still overlap: A = [0, 2] and B =
     * [2, 5] give 2 >= 2 and 5 >= 0, so the result is true.
     */
    public final boolean overlaps1D(float maxA, float minA, float maxB, float minB) {
        return maxA >= minB && maxB >= minA;
    }

    /**
     * Distance of the maximum corner from the origin, not of the center and not the box size.
     */
    public float getPositionLength() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public float getMinLength() {
        return (float) Math.sqrt(xn * xn + yn * yn + zn * zn);
    }

    /**
     * True only when the intervals overlap on all three axes, so separation on any one axis
     * returns false; boxes whose faces merely touch count as intersecting.
     */
    public boolean intersects(AABB other) {
        boolean xOverlap = overlaps1D(this.getX(), this.getXn(), other.getX(), other.getXn());
        boolean yOverlap = overlaps1D(this.getY(), this.getYn(), other.getY(), other.getYn());
        boolean zOverlap = overlaps1D(this.getZ(), this.getZn(), other.getZ(), other.getZn());

        return xOverlap && yOverlap && zOverlap;
    }

    public void reset()
    {
        cy = cx = cz = yn = xn = zn = y = x = z = 0.0F;
        radius = 0.0F;
    }

    public void setCx(float cx) {
        this.cx = cx;
    }

    public void setCy(float cy) {
        this.cy = cy;
    }

    public void setCz(float cz) {
        this.cz = cz;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setRuntime(JAVARuntime.AABB runtime) {
        this.runtime = runtime;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setXn(float xn) {
        this.xn = xn;
    }


    /**
     * Returns a new box built from the two corners pushed through the matrix by TransformedBounds,
     * with each corner passed as a homogeneous point with w = 1.
     */
    public AABB transform( float[] matrix) {
        Objects.requireNonNull(matrix, "matrix can't be null");
        float[] min = new float[] { xn, yn, zn, 1.0F };
        float[] max = new float[] { x, y, z, 1.0F };
        Matrix4 m = new Matrix4(matrix);

        TransformedBounds boxes = new TransformedBounds("", min, max, matrix);
        AABB outAABB = new AABB();

        float[] transformedMin = boxes.min;
        float[] transformedMax = boxes.max;

        // ---------------- corrección X ----------------
        if (transformedMin[0] >= transformedMax[0]) {
            outAABB.xn = transformedMax[0];
            outAABB.x = transformedMin[0];
        } else {
            outAABB.x = transformedMax[0];
            outAABB.xn = transformedMin[0];
        }

        outAABB.cx = (outAABB.xn + outAABB.x) / 2.0F;

        // ---------------- corrección Y ----------------
        if (transformedMin[1] >= transformedMax[1]) {
            outAABB.yn = transformedMax[1];
            outAABB.y = transformedMin[1];
        } else {
            outAABB.y = transformedMax[1];
            outAABB.yn = transformedMin[1];
        }

        outAABB.cy = (outAABB.yn + outAABB.y) / 2.0F;

        // ---------------- corrección Z ----------------
        if (transformedMin[2] >= transformedMax[2]) {
            outAABB.zn = transformedMax[2];
            outAABB.z = transformedMin[2];
        } else {
            outAABB.z = transformedMax[2];
            outAABB.zn = transformedMin[2];
        }

        outAABB.cz = (outAABB.zn + outAABB.z) / 2.0F;

        // The radius is not recomputed from the new corners; the old radius is multiplied by the
        // length of the scale vector that Matrix4 reports for the matrix.
        outAABB.radius = radius * m.getScale().length();
        return outAABB;
    }

    @Override
    public AABB clone() {
        AABB copy = new AABB(x, y, z,  xn, yn, zn,  cx, cy, cz);
        // Needed because the constructor takes every value except radius.
        copy.radius = radius;
        return copy;
    }

    public Vector3 getHalfSize() {
        return getHalfSize(new Vector3());
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Fills into with half the extent on each axis and returns it, so one vector can be reused; xn
     * = -2 and x = 4 give a half X of 3.
     */
    public Vector3 getHalfSize(Vector3 into) {
        into.set(getHalfX(), getHalfY(), getHalfZ());
        return into;
    }

    public void setYn(float yn) {
        this.yn = yn;
    }

    public float getHalfX() {
        return (getX() - getXn()) / 2.0f;
    }

    public float getHalfY() {
        return (getY() - getYn()) / 2.0f;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public float getHalfZ() {
        return (getZ() - getZn()) / 2.0f;
    }

    public Vector3 getCenter() {
        return new Vector3(cx, cy, cz);
    }

    public void setZn(float zn) {
        this.zn = zn;
    }

    public Vector3 getCenter(Vector3 into) {
        into.setXCoord(cx);
        into.setYCoord(cy);
        into.setZCoord(cz);
        return into;
    }

    public JAVARuntime.AABB getRuntime() {
        // Builds the wrapper around this box on the first call, stores it in runtime and returns
        // that same instance on later calls.
        return runtime == null ? runtime = new JAVARuntime.AABB(this) : runtime;
    }

    public float getCx() {
        return cx;
    }

    public float getCy() {
        return cy;
    }

    /**
     * Formats only the maximum corner, with precision decimals and Locale.US so the separator is a
     * dot; precision 2 gives ( 1.00 , 2.50 , 3.00 ).
     */
    public String format(int precision) {
        return "( " + String.format(Locale.US, "%." + precision + "f", x) + " , "
               + String.format(Locale.US, "%." + precision + "f", y) + " , "
                + String.format(Locale.US, "%." + precision + "f", z) + " )";
    }

    public float getCz() {
        return cz;
    }

    /**
     * Reads ten floats in this layout: min corner at 0-2, max corner at 3-5, center at 6-8 and
     * radius at 9.
     */
    public void readFrom(NativeFloatBuffer b) {
        xn = b.get(0);
        yn = b.get(1);
        zn = b.get(2);
        x  = b.get(3);
        y  = b.get(4);
        z  = b.get(5);
        cx  = b.get(6);
        cy  = b.get(7);
        cz  = b.get(8);
        radius  = b.get(9);
    }

    /**
     * Copies min, max, center and radius straight from the accumulator and recomputes nothing, so
     * the center is only as current as the accumulator's.
     */
    public void loadFrom(BoundsAccumulator b) {
        xn = b.getMin()[0];
        yn = b.getMin()[1];
        zn = b.getMin()[2];
        x  = b.getMax()[0];
        y  = b.getMax()[1];
        z  = b.getMax()[2];
        cx = b.center[0];
        cy = b.center[1];
        cz = b.center[2];
        radius  = b.radius;
    }

    /**
     * Returns the maximum corner, not the center.
     */
    public Vector3 getPosition() {
        return new Vector3(x, y, z);
    }

    public Vector3 getPosition(Vector3 into) {
        into.setXCoord(x);
        into.setYCoord(y);
        into.setZCoord(z);
        return into;
    }

    @Override
    public String toString() {
        // Like format, prints only the maximum corner, using the default float text.
        return "( " + x + " , " + y + " , " + z + " )";
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public Vector3 getMin() {
        return new Vector3(xn, yn, zn);
    }
}
