/*
 * Wraps one mutable VectorData and exposes its four float components through constructors, getters
 * and setters that read and write its fields directly. Every constructor except the one taking a
 * VectorData makes its own backing object. Components not passed become 0.0f, so new Vector4(1, 2)
 * holds (1, 2, 0, 0). The int and float overloads let many mixes of int and float arguments
 * resolve without casts, and each passes its values on unchanged to VectorData.
 */
package JAVARuntime;

import vectors.VectorData;

import api.ExposedMember;

@ClassCategory(cat = "Vector")
public final class Vector4 {

    @ExposedMember
    public transient VectorData instance;

    public Vector4() {
        this.instance = new VectorData();
    }

    @MethodArgs("a")
    public Vector4(float a) {
        // The single value goes to VectorData's one-argument constructor, which decides how it is
        // used; the zero defaults of the two- and three-argument forms do not apply here.
        this.instance = new VectorData(a);
    }

    @MethodArgs({"x", "y"})
    public Vector4(float x, float y) {
        instance = new VectorData(x, y, 0.0f, 0.0f);
    }

    @MethodArgs({"x", "y", "z"})
    public Vector4(float x, float y, float z) {
        instance = new VectorData(x, y, z, 0.0f);
    }

    @MethodArgs({"x", "y", "z", "w"})
    public Vector4(float x, float y, float z, float w) {
        instance = new VectorData(x, y, z, w);
    }

    @MethodArgs({"x", "y", "z", "w"})
    public Vector4(float x, float y, float z, int w) {
        instance = new VectorData(x, y, z, w);
    }

    @MethodArgs({"x", "y", "z"})
    public Vector4(float x, float y, int z) {
        instance = new VectorData(x, y, z, 0.0f);
    }

    @MethodArgs({"x", "y", "z", "w"})
    public Vector4(float x, float y, int z, int w) {
        instance = new VectorData(x, y, z, w);
    }

    @MethodArgs({"x", "y"})
    public Vector4(float x, int y) {
        instance = new VectorData(x, y, 0.0f, 0.0f);
    }

    @MethodArgs({"x", "y", "z"})
    public Vector4(float x, int y, float z) {
        instance = new VectorData(x, y, z, 0.0f);
    }

    @MethodArgs({"x", "y", "z"})
    public Vector4(float x, int y, int z) {
        instance = new VectorData(x, y, z, 0.0f);
    }

    @MethodArgs({"x", "y", "z", "w"})
    public Vector4(float x, int y, int z, int w) {
        instance = new VectorData(x, y, z, w);
    }

    @MethodArgs("a")
    public Vector4(int a) {
        this.instance = new VectorData(a);
    }

    @MethodArgs({"x", "y"})
    public Vector4(int x, float y) {
        instance = new VectorData(x, y, 0.0f, 0.0f);
    }

    @MethodArgs({"x", "y", "z"})
    public Vector4(int x, float y, float z) {
        instance = new VectorData(x, y, z, 0.0f);
    }

    @MethodArgs({"x", "y", "z", "w"})
    public Vector4(int x, float y, int z, int w) {
        instance = new VectorData(x, y, z, w);
    }

    @MethodArgs({"x", "y"})
    public Vector4(int x, int y) {
        instance = new VectorData(x, y, 0.0f, 0.0f);
    }

    @MethodArgs({"x", "y", "z"})
    public Vector4(int x, int y, float z) {
        instance = new VectorData(x, y, z, 0.0f);
    }

    @MethodArgs({"x", "y", "z", "w"})
    public Vector4(int x, int y, float z, int w) {
        instance = new VectorData(x, y, z, w);
    }

    @MethodArgs({"x", "y", "z", "w"})
    public Vector4(int x, int y, int z, float w) {
        instance = new VectorData(x, y, z, w);
    }

    @MethodArgs({"x", "y", "z", "w"})
    public Vector4(int x, int y, int z, int w) {
        instance = new VectorData(x, y, z, w);
    }

    @ExposedMember
    public Vector4(VectorData data) {
        instance = data;
    }

    @HideGetSet
    public float getW() {
        return instance.w;
    }

    @HideGetSet
    public float getX() {
        return instance.x;
    }

    @HideGetSet
    public float getY() {
        return instance.y;
    }

    @HideGetSet
    public float getZ() {
        return instance.z;
    }

    @MethodArgs("a")
    public void set(float n) {
        instance.set(n);
    }

    @MethodArgs({"x", "y", "z", "w"})
    public void set(float x, float y, float z, float w) {
        instance.set(x, y, z, w);
    }

    @MethodArgs("value")
    public void set(Vector4 other) {
        // Copies from the other vector's backing data. A null other throws NullPointerException
        // here, before VectorData is reached.
        instance.set(other.instance);
    }

    @HideGetSet
    @MethodArgs("value")
    public void setW(float w) {
        // Writes the field in place, so any Vector4 built on the same VectorData sees the new
        // value at once.
        instance.w = w;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setX(float x) {
        instance.x = x;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setY(float y) {
        instance.y = y;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setZ(float z) {
        instance.z = z;
    }
}
