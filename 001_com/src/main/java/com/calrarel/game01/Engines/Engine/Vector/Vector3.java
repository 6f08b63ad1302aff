/*
 * Defines a mutable three-component float vector for positions, directions and rotations, with
 * conversions to and from javax.vecmath and jME vectors, arrays, Vector2 and JSON. Apart from the
 * constructors, every method reads and writes the components only through getXCoord, setXCoord and
 * their Y and Z twins. Most operations come in three shapes: one returns a new Vector3, an
 * in-place one mutates this and returns it for chaining, and an Into one writes into a
 * caller-supplied out vector so no object is allocated. Euler rotations go through a per-thread
 * scratch Quaternion, and approximate comparisons go to Vector2Utils. The shared constants such as
 * ZERO and UNIT_Y are ordinary mutable instances, and the matching static accessors reset them
 * before returning them.
 */
package com.calrarel.game01.Engines.Engine.Vector;

import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.google.gson.JsonSyntaxException;

import inspector.InspectorField;

import vectors.BaseVector;
import geometry.Vector2Utils;

import math.MathUtils;

import files.FileLoader;

import java.io.Serializable;
import java.util.Locale;

import javax.vecmath.Vector3f;

import com.jme3.math.Vector4f;

public class Vector3 extends BaseVector implements Serializable {
    /**
     * The normalize methods compare the squared length against this bound and leave the vector
     * untouched when it is smaller, so they never divide by a length near zero.
     */
    public static final float EPSILON = 1.19209290E-07F;
    public static final float LENGTH_EPSILON = 1.19209290E-07F;
    /**
     * ThreadLocal gives each thread its own scratch quaternion, so concurrent rotations on
     * different threads never share one. Every Euler call overwrites it with setEuler, so callers
     * must not rely on its contents surviving a later rotation on the same thread.
     */
    public static final ThreadLocal<Quaternion> TEMP_QUATERNION = new ThreadLocal<Quaternion>() {
        @Override
        public Quaternion initialValue() {
            return new Quaternion();
        }
    };
    /**
     * Being transient, this is skipped by Java serialization, and Gson's default exclusion of
     * transient fields keeps it out of toJson. After deserialization it is null until
     * getRuntimeVector creates it again.
     */
    public transient JAVARuntime.Vector3 runtimeVector;

    @InspectorField
    private float z;

    @InspectorField
    private float y;

    @InspectorField
    private float x;
    /**
     * These constants are shared mutable objects: any in-place method called on them changes the
     * value for every holder. The static accessors below reset them each time they are fetched.
     */
    public static final Vector3 ZERO = new Vector3();
    public static final Vector3 ONE = new Vector3(1.0f);
    public static final Vector3 NEG_UNIT_X = new Vector3(-1.0f, 0.0f, 0.0f);
    public static final Vector3 UNIT_X = new Vector3(1.0f, 0.0f, 0.0f);
    public static final Vector3 UNIT_Y = new Vector3(0.0f, 1.0f, 0.0f);
    public static final Vector3 NEG_UNIT_Y = new Vector3(0.0f, -1.0f, 0.0f);
    public static final Vector3 UNIT_Z = new Vector3(0.0f, 0.0f, 1.0f);
    public static final Vector3 NEG_UNIT_Z = new Vector3(0.0f, 0.0f, -1.0f);

    public Vector3() {
    }

    /**
     * Fills all three components with the same value, so new Vector3(2) is (2, 2, 2).
     */
    public Vector3(float value) {
        this.z = value;
        this.y = value;
        this.x = value;
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * A null source yields the zero vector instead of throwing. The values are copied, so later
     * changes to the source do not reach this vector.
     */
    public Vector3(Vector3 vector) {
        if (vector != null) {
            this.x = vector.x;
            this.y = vector.y;
            this.z = vector.z;
            return;
        }
        this.z = 0.0f;
        this.y = 0.0f;
        this.x = 0.0f;
    }

    /**
     * Same null-to-zero rule as the Vector3 copy constructor, here reading the public fields of a
     * vecmath vector.
     */
    public Vector3(Vector3f vector3f) {
        if (vector3f != null) {
            this.x = vector3f.x;
            this.y = vector3f.y;
            this.z = vector3f.z;
            return;
        }
        this.z = 0.0f;
        this.y = 0.0f;
        this.x = 0.0f;
    }

    public Vector3(com.jme3.math.Vector3f vector3f) {
        if (vector3f != null) {
            this.x = vector3f.x;
            this.y = vector3f.y;
            this.z = vector3f.z;
            return;
        }
        this.z = 0.0f;
        this.y = 0.0f;
        this.x = 0.0f;
    }

    /**
     * Reads only indexes 0 to 2, so extra elements are ignored. An array shorter than three throws
     * ArrayIndexOutOfBoundsException.
     */
    public Vector3(float[] values) {
        this.x = values[0];
        this.y = values[1];
        this.z = values[2];
    }

    /**
     * Each element is unboxed with floatValue, so a null element throws NullPointerException.
     */
    public Vector3(Float[] values) {
        this.x = values[0].floatValue();
        this.y = values[1].floatValue();
        this.z = values[2].floatValue();
    }

    /**
     * Index 0 is x, 1 is y and 2 is z. Any other index, including negatives, throws
     * IndexOutOfBoundsException.
     */
    public float component(int index) {
        if (index != 0) {
            if (index != 1) {
                if (index == 2) {
                    return getZCoord();
                }
                throw new IndexOutOfBoundsException();
            }
            return getYCoord();
        }
        return getXCoord();
    }

    /**
     * Unlike component, an index outside 0 to 2 is ignored without an error, and the vector stays
     * unchanged.
     */
    public void setComponent(float value, int index) {
        if (index == 0) {
            setXCoord(value);
        } else if (index == 1) {
            setYCoord(value);
        } else if (index == 2) {
            setZCoord(value);
        }
    }

    /**
     * Divides component by component. Float division by zero yields infinity or NaN instead of
     * throwing. Example: (6, 4, 2) divided by (2, 4, 0.5) gives (3, 1, 4).
     */
    public Vector3 divide(Vector3 other) {
        return new Vector3(getXCoord() / other.getXCoord(), getYCoord() / other.getYCoord(), getZCoord() / other.getZCoord());
    }

    /**
     * The int is widened to float once, then used for all three divisions.
     */
    public Vector3 divideByInt(int divisor) {
        float value = divisor;
        return new Vector3(getXCoord() / value, getYCoord() / value, getZCoord() / value);
    }

    public Vector3 divideComponents(float divX, float divY, float divZ) {
        return new Vector3(getXCoord() / divX, getYCoord() / divY, getZCoord() / divZ);
    }

    public Vector3 divideComponentsInPlace(float divX, float divY, float divZ) {
        setXCoord(getXCoord() / divX);
        setYCoord(getYCoord() / divY);
        setZCoord(getZCoord() / divZ);
        return this;
    }

    public Vector3 divideInPlace(float divisor) {
        setXCoord(getXCoord() / divisor);
        setYCoord(getYCoord() / divisor);
        setZCoord(getZCoord() / divisor);
        return this;
    }

    public Vector3 divideInPlaceVector(Vector3 other) {
        setXCoord(getXCoord() / other.getXCoord());
        setYCoord(getYCoord() / other.getYCoord());
        setZCoord(getZCoord() / other.getZCoord());
        return this;
    }

    /**
     * Divides only x and y by the Vector2; z is copied unchanged into the new vector.
     */
    public Vector3 divideXY(Vector2 vector2) {
        return new Vector3(getXCoord() / vector2.x, getYCoord() / vector2.y, getZCoord());
    }

    public Vector3 divideXYInPlace(Vector2 vector2) {
        setXCoord(getXCoord() / vector2.x);
        setYCoord(getYCoord() / vector2.y);
        return this;
    }

    public Vector3 divided(float divisor) {
        return new Vector3(getXCoord() / divisor, getYCoord() / divisor, getZCoord() / divisor);
    }

    public float dotComponents(float otherX, float otherY, float otherZ) {
        return (getXCoord() * otherX) + (getYCoord() * otherY) + (getZCoord() * otherZ);
    }

    /**
     * Equals value times (x + y + z). Example: (1, 2, 3) with 2 gives 2 + 4 + 6 = 12.
     */
    public float dotScalar(float value) {
        return (getXCoord() * value) + (getYCoord() * value) + (getZCoord() * value);
    }

    /**
     * Null in gives null out, so callers must check the result; otherwise the result is an
     * independent copy made by clone.
     */
    public static Vector3 copyOf(Vector3 vector) {
        if (vector != null) {
            return vector.clone();
        }
        return null;
    }

    /**
     * Each squared difference is computed in double with Math.pow and the sum is narrowed to
     * float. distanceSquaredPrecise keeps the double sum.
     */
    public float distanceSquaredDouble(Vector3 other) {
        return (float) (Math.pow(getXCoord() - other.getXCoord(), 2.0d) + Math.pow(getYCoord() - other.getYCoord(), 2.0d) + Math.pow(getZCoord() - other.getZCoord(), 2.0d));
    }

    public float distanceSquaredToVecmath(Vector3f vector3f) {
        return (float) (Math.pow(getXCoord() - vector3f.x, 2.0d) + Math.pow(getYCoord() - vector3f.y, 2.0d) + Math.pow(getZCoord() - vector3f.z, 2.0d));
    }

    public float distanceSquared(float otherX, float otherY, float otherZ) {
        return (float) (Math.pow(getXCoord() - otherX, 2.0d) + Math.pow(getYCoord() - otherY, 2.0d) + Math.pow(getZCoord() - otherZ, 2.0d));
    }

    public double distanceSquaredPrecise(Vector3 other) {
        return Math.pow(getXCoord() - other.getXCoord(), 2.0d) + Math.pow(getYCoord() - other.getYCoord(), 2.0d) + Math.pow(getZCoord() - other.getZCoord(), 2.0d);
    }

    /**
     * Ignores y, giving the squared distance in the horizontal XZ plane. Example: (1, 9, 1) to x
     * 4, z 5 gives 9 + 16 = 25.
     */
    public float distanceSquaredXZ(float otherX, float otherZ) {
        return (float) (Math.pow(getXCoord() - otherX, 2.0d) + Math.pow(getZCoord() - otherZ, 2.0d));
    }

    public float distanceSquaredXZTo(Vector3 other) {
        return (float) (Math.pow(getXCoord() - other.getXCoord(), 2.0d) + Math.pow(getZCoord() - other.getZCoord(), 2.0d));
    }

    public float distanceTo(float otherX, float otherY, float otherZ) {
        return (float) Math.sqrt(Math.pow(getXCoord() - otherX, 2.0d) + Math.pow(getYCoord() - otherY, 2.0d) + Math.pow(getZCoord() - otherZ, 2.0d));
    }

    public float distanceTo2(Vector3 other) {
        return (float) Math.sqrt(Math.pow(getXCoord() - other.getXCoord(), 2.0d) + Math.pow(getYCoord() - other.getYCoord(), 2.0d) + Math.pow(getZCoord() - other.getZCoord(), 2.0d));
    }

    public float distanceToVecmath(Vector3f vector3f) {
        return (float) Math.sqrt(Math.pow(getXCoord() - vector3f.x, 2.0d) + Math.pow(getYCoord() - vector3f.y, 2.0d) + Math.pow(getZCoord() - vector3f.z, 2.0d));
    }

    /**
     * Returns double, unlike distanceTo2, which applies the same formula but narrows the result to
     * float.
     */
    public double distanceTo(Vector3 other) {
        return Math.sqrt(Math.pow(getXCoord() - other.getXCoord(), 2.0d) + Math.pow(getYCoord() - other.getYCoord(), 2.0d) + Math.pow(getZCoord() - other.getZCoord(), 2.0d));
    }

    public float distanceXY(float otherX, float otherY) {
        return (float) Math.sqrt(Math.pow(getXCoord() - otherX, 2.0d) + Math.pow(getYCoord() - otherY, 2.0d));
    }

    /**
     * Uses only x and y of this vector, so z takes no part in the distance.
     */
    public float distanceXYTo(Vector2 vector2) {
        return (float) Math.sqrt(Math.pow(getXCoord() - vector2.x, 2.0d) + Math.pow(getYCoord() - vector2.y, 2.0d));
    }

    public float distanceXZTo(Vector3 other) {
        return (float) Math.sqrt(Math.pow(getXCoord() - other.getXCoord(), 2.0d) + Math.pow(getZCoord() - other.getZCoord(), 2.0d));
    }

    public float[] toArray() {
        return new float[]{getXCoord(), getYCoord(), getZCoord()};
    }

    /**
     * Widens each component to double before multiplying, so large products keep more precision
     * than dotProduct.
     */
    public double dotDouble(Vector3 other) {
        return ((double) getXCoord() * other.getXCoord()) + ((double) getYCoord() * other.getYCoord()) + ((double) getZCoord() * other.getZCoord());
    }

    public float dotJme(com.jme3.math.Vector3f vector3f) {
        return (getXCoord() * vector3f.x) + (getYCoord() * vector3f.y) + (getZCoord() * vector3f.z);
    }

    public boolean equalsApproxVecmath(Vector3f vector3f) {
        return Vector2Utils.equalsVecmath(this, vector3f);
    }

    /**
     * True when the components are exactly equal, or when this vector approximately equals other
     * negated component by component. Example: (1, 0, 0) against (-1, 0, 0) matches through the
     * negated branch.
     */
    public boolean equalsOrInverse(Vector3 other) {
        if (!(other.getXCoord() == getXCoord() && other.getYCoord() == getYCoord() && other.getZCoord() == getZCoord()) && !equalsApproxVector3(other.multiplied(new Vector3(-1.0f)))) {
            return false;
        }
        return true;
    }

    public boolean equalsApproxVector2(Vector2 vector2) {
        return Vector2Utils.equalsVector2(this, vector2);
    }

    public boolean equalsApproxVector3(Vector3 other) {
        return Vector2Utils.equalsVector3(this, other);
    }

    /**
     * Writes this vector's values into target, overwriting them. A null target throws
     * NullPointerException.
     */
    public void copyTo(Vector3 target) {
        target.setFromVector(this);
    }

    public void copyToVecmath(Vector3f vector3f) {
        vector3f.x = getXCoord();
        vector3f.y = getYCoord();
        vector3f.z = getZCoord();
    }

    public void copyToJme(com.jme3.math.Vector3f vector3f) {
        vector3f.x = getXCoord();
        vector3f.y = getYCoord();
        vector3f.z = getZCoord();
    }

    public void copyToVector4f(Vector4f vector4f) {
        vector4f.x = getXCoord();
        vector4f.y = getYCoord();
        vector4f.z = getZCoord();
    }

    public void copyToJmeVector(com.jme3.math.Vector3f vector3f) {
        vector3f.x = getXCoord();
        vector3f.y = getYCoord();
        vector3f.z = getZCoord();
    }

    /**
     * Squares in double with Math.pow. lengthDoubleOfSquares below squares in float and takes only
     * the square root in double.
     */
    public double lengthDouble() {
        return Math.sqrt(Math.pow(getXCoord(), 2.0d) + Math.pow(getYCoord(), 2.0d) + Math.pow(getZCoord(), 2.0d));
    }

    public double lengthDoubleOfSquares() {
        return Math.sqrt((getXCoord() * getXCoord()) + (getYCoord() * getYCoord()) + (getZCoord() * getZCoord()));
    }

    public double lengthSquaredDouble() {
        return Math.pow(getXCoord(), 2.0d) + Math.pow(getYCoord(), 2.0d) + Math.pow(getZCoord(), 2.0d);
    }

    public boolean matchesLength(float value) {
        return Vector2Utils.matchesLength(this, value);
    }

    public void set(float x, float y, float z) {
        setXCoord(x);
        setYCoord(y);
        setZCoord(z);
    }

    /**
     * Same writes as set, but returns this so calls can be chained.
     */
    public Vector3 setComponents(float x, float y, float z) {
        setXCoord(x);
        setYCoord(y);
        setZCoord(z);
        return this;
    }

    public void setAll(float value) {
        setXCoord(value);
        setYCoord(value);
        setZCoord(value);
    }

    public void setFromVector(Vector3 other) {
        setXCoord(other.getXCoord());
        setYCoord(other.getYCoord());
        setZCoord(other.getZCoord());
    }

    public void setFromVector2AndZ(Vector2 vector2, float z) {
        setXCoord(vector2.x);
        setYCoord(vector2.y);
        setZCoord(z);
    }

    public void setFromVecmath(Vector3f vector3f) {
        setXCoord(vector3f.x);
        setYCoord(vector3f.y);
        setZCoord(vector3f.z);
    }

    public void setFromJme(com.jme3.math.Vector3f vector3f) {
        setXCoord(vector3f.x);
        setYCoord(vector3f.y);
        setZCoord(vector3f.z);
    }

    public void setFromArray(float[] values) {
        setXCoord(values[0]);
        setYCoord(values[1]);
        setZCoord(values[2]);
    }

    public void setFromBoxedArray(Float[] values) {
        setXCoord(values[0].floatValue());
        setYCoord(values[1].floatValue());
        setZCoord(values[2].floatValue());
    }

    /**
     * The Vector2's y goes into z and y is left unchanged. Example: (3, 7) sets x to 3 and z to 7.
     */
    public void setXZFromVector2(Vector2 vector2) {
        setXZ(vector2.x, vector2.y);
    }

    public void setXY(float x, float y) {
        setXCoord(x);
        setYCoord(y);
    }

    public void setXZ(float x, float z) {
        setXCoord(x);
        setZCoord(z);
    }

    public boolean equalsWithinTolerance(Vector3 other, float tolerance) {
        return Vector2Utils.equalsWithinTolerance(this, other, tolerance);
    }

    public float dotProduct(Vector3 other) {
        return (getXCoord() * other.getXCoord()) + (getYCoord() * other.getYCoord()) + (getZCoord() * other.getZCoord());
    }

    /**
     * t is clamped into 0 to 1 before blending, so 1.5 acts as 1. All three components move toward
     * the same scalar target.
     */
    public void lerpInPlace(float target, float t) {
        float clampedT = MathUtils.clamp(0.0f, t, 1.0f);
        setXCoord(MathUtils.lerp(getXCoord(), target, clampedT));
        setYCoord(MathUtils.lerp(getYCoord(), target, clampedT));
        setZCoord(MathUtils.lerp(getZCoord(), target, clampedT));
    }

    public void lerpInPlaceComponents(float targetX, float targetY, float targetZ, float t) {
        float clampedT = MathUtils.clamp(0.0f, t, 1.0f);
        setXCoord(MathUtils.lerp(getXCoord(), targetX, clampedT));
        setYCoord(MathUtils.lerp(getYCoord(), targetY, clampedT));
        setZCoord(MathUtils.lerp(getZCoord(), targetZ, clampedT));
    }

    /**
     * A delta of exactly zero skips all three calls and leaves the vector as it is.
     */
    public void moveTowardsInPlaceComponents(float targetX, float targetY, float targetZ, float delta) {
        if (delta != 0.0f) {
            setXCoord(MathUtils.moveTowards(getXCoord(), targetX, delta));
            setYCoord(MathUtils.moveTowards(getYCoord(), targetY, delta));
            setZCoord(MathUtils.moveTowards(getZCoord(), targetZ, delta));
        }
    }

    public void lerpInPlaceClamped(Vector3 target, float t) {
        float clampedT = MathUtils.clamp(0.0f, t, 1.0f);
        setXCoord(MathUtils.lerp(getXCoord(), target.getXCoord(), clampedT));
        setYCoord(MathUtils.lerp(getYCoord(), target.getYCoord(), clampedT));
        setZCoord(MathUtils.lerp(getZCoord(), target.getZCoord(), clampedT));
    }

    public void moveTowardsInPlaceScalar(float target, float delta) {
        if (delta != 0.0f) {
            setXCoord(MathUtils.moveTowards(getXCoord(), target, delta));
            setYCoord(MathUtils.moveTowards(getYCoord(), target, delta));
            setZCoord(MathUtils.moveTowards(getZCoord(), target, delta));
        }
    }

    public void moveTowardsInPlaceVecmath(Vector3f target, float delta) {
        if (delta != 0.0f) {
            setXCoord(MathUtils.moveTowards(getXCoord(), target.x, delta));
            setYCoord(MathUtils.moveTowards(getYCoord(), target.y, delta));
            setZCoord(MathUtils.moveTowards(getZCoord(), target.z, delta));
        }
    }

    public void moveTowardsInPlace(Vector3 target, float delta) {
        if (delta != 0.0f) {
            setXCoord(MathUtils.moveTowards(getXCoord(), target.getXCoord(), delta));
            setYCoord(MathUtils.moveTowards(getYCoord(), target.getYCoord(), delta));
            setZCoord(MathUtils.moveTowards(getZCoord(), target.getZCoord(), delta));
        }
    }

    /**
     * Scales the components so they sum to 1. Example: (1, 2, 1) has sum 4 and becomes (0.25, 0.5,
     * 0.25). A zero sum gives infinite or NaN components under float division.
     */
    public void normalizeBySum() {
        float xCoord = getXCoord();
        float yCoord = getYCoord();
        float zCoord = getZCoord();
        float sum = xCoord + yCoord + zCoord;
        set(xCoord / sum, yCoord / sum, zCoord / sum);
    }

    /**
     * Passing this as out is allowed because rotateAround reads this only while building the
     * offsets it passes to the quaternion; after that it reads only out and pivot.
     */
    public void rotateAroundInPlace(float angleX, float angleY, float angleZ, Vector3 pivot) {
        rotateAround(angleX, angleY, angleZ, pivot, this);
    }

    public void rotateEulerInPlace(float angleX, float angleY, float angleZ) {
        rotateEulerInto(angleX, angleY, angleZ, this);
    }

    public void sanitizeComponents() {
        setXCoord(MathUtils.sanitize(getXCoord()));
        setYCoord(MathUtils.sanitize(getYCoord()));
        setZCoord(MathUtils.sanitize(getZCoord()));
    }

    /**
     * Mutates this through scaleInPlace(-1) and returns this; it does not make a copy.
     */
    public Vector3 negate() {
        scaleInPlace(-1.0f);
        return this;
    }

    public boolean equalsApprox(float otherX, float otherY, float otherZ) {
        return Vector2Utils.equalsComponents(this, otherX, otherY, otherZ);
    }

    /**
     * Adds the scalar to every component. Example: (1, 2, 3) plus 1 gives (2, 3, 4).
     */
    public Vector3 add(float value) {
        return new Vector3(getXCoord() + value, getYCoord() + value, getZCoord() + value);
    }

    public Vector3 addComponents(float addX, float addY, float addZ) {
        return new Vector3(getXCoord() + addX, getYCoord() + addY, getZCoord() + addZ);
    }

    public Vector3 addComponentsInPlace(float addX, float addY, float addZ) {
        setXCoord(getXCoord() + addX);
        setYCoord(getYCoord() + addY);
        setZCoord(getZCoord() + addZ);
        return this;
    }

    public Vector3 addInPlace(float value) {
        setXCoord(getXCoord() + value);
        setYCoord(getYCoord() + value);
        setZCoord(getZCoord() + value);
        return this;
    }

    public Vector3 addInPlaceVector(Vector3 other) {
        setXCoord(getXCoord() + other.getXCoord());
        setYCoord(getYCoord() + other.getYCoord());
        setZCoord(getZCoord() + other.getZCoord());
        return this;
    }

    public Vector3 addInt(int value) {
        float amount = value;
        return new Vector3(getXCoord() + amount, getYCoord() + amount, getZCoord() + amount);
    }

    /**
     * All three sums are computed before out.set runs, so out may be this or other without
     * corrupting the result.
     */
    public Vector3 addInto(Vector3 other, Vector3 out) {
        out.set(getXCoord() + other.getXCoord(), getYCoord() + other.getYCoord(), getZCoord() + other.getZCoord());
        return out;
    }

    public Vector3 addJmeInPlace(com.jme3.math.Vector3f vector3f) {
        setXCoord(getXCoord() + vector3f.x);
        setYCoord(getYCoord() + vector3f.y);
        setZCoord(getZCoord() + vector3f.z);
        return this;
    }

    /**
     * Computes this + other * factor into a new vector. Example: (1, 1, 1) with (2, 0, 0) and 0.5
     * gives (2, 1, 1).
     */
    public Vector3 addScaled(Vector3 other, float factor) {
        return new Vector3(getXCoord() + (other.getXCoord() * factor), getYCoord() + (other.getYCoord() * factor), getZCoord() + (other.getZCoord() * factor));
    }

    public Vector3 addScaledInPlace(float addX, float addY, float addZ, float factor) {
        setXCoord(getXCoord() + (addX * factor));
        setYCoord(getYCoord() + (addY * factor));
        setZCoord(getZCoord() + (addZ * factor));
        return this;
    }

    public Vector3 addScaledInPlace(Vector3 other, float factor) {
        setXCoord(getXCoord() + (other.getXCoord() * factor));
        setYCoord(getYCoord() + (other.getYCoord() * factor));
        setZCoord(getZCoord() + (other.getZCoord() * factor));
        return this;
    }

    public Vector3 addScalarInto(float value, Vector3 out) {
        out.set(getXCoord() + value, getYCoord() + value, getZCoord() + value);
        return out;
    }

    public Vector3 addVector(Vector3 other) {
        return new Vector3(getXCoord() + other.getXCoord(), getYCoord() + other.getYCoord(), getZCoord() + other.getZCoord());
    }

    /**
     * Offsets only x and y; z is carried over unchanged.
     */
    public Vector3 addXY(Vector2 vector2) {
        return new Vector3(getXCoord() + vector2.x, getYCoord() + vector2.y, getZCoord());
    }

    public Vector3 addXYInPlace(Vector2 vector2) {
        setXCoord(getXCoord() + vector2.x);
        setYCoord(getYCoord() + vector2.y);
        return this;
    }

    /**
     * Right-handed cross product from raw components. Because the inputs are plain floats, out may
     * be the vector they came from. Example: (1, 0, 0) cross (0, 1, 0) gives (0, 0, 1).
     */
    public static Vector3 crossInto(float ax, float ay, float az, float bx, float by, float bz, Vector3 out) {
        out.set((ay * bz) - (az * by), (az * bx) - (bz * ax), (ax * by) - (ay * bx));
        return out;
    }

    public static float distanceBetween(float ax, float ay, float az, float bx, float by, float bz) {
        return (float) Math.sqrt(Math.pow(ax - bx, 2.0d) + Math.pow(ay - by, 2.0d) + Math.pow(az - bz, 2.0d));
    }

    /**
     * Same formula as crossInto, reading vecmath fields and returning a new Vector3.
     */
    public static Vector3 crossProduct(Vector3f a, Vector3f b) {
        return new Vector3((a.y * b.z) - (a.z * b.y), (a.z * b.x) - (b.z * a.x), (a.x * b.y) - (a.y * b.x));
    }

    /** Unit normal of the triangle (a, b, c). */
    public static Vector3 normal(float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz, Vector3 out) {
        // The normal is (b - a) cross (c - a), so counter-clockwise a, b, c seen from the front
        // points it toward the viewer. For a degenerate triangle the cross product is near zero,
        // and normalizeInPlace leaves that short vector as it is.
        crossInto(bx - ax, by - ay, bz - az, cx - ax, cy - ay, cz - az, out);
        out.normalizeInPlace();
        return out;
    }

    public static Vector3 normal(Vector3f a, Vector3f b, Vector3f c) {
        // Overloads without an out argument allocate a new result; those with out overwrite it and
        // return it.
        Vector3 result = crossInto(b.x - a.x, b.y - a.y, b.z - a.z, c.x - a.x, c.y - a.y, c.z - a.z, new Vector3());
        result.normalizeInPlace();
        return result;
    }

    public static Vector3 normal(com.jme3.math.Vector3f a, com.jme3.math.Vector3f b, com.jme3.math.Vector3f c) {
        Vector3 result = crossInto(b.x - a.x, b.y - a.y, b.z - a.z, c.x - a.x, c.y - a.y, c.z - a.z, new Vector3());
        result.normalizeInPlace();
        return result;
    }

    public static Vector3 normal(com.jme3.math.Vector3f a, com.jme3.math.Vector3f b, com.jme3.math.Vector3f c, Vector3 out) {
        crossInto(b.x - a.x, b.y - a.y, b.z - a.z, c.x - a.x, c.y - a.y, c.z - a.z, out);
        out.normalizeInPlace();
        return out;
    }

    public static Vector3 normal(Vector3 a, Vector3 b, Vector3 c) {
        Vector3 result = crossInto(b.getXCoord() - a.getXCoord(), b.getYCoord() - a.getYCoord(), b.getZCoord() - a.getZCoord(), c.getXCoord() - a.getXCoord(), c.getYCoord() - a.getYCoord(), c.getZCoord() - a.getZCoord(), new Vector3());
        result.normalizeInPlace();
        return result;
    }

    public static Vector3 normal(Vector3 a, Vector3 b, Vector3 c, Vector3 out) {
        crossInto(b.getXCoord() - a.getXCoord(), b.getYCoord() - a.getYCoord(), b.getZCoord() - a.getZCoord(), c.getXCoord() - a.getXCoord(), c.getYCoord() - a.getYCoord(), c.getZCoord() - a.getZCoord(), out);
        out.normalizeInPlace();
        return out;
    }

    /**
     * Squares in float and takes the square root in double, then narrows the result.
     */
    public static float length(float x, float y, float z) {
        return (float) Math.sqrt((x * x) + (y * y) + (z * z));
    }

    /**
     * Returns the shared ONE after forcing it back to (1, 1, 1). A caller that mutates the
     * returned vector changes it for every other holder until the next call.
     */
    public static Vector3 one() {
        Vector3 vector3 = ONE;
        vector3.setAll(1.0f);
        return vector3;
    }

    /**
     * Returns the shared NEG_UNIT_Z reset to (0, 0, -1); forward below returns UNIT_Z reset to (0,
     * 0, 1).
     */
    public static Vector3 back() {
        Vector3 vector3 = NEG_UNIT_Z;
        vector3.set(0.0f, 0.0f, -1.0f);
        return vector3;
    }

    public static Vector3 forward() {
        Vector3 vector3 = UNIT_Z;
        vector3.set(0.0f, 0.0f, 1.0f);
        return vector3;
    }

    public static Vector3 zero() {
        Vector3 vector3 = ZERO;
        vector3.setAll(0.0f);
        return vector3;
    }

    /**
     * down and up return NEG_UNIT_Y and UNIT_Y reset to -1 and +1 on y; right and left do the same
     * with x.
     */
    public static Vector3 down() {
        Vector3 vector3 = NEG_UNIT_Y;
        vector3.set(0.0f, -1.0f, 0.0f);
        return vector3;
    }

    public static Vector3 up() {
        Vector3 vector3 = UNIT_Y;
        vector3.set(0.0f, 1.0f, 0.0f);
        return vector3;
    }

    public static Vector3 right() {
        Vector3 vector3 = UNIT_X;
        vector3.set(1.0f, 0.0f, 0.0f);
        return vector3;
    }

    public static float lengthSquared(float x, float y, float z) {
        return (x * x) + (y * y) + (z * z);
    }

    /**
     * Each component is drawn separately, so the result is a random point in a box, not a
     * direction of fixed length.
     */
    public static Vector3 random(float min, float max) {
        Vector3 vector3 = new Vector3();
        vector3.setXCoord(MathUtils.randomRange(min, max));
        vector3.setYCoord(MathUtils.randomRange(min, max));
        vector3.setZCoord(MathUtils.randomRange(min, max));
        return vector3;
    }

    public static Vector3 left() {
        Vector3 vector3 = NEG_UNIT_X;
        vector3.set(-1.0f, 0.0f, 0.0f);
        return vector3;
    }

    /** Returns a unit-length copy; the same result as normalized. */
    public Vector3 normalizedCopy() {
        float lengthSquared = (getXCoord() * getXCoord()) + (getYCoord() * getYCoord()) + (getZCoord() * getZCoord());
        // A squared length that is exactly 1 or below EPSILON skips the division and returns an
        // unchanged copy, so a zero vector stays zero.
        if (lengthSquared != 1.0f && lengthSquared >= EPSILON) {
            float inverse = 1.0f / ((float) Math.sqrt(lengthSquared));
            return new Vector3(getXCoord() * inverse, getYCoord() * inverse, getZCoord() * inverse);
        }
        return clone();
    }

    /**
     * Example: (3, 4, 0) has squared length 25, inverse 0.2, and becomes (0.6, 0.8, 0). Returns
     * this for chaining.
     */
    public Vector3 normalizeInPlace() {
        float lengthSquared = (getXCoord() * getXCoord()) + (getYCoord() * getYCoord()) + (getZCoord() * getZCoord());
        if (lengthSquared != 1.0f && lengthSquared >= EPSILON) {
            float inverse = 1.0f / ((float) Math.sqrt(lengthSquared));
            setXCoord(getXCoord() * inverse);
            setYCoord(getYCoord() * inverse);
            setZCoord(getZCoord() * inverse);
        }
        return this;
    }

    /** Scales in place to unit length; the same result as normalizeInPlace. */
    public Vector3 normalizeApprox() {
        float lengthSquared = (getXCoord() * getXCoord()) + (getYCoord() * getYCoord()) + (getZCoord() * getZCoord());
        if (lengthSquared != 1.0f && lengthSquared >= EPSILON) {
            float inverse = 1.0f / ((float) Math.sqrt(lengthSquared));
            setXCoord(getXCoord() * inverse);
            setYCoord(getYCoord() * inverse);
            setZCoord(getZCoord() * inverse);
        }
        return this;
    }

    /**
     * Works on a fresh copy so this stays unchanged; with a zero delta it simply returns a clone.
     */
    public Vector3 moveTowardsCopyScalar(float target, float delta) {
        if (delta != 0.0f) {
            Vector3 vector3 = new Vector3();
            vector3.setFromVector(this);
            vector3.moveTowardsInPlaceScalar(target, delta);
            return vector3;
        }
        return clone();
    }

    /**
     * Builds the result from a copy of this and blends only the copy, so this is never modified.
     */
    public Vector3 lerpCopyClamped(float target, float t) {
        Vector3 result = new Vector3();
        result.setFromVector(this);
        float clampedT = MathUtils.clamp(0.0f, t, 1.0f);
        result.setFromVector(this);
        result.lerpInPlace(target, clampedT);
        return result;
    }

    public Vector3 lerpCopyClampedTo(Vector3 target, float t) {
        Vector3 result = new Vector3();
        result.setFromVector(this);
        float clampedT = MathUtils.clamp(0.0f, t, 1.0f);
        result.setFromVector(this);
        result.lerpInPlaceClamped(target, clampedT);
        return result;
    }

    /**
     * Copy-and-step version of moveTowardsInPlaceComponents; this stays unchanged and a zero delta
     * returns a clone.
     */
    public Vector3 moveTowardsCopyComponents(float targetX, float targetY, float targetZ, float delta) {
        if (delta != 0.0f) {
            Vector3 vector3 = new Vector3();
            vector3.setFromVector(this);
            vector3.moveTowardsInPlaceComponents(targetX, targetY, targetZ, delta);
            return vector3;
        }
        return clone();
    }

    public Vector3 lerpCopyComponentsClamped(float targetX, float targetY, float targetZ, float t) {
        Vector3 vector3 = new Vector3();
        vector3.setFromVector(this);
        float clampedT = MathUtils.clamp(0.0f, t, 1.0f);
        vector3.setFromVector(this);
        vector3.lerpInPlaceComponents(targetX, targetY, targetZ, clampedT);
        return vector3;
    }

    public Vector3 moveTowardsCopy(Vector3 target, float delta) {
        if (delta != 0.0f) {
            Vector3 result = new Vector3();
            result.setFromVector(this);
            result.moveTowardsInPlace(target, delta);
            return result;
        }
        return clone();
    }

    public Vector3 moveTowardsCopyVecmath(Vector3f target, float delta) {
        if (delta != 0.0f) {
            Vector3 vector3 = new Vector3();
            vector3.setFromVector(this);
            vector3.moveTowardsInPlaceVecmath(target, delta);
            return vector3;
        }
        return clone();
    }

    /**
     * Component-wise product, neither dot nor cross. Example: (1, 2, 3) times (4, 5, 6) gives (4,
     * 10, 18).
     */
    public Vector3 multiplied(Vector3 other) {
        return new Vector3(getXCoord() * other.getXCoord(), getYCoord() * other.getYCoord(), getZCoord() * other.getZCoord());
    }

    public Vector3 multiplyInPlace(Vector3 other) {
        setXCoord(getXCoord() * other.getXCoord());
        setYCoord(getYCoord() * other.getYCoord());
        setZCoord(getZCoord() * other.getZCoord());
        return this;
    }

    /**
     * Reads all components of a and b into floats before writing, so target may be a or b.
     */
    public static Vector3 crossProductInto(Vector3 a, Vector3 b, Vector3 target) {
        crossInto(a.getXCoord(), a.getYCoord(), a.getZCoord(), b.getXCoord(), b.getYCoord(), b.getZCoord(), target);
        return target;
    }

    public Vector3 multiplyInto(Vector3 other, Vector3 out) {
        out.set(getXCoord() * other.getXCoord(), getYCoord() * other.getYCoord(), getZCoord() * other.getZCoord());
        return out;
    }

    /**
     * Returns a vector at right angles to this one. In the first branch the dot product is xy - yx
     * = 0, in the second -yz + zy = 0. The branch test keeps the result non-zero for any non-zero
     * input. Example: (1, 0, 0) gives (0, -1, 0).
     */
    public Vector3 perpendicular() {
        if (Math.abs(getZCoord()) < Math.abs(getXCoord())) {
            return new Vector3(getYCoord(), -getXCoord(), 0.0f);
        }
        return new Vector3(0.0f, -getZCoord(), getYCoord());
    }

    /** Angle between the two vectors in degrees. */
    public static float angle(Vector3 from, Vector3 to) {
        // One square root of the product of squared lengths gives |from| times |to| with a single
        // sqrt call.
        float denominator = MathUtils.sqrt(from.lengthSquared() * to.lengthSquared());
        // If either vector has near-zero length, the angle is reported as 0 rather than dividing
        // by zero.
        if (denominator < 1.0E-15f) {
            return 0.0f;
        }
        // Clamping the cosine to the range -1..1 keeps acos from returning NaN when rounding
        // pushes it just past 1. The product converts radians to degrees. Example: (1, 0, 0) and
        // (0, 1, 0) give acos(0), which is 90.
        return ((float) Math.acos(MathUtils.clamp(-1.0f, dot(from, to) / denominator, 1.0f))) * 57.295776f;
    }

    /**
     * The sign comes from normal dotted with (start cross end), and a result of exactly 0 counts
     * as positive. Example: start X and end Y give +90 with normal +Z and -90 with normal -Z.
     */
    public static float signedAngle(Vector3 startVector, Vector3 endVector, Vector3 normal) {
        float unsignedAngle = angle(startVector, endVector);
        float crossX = (startVector.getYCoord() * endVector.getZCoord()) - (startVector.getZCoord() * endVector.getYCoord());
        float crossY = (startVector.getZCoord() * endVector.getXCoord()) - (startVector.getXCoord() * endVector.getZCoord());
        float crossZ = (startVector.getXCoord() * endVector.getYCoord()) - (startVector.getYCoord() * endVector.getXCoord());
        float side = (normal.getXCoord() * crossX) + (normal.getYCoord() * crossY) + (normal.getZCoord() * crossZ);
        float sign = side >= 0.0f ? 1.0f : -1.0f;
        return unsignedAngle * sign;
    }

    /** Critically damped spring step; updates target and velocity and writes the new position into out. */
    public static Vector3 smoothDamp(Vector3 current, Vector3 target, Vector3 velocity, float smoothTime, float maxSpeed, float deltaTime, Vector3 out) {
        // The smooth time is clamped to at least 1.0E-4 so omega = 2 / smoothTime stays finite.
        // Example: smoothTime 0.5 gives omega 4, and with deltaTime 0.1 omegaDt is 0.4.
        float clampedSmoothTime = MathUtils.max(1.0E-4f, smoothTime);
        float omega = 2.0f / clampedSmoothTime;
        float omegaDt = omega * deltaTime;
        // The polynomial approximates exp(-omegaDt). For omegaDt 0.4 the denominator is 1 + 0.4 +
        // 0.0768 + 0.01504 = 1.49184, so decay is about 0.6703.
        float decay = 1.0f / (omegaDt + 1.0f + (0.48f * omegaDt * omegaDt) + (0.235f * omegaDt * omegaDt * omegaDt));
        float changeX = current.getXCoord() - target.getXCoord();
        float changeY = current.getYCoord() - target.getYCoord();
        float changeZ = current.getZCoord() - target.getZCoord();
        // Limits the remaining offset to maxSpeed times smoothTime by rescaling the offset to that
        // length. Example: an offset of length 10 with maxSpeed 4 and smoothTime 0.5 shrinks to
        // length 2.
        float maxChange = maxSpeed * clampedSmoothTime;
        float changeSquared = (changeX * changeX) + (changeY * changeY) + (changeZ * changeZ);
        if (changeSquared > maxChange * maxChange) {
            float changeLength = MathUtils.sqrt(changeSquared);
            changeX = (changeX / changeLength) * maxChange;
            changeY = (changeY / changeLength) * maxChange;
            changeZ = (changeZ / changeLength) * maxChange;
        }
        // target is overwritten here with current minus the clamped offset, and the rest of the
        // step reads this new value.
        target.setXCoord(current.getXCoord() - changeX);
        target.setYCoord(current.getYCoord() - changeY);
        target.setZCoord(current.getZCoord() - changeZ);
        // Intermediate velocity over the frame. It feeds both the decayed velocity written back
        // below and the new position.
        float tempX = (velocity.getXCoord() + (omega * changeX)) * deltaTime;
        float tempY = (velocity.getYCoord() + (omega * changeY)) * deltaTime;
        float tempZ = (velocity.getZCoord() + (omega * changeZ)) * deltaTime;
        velocity.setXCoord((velocity.getXCoord() - (omega * tempX)) * decay);
        velocity.setYCoord((velocity.getYCoord() - (omega * tempY)) * decay);
        velocity.setZCoord((velocity.getZCoord() - (omega * tempZ)) * decay);
        float outX = target.getXCoord() + ((changeX + tempX) * decay);
        float outY = target.getYCoord() + ((changeY + tempY) * decay);
        float outZ = target.getZCoord() + ((changeZ + tempZ) * decay);
        // target already holds current - change, so this difference points from current toward the
        // goal. A positive dot with out - target means out has moved past the goal along that
        // direction.
        float targetMinusCurrentX = target.getXCoord() - current.getXCoord();
        float targetMinusCurrentY = target.getYCoord() - current.getYCoord();
        float targetMinusCurrentZ = target.getZCoord() - current.getZCoord();
        // Prevent overshooting the target
        if ((targetMinusCurrentX * (outX - target.getXCoord())) + (targetMinusCurrentY * (outY - target.getYCoord())) + (targetMinusCurrentZ * (outZ - target.getZCoord())) > 0.0f) {
            // Snapping out to target makes out - target zero, so for a non-zero deltaTime each
            // velocity component becomes 0.
            outX = target.getXCoord();
            outY = target.getYCoord();
            outZ = target.getZCoord();
            velocity.setXCoord((outX - target.getXCoord()) / deltaTime);
            velocity.setYCoord((outY - target.getYCoord()) / deltaTime);
            velocity.setZCoord((outZ - target.getZCoord()) / deltaTime);
        }
        out.set(outX, outY, outZ);
        return out;
    }

    /**
     * Convenience overload that allocates a new Vector3 for the result.
     */
    public static Vector3 smoothDamp(Vector3 current, Vector3 target, Vector3 velocity, float smoothTime, float maxSpeed, float deltaTime) {
        return smoothDamp(current, target, velocity, smoothTime, maxSpeed, deltaTime, new Vector3());
    }

    /**
     * Allocates the result, so this vector is left unrotated.
     */
    public Vector3 rotate(Quaternion quaternion) {
        return rotateInto(quaternion, new Vector3());
    }

    /**
     * Rotates the offset from pivot, then adds pivot back, which orbits this point around pivot.
     * Uses the thread's scratch quaternion, so its previous contents are lost.
     */
    public Vector3 rotateAround(float angleX, float angleY, float angleZ, Vector3 pivot, Vector3 out) {
        Quaternion quaternion = TEMP_QUATERNION.get();
        quaternion.setEuler(angleX, angleY, angleZ);
        quaternion.rotateComponents(getXCoord() - pivot.getXCoord(), getYCoord() - pivot.getYCoord(), getZCoord() - pivot.getZCoord(), out);
        out.setXCoord(out.getXCoord() + pivot.getXCoord());
        out.setYCoord(out.getYCoord() + pivot.getYCoord());
        out.setZCoord(out.getZCoord() + pivot.getZCoord());
        return out;
    }

    /**
     * Same pivot rotation as rotateAround, but with a caller-supplied quaternion, so the scratch
     * quaternion is not touched.
     */
    public Vector3 rotateAroundInto(Quaternion quaternion, Vector3 pivot, Vector3 out) {
        quaternion.rotateComponents(getXCoord() - pivot.getXCoord(), getYCoord() - pivot.getYCoord(), getZCoord() - pivot.getZCoord(), out);
        out.setXCoord(out.getXCoord() + pivot.getXCoord());
        out.setYCoord(out.getYCoord() + pivot.getYCoord());
        out.setZCoord(out.getZCoord() + pivot.getZCoord());
        return out;
    }

    public Vector3 rotateByEuler(float angleX, float angleY, float angleZ) {
        return rotateEulerInto(angleX, angleY, angleZ, new Vector3());
    }

    /**
     * Loads the Euler angles into this thread's scratch quaternion, then lets it rotate this
     * vector into out.
     */
    public Vector3 rotateEulerInto(float angleX, float angleY, float angleZ, Vector3 out) {
        Quaternion quaternion = TEMP_QUATERNION.get();
        quaternion.setEuler(angleX, angleY, angleZ);
        quaternion.rotateVector(this, out);
        return out;
    }

    public Vector3 rotateInto(Quaternion quaternion, Vector3 out) {
        quaternion.rotateVector(this, out);
        return out;
    }

    public Vector3 scaleComponentsInPlace(float scaleX, float scaleY, float scaleZ) {
        setXCoord(getXCoord() * scaleX);
        setYCoord(getYCoord() * scaleY);
        setZCoord(getZCoord() * scaleZ);
        return this;
    }

    public Vector3 scaleInPlace(float factor) {
        setXCoord(getXCoord() * factor);
        setYCoord(getYCoord() * factor);
        setZCoord(getZCoord() * factor);
        return this;
    }

    /**
     * Scales only x and y by the Vector2; z keeps its value.
     */
    public Vector3 scaleXYInPlace(Vector2 vector2) {
        setXCoord(getXCoord() * vector2.x);
        setYCoord(getYCoord() * vector2.y);
        return this;
    }

    public Vector3 scaled(float factor) {
        return new Vector3(getXCoord() * factor, getYCoord() * factor, getZCoord() * factor);
    }

    public Vector3 scaledByInt(int factor) {
        float value = factor;
        return new Vector3(getXCoord() * value, getYCoord() * value, getZCoord() * value);
    }

    public Vector3 scaledComponents(float scaleX, float scaleY, float scaleZ) {
        return new Vector3(getXCoord() * scaleX, getYCoord() * scaleY, getZCoord() * scaleZ);
    }

    /**
     * All three products are computed before out.set runs, so out may be this.
     */
    public Vector3 scaledInto(float factor, Vector3 out) {
        out.set(getXCoord() * factor, getYCoord() * factor, getZCoord() * factor);
        return out;
    }

    public Vector3 scaledXY(Vector2 vector2) {
        return new Vector3(getXCoord() * vector2.x, getYCoord() * vector2.y, getZCoord());
    }

    public Vector3 subtracted(Vector3 other) {
        return new Vector3(getXCoord() - other.getXCoord(), getYCoord() - other.getYCoord(), getZCoord() - other.getZCoord());
    }

    public Vector3 subtractComponents(float x, float y, float z) {
        return new Vector3(getXCoord() - x, getYCoord() - y, getZCoord() - z);
    }

    public Vector3 subtractComponentsInPlace(float x, float y, float z) {
        setXCoord(getXCoord() - x);
        setYCoord(getYCoord() - y);
        setZCoord(getZCoord() - z);
        return this;
    }

    public Vector3 subtractInPlace(Vector3 other) {
        setXCoord(getXCoord() - other.getXCoord());
        setYCoord(getYCoord() - other.getYCoord());
        setZCoord(getZCoord() - other.getZCoord());
        return this;
    }

    public Vector3 subtractInt(int value) {
        float amount = value;
        return new Vector3(getXCoord() - amount, getYCoord() - amount, getZCoord() - amount);
    }

    public Vector3 subtractInto(Vector3 other, Vector3 out) {
        out.set(getXCoord() - other.getXCoord(), getYCoord() - other.getYCoord(), getZCoord() - other.getZCoord());
        return out;
    }

    public Vector3 subtractScalar(float scalar) {
        return new Vector3(getXCoord() - scalar, getYCoord() - scalar, getZCoord() - scalar);
    }

    public Vector3 subtractScalarInPlace(float value) {
        setXCoord(getXCoord() - value);
        setYCoord(getYCoord() - value);
        setZCoord(getZCoord() - value);
        return this;
    }

    public Vector3 subtractScalarInto(float value, Vector3 out) {
        out.set(getXCoord() - value, getYCoord() - value, getZCoord() - value);
        return out;
    }

    /**
     * Computes this - other * factor in place. Example: (5, 5, 5) minus (1, 2, 3) times 2 gives
     * (3, 1, -1).
     */
    public Vector3 subtractScaledInPlace(Vector3 other, float factor) {
        setXCoord(getXCoord() - (other.getXCoord() * factor));
        setYCoord(getYCoord() - (other.getYCoord() * factor));
        setZCoord(getZCoord() - (other.getZCoord() * factor));
        return this;
    }

    /**
     * Subtracts only in x and y, keeping z.
     */
    public Vector3 subtractXY(Vector2 vector2) {
        return new Vector3(getXCoord() - vector2.x, getYCoord() - vector2.y, getZCoord());
    }

    public Vector3 subtractXYInPlace(Vector2 vector2) {
        setXCoord(getXCoord() - vector2.x);
        setYCoord(getYCoord() - vector2.y);
        return this;
    }

    public Vector3 subtractVecmath(Vector3f vector3f) {
        return new Vector3(getXCoord() - vector3f.x, getYCoord() - vector3f.y, getZCoord() - vector3f.z);
    }

    /**
     * Returns a new vecmath object, so changes to it do not reach this vector.
     */
    public Vector3f toVecmath() {
        return new Vector3f(getXCoord(), getYCoord(), getZCoord());
    }

    public com.jme3.math.Vector3f toJme() {
        return new com.jme3.math.Vector3f(getXCoord(), getYCoord(), getZCoord());
    }

    public Vector2 toVector2XY() {
        return new Vector2(getXCoord(), getYCoord());
    }

    /**
     * Same result as toVector2XY: it keeps x and y and drops z.
     */
    public Vector2 toVector2() {
        return new Vector2(getXCoord(), getYCoord());
    }

    /**
     * Drops y and stores z in the Vector2's y slot. Example: (1, 2, 3) gives (1, 3).
     */
    public Vector2 toVector2XZ() {
        return new Vector2(getXCoord(), getZCoord());
    }

    /**
     * Same logic as normalizedCopy: a new unit vector, or a clone when the squared length is
     * exactly 1 or below EPSILON.
     */
    public Vector3 normalized() {
        float lengthSquared = (getXCoord() * getXCoord()) + (getYCoord() * getYCoord()) + (getZCoord() * getZCoord());
        if (lengthSquared != 1.0f && lengthSquared >= EPSILON) {
            float inverse = 1.0f / ((float) Math.sqrt(lengthSquared));
            return new Vector3(getXCoord() * inverse, getYCoord() * inverse, getZCoord() * inverse);
        }
        return clone();
    }

    public static float distanceSquaredBetween(float ax, float ay, float az, float bx, float by, float bz) {
        return (float) (Math.pow(ax - bx, 2.0d) + Math.pow(ay - by, 2.0d) + Math.pow(az - bz, 2.0d));
    }

    /** Returns the largest component in x and its index (0, 1 or 2) in y. */
    public static Vector2 maxComponent(Vector3 vector) {
        Vector2 result = new Vector2();
        // Ties go to the earliest axis: (2, 5, 5) reports 5 at index 1. The initial 1 is kept only
        // when no branch matches, as with a NaN component, which yields (1, 0).
        float max = 1.0f;
        if (vector.getXCoord() >= vector.getYCoord() && vector.getXCoord() >= vector.getZCoord()) {
            max = vector.getXCoord();
            result.y = 0.0f;
        } else if (vector.getYCoord() >= vector.getXCoord() && vector.getYCoord() >= vector.getZCoord()) {
            max = vector.getYCoord();
            result.y = 1.0f;
        } else if (vector.getZCoord() >= vector.getXCoord() && vector.getZCoord() >= vector.getYCoord()) {
            max = vector.getZCoord();
            result.y = 2.0f;
        }
        result.x = max;
        return result;
    }

    /**
     * Serializes through the Gson instance from FileLoader. Only the non-transient components end
     * up in the JSON.
     */
    public String toJson() {
        return FileLoader.getGson().toJson(this);
    }

    /**
     * Malformed JSON is caught: the stack trace is printed and null is returned, so callers must
     * handle null.
     */
    public static Vector3 fromJson(String json) {
        try {
            return FileLoader.getGson().fromJson(json, Vector3.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Allocating wrapper around the static crossInto.
     */
    public static Vector3 crossProduct(Vector3 a, Vector3 b) {
        return crossInto(a.getXCoord(), a.getYCoord(), a.getZCoord(), b.getXCoord(), b.getYCoord(), b.getZCoord(), new Vector3());
    }

    /**
     * Computes direction - 2 (normal · direction) normal, which mirrors direction only when normal
     * has unit length. Example: direction (1, -1, 0) with normal (0, 1, 0) gives factor 2 and
     * result (1, 1, 0).
     */
    public static Vector3 reflect(Vector3 direction, Vector3 normal, Vector3 target) {
        float factor = dot(normal, direction) * -2.0f;
        target.set((normal.getXCoord() * factor) + direction.getXCoord(), (normal.getYCoord() * factor) + direction.getYCoord(), (factor * normal.getZCoord()) + direction.getZCoord());
        return target;
    }

    public static Vector3 reflect(Vector3 direction, Vector3 normal) {
        return reflect(direction, normal, new Vector3());
    }

    /**
     * Locale.US fixes the decimal separator to a dot whatever the default locale is. Example:
     * format(2) on (1, 2.5, -3) gives "( 1.00, 2.50, -3.00 )".
     */
    public String format(int decimals) {
        Locale locale = Locale.US;
        String formattedX = String.format(locale, "%." + decimals + "f", Float.valueOf(getXCoord()));
        String formattedY = String.format(locale, "%." + decimals + "f", Float.valueOf(getYCoord()));
        String formattedZ = String.format(locale, "%." + decimals + "f", Float.valueOf(getZCoord()));
        return "( " + formattedX + ", " + formattedY + ", " + formattedZ + " )";
    }

    public static float dot(Vector3 a, Vector3 b) {
        return (a.getXCoord() * b.getXCoord()) + (a.getYCoord() * b.getYCoord()) + (a.getZCoord() * b.getZCoord());
    }

    public float getXCoord() {
        return this.x;
    }

    public float getYCoord() {
        return this.y;
    }

    public float getZCoord() {
        return this.z;
    }

    /**
     * Returns the value just stored, so the setter can be used inside an expression.
     */
    public float setXCoord(float x) {
        this.x = x;
        return x;
    }

    public float setYCoord(float y) {
        this.y = y;
        return y;
    }

    public float setZCoord(float z) {
        this.z = z;
        return z;
    }

    public float lengthSquared() {
        return (getXCoord() * getXCoord()) + (getYCoord() * getYCoord()) + (getZCoord() * getZCoord());
    }

    public float length() {
        return (float) Math.sqrt((getXCoord() * getXCoord()) + (getYCoord() * getYCoord()) + (getZCoord() * getZCoord()));
    }

    /**
     * Creates the runtime wrapper on first request and returns the same instance after that.
     */
    public JAVARuntime.Vector3 getRuntimeVector() {
        if (this.runtimeVector == null) {
            this.runtimeVector = new JAVARuntime.Vector3(this);
        }
        return this.runtimeVector;
    }

    /**
     * Passing null makes the next getRuntimeVector call build a fresh wrapper.
     */
    public void setRuntimeVector(JAVARuntime.Vector3 runtimeVector) {
        this.runtimeVector = runtimeVector;
    }

    /**
     * Builds the copy through the three-float constructor, so the copy starts with no runtime
     * wrapper.
     */
    @Override
    public Vector3 clone() {
        return new Vector3(getXCoord(), getYCoord(), getZCoord());
    }

    /**
     * Uses Java's default float text with no rounding, e.g. "( 1.0 , 2.5 , -3.0 )"; format gives a
     * fixed number of decimals instead.
     */
    @Override
    public String toString() {
        return "( " + getXCoord() + " , " + getYCoord() + " , " + getZCoord() + " )";
    }

    public Vector3 cross(Vector3 other) {
        return new Vector3((getYCoord() * other.getZCoord()) - (getZCoord() * other.getYCoord()), (getZCoord() * other.getXCoord()) - (getXCoord() * other.getZCoord()), (getXCoord() * other.getYCoord()) - (getYCoord() * other.getXCoord()));
    }

    /**
     * Same as crossing with (value, value, value). Example: (1, 2, 3) with 2 gives (4 - 6, 6 - 2,
     * 2 - 4) = (-2, 4, -2).
     */
    public Vector3 cross(float value) {
        return new Vector3((getYCoord() * value) - (getZCoord() * value), (getZCoord() * value) - (getXCoord() * value), (getXCoord() * value) - (getYCoord() * value));
    }

    public Vector3 cross(float otherX, float otherY, float otherZ) {
        return new Vector3((getYCoord() * otherZ) - (getZCoord() * otherY), (getZCoord() * otherX) - (getXCoord() * otherZ), (getXCoord() * otherY) - (getYCoord() * otherX));
    }

    public Vector3 cross(com.jme3.math.Vector3f vector3f) {
        return new Vector3((getYCoord() * vector3f.z) - (getZCoord() * vector3f.y), (getZCoord() * vector3f.x) - (getXCoord() * vector3f.z), (getXCoord() * vector3f.y) - (getYCoord() * vector3f.x));
    }

    /**
     * All three components are computed before out.set runs, so out may be this or other.
     */
    public Vector3 crossInto(Vector3 other, Vector3 out) {
        out.set((getYCoord() * other.getZCoord()) - (getZCoord() * other.getYCoord()), (getZCoord() * other.getXCoord()) - (getXCoord() * other.getZCoord()), (getXCoord() * other.getYCoord()) - (getYCoord() * other.getXCoord()));
        return out;
    }

    /**
     * Same cross formula, but returns a jME vector instead of a Vector3.
     */
    public com.jme3.math.Vector3f crossJme(com.jme3.math.Vector3f vector3f) {
        return new com.jme3.math.Vector3f((getYCoord() * vector3f.z) - (getZCoord() * vector3f.y), (getZCoord() * vector3f.x) - (getXCoord() * vector3f.z), (getXCoord() * vector3f.y) - (getYCoord() * vector3f.x));
    }

}
