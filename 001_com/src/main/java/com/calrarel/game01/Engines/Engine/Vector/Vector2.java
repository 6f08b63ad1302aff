/*
 * Mutable 2D float vector that serves both as a value and as a scratch buffer. Methods ending in
 * InPlace change this vector and return it for chaining. plus, minus, scaled, divided, multiplied
 * and normalized allocate a new Vector2, while the Into variants write into a caller-supplied
 * output and return it. Arithmetic overloads that take a Vector3 use only its x and y. Square
 * roots, lerp and moveTowards go through MathUtils, cross products through jME's Vector2f, and
 * JSON through FileLoader's Gson.
 */
package com.calrarel.game01.Engines.Engine.Vector;

import com.google.gson.JsonSyntaxException;

import inspector.InspectorField;

import files.FileLoader;

import geometry.Vector2Utils;

import math.MathUtils;

import java.io.Serializable;
import java.util.Locale;

import javax.vecmath.Vector2f;

import com.jme3.math.Vector3f;

public class Vector2 implements Serializable {
    /**
     * Shared and publicly mutable, so any caller can change it; getZero resets it before handing
     * it out.
     */
    public static Vector2 zero = new Vector2();
    @InspectorField public float x;
    @InspectorField public float y;

    /**
     * Transient, so Java serialization skips it; getRuntime fills it on first use.
     */
    public transient JAVARuntime.Vector2 runtime;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2(float value) {
        this.y = x = value;
    }

    /**
     * Copies the two floats, so later changes to v do not affect this vector.
     */
    public Vector2(Vector2 v) {
        this.x = v.x;
        this.y = v.y;
    }

    public Vector2() {
        this.y = this.x = 0.0f;
    }

    public static float length(float x, float y) {
        return MathUtils.sqrt(x * x + y * y);
    }

    /**
     * Like format but for two loose floats and without parentheses; precision 2 on 1 and 2.5 gives
     * 1.00, 2.50.
     */
    public static String formatPair(float a, float b, int precision) {
        return String.format(Locale.US, "%." + precision + "f", a) + ", " +
                String.format(Locale.US, "%." + precision + "f", b);
    }

    /**
     * Zeroes the shared instance on every call and returns that same object, so a caller that
     * mutates the result changes what zero holds until the next getZero.
     */
    public static Vector2 getZero() {
        Vector2 zero = Vector2.zero;
        zero.x = 0;
        zero.y = 0.0f;
        return zero;
    }

    /**
     * Wraps both vectors as jME Vector2f and converts jME's cross result to a Vector3; crossWith
     * does the same from raw components.
     */
    public Vector3 cross2(Vector2 o) {
        Vector3f result = new com.jme3.math.Vector2f(x, y).cross(
                new com.jme3.math.Vector2f(o.x, o.y)
        );

        return new Vector3(result );
    }

    /**
     * Equals (x + y) * factor, so (2, 3) with a factor of 2 gives 10.
     */
    public float sumScaled(float factor) {
        return x * factor + y * factor;
    }

    public Vector2 addInPlace(float s) {
        x += s;
        y += s;
        return this;
    }

    public Vector2 plus(Vector3 other) {
        return new Vector2(x + other.getXCoord(), y + other.getYCoord());
    }

    /**
     * Only 0 and 1 are valid and any other index throws, unlike setComponent, which ignores bad
     * indices.
     */
    public float getComponent(int index) {
        if(index == 0x00)
        {
            return getX();
        } else if(index == 0x01)
        {
            return getY();
        } else
        {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Length of (x, y), not a distance between two points; the sum is narrowed to float before the
     * square root.
     */
    public static double distance(double x, double y) {
        return Math.sqrt( (float) (x * x + y * y));
    }

    /**
     * Euclidean distance from this vector to (xp, yp), computed in double with Math.pow and
     * narrowed to float; (0, 0) to (3, 4) gives 5.
     */
    public float distance(float xp, float yp) {
        return (float)Math.sqrt(Math.pow(x - xp, 2) + Math.pow(y - yp, 2));
    }

    public Vector2 minusInPlace(float s) {
        x -= s;
        y -= s;

        return this;
    }

    public JAVARuntime.Vector2 getRuntime() {
        // Creates the wrapper on the first call and returns the cached instance after that.
        return runtime == null ? runtime = new JAVARuntime.Vector2(this) : runtime;
    }

    public Vector2 addInPlace(float dx, float dy) {
        x += dx;
        y += dy;

        return this;
    }

    public Vector2 minusInPlace(float dx, float dy) {
        x -= dx;
        y -= dy;

        return this;
    }

    /**
     * Returns null when Gson throws JsonSyntaxException; the stack trace is only printed.
     */
    public static Vector2 fromJson(String json)
    {
        try {
            return FileLoader.getGson().fromJson(json, Vector2.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setRuntime(JAVARuntime.Vector2 runtime) {
        this.runtime = runtime;
    }

    public float getX() {
        return x;
    }

    public float lengthSquared() {
        return x * x + y * y;
    }

    /**
     * Adds other multiplied by scale to this vector without allocating a new one, so (1, 1) plus
     * (2, 0) at scale 3 gives (7, 1).
     */
    public Vector2 addScaled(Vector2 other, float scale) {
        this.x += other.x * scale;
        this.y += other.y * scale;

        return this;
    }

    public String toJson()
    {
        return FileLoader.getGson().toJson(this);
    }

    public void setX(float x) {
        this.x = x;
    }

    public static float lengthSquared(float x, float y) {
        return x * x + y * y;
    }

    public Vector2 addInPlace(Vector2 o) {
        x += o.x;
        y += o.y;

        return this;
    }

    /**
     * Component-wise product with the Vector3's x and y; its z is ignored.
     */
    public Vector2 multiplyInPlace(Vector3 other) {
        x *= other.getXCoord();
        y *= other.getYCoord();

        return this;
    }

    public static float dot(float x1, float y1, float x2, float y2) {
        return x1 * x2 + y1 * y2;
    }

    public float getY() {
        return y;
    }

    public float dotWith(float x, float y) {
        return this.x * x + this.y * y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Vector2 addInPlace(Vector3 v) {
        this.x += v.getXCoord();
        this.y += v.getYCoord();

        return this;
    }

    public float magnitude() {
        return MathUtils.sqrt(x * x + y * y);
    }

    public Vector2 minusInPlace(Vector2 o) {
        x -= o.x;
        y -= o.y;

        return this;
    }

    public Vector2 multiplyInPlace(Vector2 o) {
        x *= o.x;
        y *= o.y;

        return this;
    }

    public Vector2 multiplyInPlace(float s) {
        x *= s;
        y *= s;

        return this;
    }

    public Vector2 multiplyInPlace(float sx, float sy) {
        x *= sx;
        y *= sy;

        return this;
    }

    /**
     * Float division, so a zero divisor yields infinity or NaN instead of throwing; the same holds
     * for every divideInPlace, divided and divideInto overload.
     */
    public Vector2 divideInPlace(float s) {
        x /= s;
        y /= s;

        return this;
    }

    public Vector2 divideInPlace(float x, float y) {
        this.x /= x;
        this.y /= y;

        return this;
    }

    public Vector2 divideInPlace(Vector2 o) {
        x /= o.x;
        y /= o.y;

        return this;
    }

    public Vector2 divideInPlace(Vector3 other) {
        this.x /= other.getXCoord();
        this.y /= other.getYCoord();

        return this;
    }

    public Vector2 minusInPlace(Vector3 other) {
        this.x -= other.getXCoord();
        this.y -= other.getYCoord();

        return this;
    }

    /**
     * Scales to unit length in place, so (3, 4), whose length is 5, becomes (0.6, 0.8); a zero
     * vector is set to (0, 0) rather than divided by zero.
     */
    public Vector2 normalize() {
        float len = length();
        if (len > 0f) {
            x /= len;
            y /= len;
        } else {
            x = y = 0.0F;
        }

        return this;
    }

    /**
     * Passes each component through MathUtils.moveTowards on every call, even when factor is 0;
     * interpolate instead skips the update when factor is 0.
     */
    public void interpolate2(float tx, float ty, float factor) {
        x = MathUtils.moveTowards(x, tx, factor);
        y = MathUtils.moveTowards(y, ty, factor);
    }

    public void interpolate2(Vector2 target, float factor) {
        x = MathUtils.moveTowards(x, target.x, factor);
        y = MathUtils.moveTowards(y, target.y, factor);
    }

    public void interpolate(float tx, float ty, float factor) {
        if(factor != 0) {
            x = MathUtils.moveTowards(x, tx, factor);
            y = MathUtils.moveTowards(y, ty, factor);
        }
    }

    /**
     * Does nothing when target is null or factor is 0; otherwise it applies the same per-component
     * moveTowards as interpolate2.
     */
    public void interpolate(Vector2 target, float factor) {
        if(target != null && factor != 0) {
            x = MathUtils.moveTowards(x, target.x, factor);
            y = MathUtils.moveTowards(y, target.y, factor);
        }
    }

    public void setAll(float v) {
        this.x = v;
        this.y = v;
    }

    /**
     * Non-mutating form of normalize: returns a new unit vector, or a new (0, 0) when the length
     * is not positive.
     */
    public Vector2 normalized() {
        float len = length();
        return len > 0 ? new Vector2(x / len, y / len) : new Vector2();
    }

    public Vector2 scaled(float s) {
        return new Vector2(x * s, y * s);
    }

    public Vector2 scaled(float sx, float sy) {
        return new Vector2(x * sx, y * sy);
    }

    /**
     * Scales both components by the same sx; both products are computed before out.set runs, so
     * this itself can be passed as out.
     */
    public Vector2 scaleInto(float sx, Vector2 out) {
        out.set(x * sx, y * sx);

        return out;
    }

    public Vector2 divided(float s) {
        return new Vector2(x / s, y / s);
    }

    public Vector2 divided(float dx, float dy) {
        return new Vector2(this.x / dx, y / dy);
    }

    /**
     * The int divisor is promoted to float, so (3, 5) divided by 2 gives (1.5, 2.5), not an
     * integer result.
     */
    public Vector2 divided(int o) {
        return new Vector2(x / o, y / o);
    }

    public Vector2 plusInto(float x, float y, Vector2 out) {
        out.set(this.x + x, this.y + y);
        return out;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Indices other than 0 and 1 are silently ignored.
     */
    public void setComponent(float value, int index) {
        switch (index)
        {
            case 0:
                setX(value);
                break;
            case 1:
                setY(value);
                break;
            default:
                break;
        }
    }

    public void setFrom(Vector2 other) {
        this.x = other.x;
        this.y = other.y;
    }

    public void setFrom(Vector2f other) {
        this.x = other.x;
        this.y = other.y;
    }

    /**
     * Writes this + other into target and returns it; the sums are formed before set, so target
     * may be this or other.
     */
    public Vector2 plusInto(Vector2 other, Vector2 target) {
        target.set(this.x + other.x, this.y + other.y);
        return target;
    }

    public Vector2 plus(Vector2 o) {
        return new Vector2(x + o.x, y + o.y);
    }

    public float length() {
        return MathUtils.sqrt(x * x + y * y);
    }

    public Vector2 plus(int s) {
        return new Vector2(x + s, y + s);
    }

    public Vector2 plus(float s) {
        return new Vector2(x + s, y + s);
    }

    public Vector2 plus(float dx, float dy) {
        return new Vector2(x + dx, y + dy);
    }

    public Vector2 plusInto(float s, Vector2 out) {
        out.set(x + s, y + s);
        return out;
    }

    /**
     * Returns null for a null argument, otherwise a new Vector2 made by clone.
     */
    public static Vector2 copy(Vector2 vector2) {
        return (vector2 != null) ? vector2.clone() : null;
    }

    /**
     * Same as lerp(Vector2, float) but without the null check, so a null target throws
     * NullPointerException.
     */
    public void lerp2(Vector2 target, float delta) {
        x = MathUtils.lerp(x, target.x, delta);
        y = MathUtils.lerp(y, target.y, delta);
    }

    public void lerp(float targetX, float targetY, float t) {
        x = MathUtils.lerp(x, targetX, t);
        y = MathUtils.lerp(y, targetY, t);
    }

    public void lerp(Vector2 target, float t) {
        if(target != null) {
            x = MathUtils.lerp(x, target.x, t);
            y = MathUtils.lerp(y, target.y, t);
        }
    }

    /**
     * Moves both components toward the same scalar t, with factor passed as the MathUtils.lerp
     * amount.
     */
    public void lerp(float t, float factor) {
        x = MathUtils.lerp(x, t, factor);
        y = MathUtils.lerp(y, t, factor);
    }

    public Vector2 minus(float s) {
        return new Vector2(x - s, y - s);
    }

    public Vector2 minus(float dx, float dy) {
        return new Vector2(x - dx, y - dy);
    }

    public Vector2 minusInto(float s, Vector2 out) {
        out.set(x - s, y - s);

        return out;
    }

    public Vector2 minusInto(float dx, float dy, Vector2 out) {
        out.set(x - dx, y - dy);

        return out;
    }

    public Vector2 minus(int o) {
        return new Vector2(x - o, y - o);
    }

    public Vector2 minusInto(Vector2 other, Vector2 out) {
        out.set(x - other.x, y - other.y);

        return out;
    }

    public Vector2 minus(Vector2 o) {
        return new Vector2(x - o.x, y - o.y);
    }

    public Vector2 minus(Vector3 other) {
        return new Vector2(this.x - other.getXCoord(), this.y - other.getYCoord());
    }

    /**
     * Moves both components toward a single scalar target with MathUtils.moveTowards.
     */
    public void interpolate2(float target, float factor) {
        x = MathUtils.moveTowards(x, target, factor);
        y = MathUtils.moveTowards(y, target, factor);
    }

    public Vector2 multiplied(Vector2 o) {
        return new Vector2(x * o.x, y * o.y);
    }

    public Vector2 divided(Vector2 o) {
        return new Vector2(x / o.x, y / o.y);
    }

    public Vector2 divided(Vector3 other) {
        return new Vector2(x / other.getXCoord(), y / other.getYCoord());
    }

    public Vector2 divideInto(Vector3 other, Vector2 into) {
        into.set(x / other.getXCoord(), y / other.getYCoord());

        return into;
    }

    public float dot(Vector2 o) {
        return x * o.x + y * o.y;
    }

    public Vector3 crossWith(float x, float y) {
        Vector3f result = new com.jme3.math.Vector2f(this.x, this.y).cross(new com.jme3.math.Vector2f(x, y));
        return new Vector3(result );
    }

    public Vector2 multiplied(Vector3 other) {
        return new Vector2(x * other.getXCoord(), y * other.getYCoord());
    }

    /**
     * Squared distance, computed in double with Math.pow and narrowed to float; it skips the
     * square root, which is enough when only comparing distances.
     */
    public float distanceSquared(Vector2 other) {
        return (float) (Math.pow(this.x - other.x, 2) + Math.pow(this.y - other.y, 2));
    }

    public float distance(Vector2 other) {
        return (float)Math.sqrt(Math.pow(this.x - other.x, 2) + Math.pow(this.y - other.y, 2));
    }

    /**
     * The angle goes straight to MathUtils.cos and sin. The old components are saved because x is
     * overwritten before y is computed, and without the copy y would use the rotated x; (1, 0)
     * with cos = 0 and sin = 1 becomes (0, 1).
     */
    public void rotate(float angleDegrees) {
        float cos = MathUtils.cos(angleDegrees);
        float sin = MathUtils.sin(angleDegrees);
        float oldX = x;
        float oldY = y;

        // Rotamos el vector manualmente
        x = oldX * cos - oldY * sin;
        y = oldX * sin + oldY * cos;
    }

    /**
     * Moves the point into pivot-relative coordinates, rotates that offset as rotate does, then
     * adds the pivot back; pivot (1, 1), point (2, 1), cos = 0 and sin = 1 give offset (1, 0),
     * rotated offset (0, 1) and result (1, 2).
     */
    public void rotateAround(Vector2 pivot, float angleDegrees) {
        float dx = this.getX() - pivot.getX();
        float dy = this.getY() - pivot.getY();

        float cos = MathUtils.cos(angleDegrees);
        float sin = MathUtils.sin(angleDegrees);

        float xRot = dx * cos - dy * sin;
        float yRot = dx * sin + dy * cos;

        // Ajustamos para que quede respecto al pivot
        this.set(xRot + pivot.getX(), yRot + pivot.getY());
    }

    /**
     * Tolerance and comparison rules belong to Vector2Utils; the Vector3 is passed on unchanged.
     */
    public boolean nearlyEquals(Vector3 other) {
        return Vector2Utils.nearlyEquals(this, other);
    }

    public boolean nearlyEquals(Vector2 o) {
        return Vector2Utils.nearlyEquals(this, o);
    }


    public boolean isNear(float xp, float yp) {
        return Vector2Utils.isNear(this, xp, yp);
    }

    public boolean isNear(float d) {
        return Vector2Utils.isNear(this, d);
    }

    @Override
    public Vector2 clone() {
        return new Vector2(x, y);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }

    /**
     * Uses Locale.US so the decimal separator is a dot; precision 1 on (1, 2.5) gives (1.0, 2.5).
     */
    public String format(int precision) {
        return "(" + String.format(Locale.US, "%." + precision + "f", x) + ", " +
                String.format(Locale.US, "%." + precision + "f", y) + ")";
    }

    /**
     * Euclidean distance between (x1, y1) and (x2, y2), computed in double and narrowed to float.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float)Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    public static float distanceSquared(float x1, float y1, float x2, float y2) {
        return (float)(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }
}
