/*
 * Wraps a FloatBuffer view over direct native-order memory with two kinds of access: indexed get
 * and set that ignore the cursor, and put methods that write at the cursor and advance it. A
 * typical use fills the buffer with puts, then hands toBuffer to GL, which starts at index 0
 * wherever the cursor stands.
 */
package com.calrarel.game01.Engines.Native.Base;

import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A fixed-size run of floats in a direct buffer in native byte order, so it can be handed to GL
 * and native code without copying. get and set use absolute indexes; put writes at the cursor,
 * which position moves, and advances it.
 */
public class NativeFloatBuffer {
    /**
     * transient, so serializers that honor the keyword skip this buffer.
     */
    private final transient FloatBuffer buffer;

    public NativeFloatBuffer(int count) {
        // Sized in floats; for example, 3 floats allocate 12 bytes. The cursor starts at 0 and
        // every value starts at zero.
        buffer = ByteBuffer.allocateDirect(count * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * A buffer holding a copy of values, with the cursor at 0.
     */
    public NativeFloatBuffer(float[] values) {
        this(values.length);
        // Rewound after the copy so that the next put overwrites from the start instead of
        // overflowing at the full end.
        buffer.put(values).position(0);
    }

    /**
     * The number of floats.
     */
    public int size() {
        return buffer.capacity();
    }

    public float get(int index) {
        return buffer.get(index);
    }

    public void set(int index, float value) {
        buffer.put(index, value);
    }

    public void position(int position) {
        buffer.position(position);
    }

    public void put(float value) {
        buffer.put(value);
    }

    /**
     * Writes value count times at the cursor.
     */
    public void putRepeated(float value, int count) {
        // A count of zero or less writes nothing.
        for (int i = 0; i < count; i++) {
            buffer.put(value);
        }
    }

    /**
     * Writes x, y and z at the cursor.
     */
    public void put(Vector3 vector) {
        buffer.put(vector.getXCoord()).put(vector.getYCoord()).put(vector.getZCoord());
    }

    /**
     * Writes every float of other at the cursor.
     */
    public void putAll(NativeFloatBuffer other) {
        // Reads other by index, so other's cursor does not move; this buffer needs other.size()
        // floats of room after its cursor.
        for (int i = 0; i < other.size(); i++) {
            buffer.put(other.get(i));
        }
    }

    /**
     * The direct buffer itself, from index 0, as GL reads vertex attributes.
     */
    public FloatBuffer toBuffer() {
        // The duplicate shares the same memory but has its own cursor, so resetting it to 0 leaves
        // this buffer's cursor where the puts left it.
        return buffer.duplicate().position(0);
    }

    public float[] toArray() {
        float[] values = new float[size()];
        for (int i = 0; i < values.length; i++) {
            // Absolute reads leave the cursor unchanged.
            values[i] = buffer.get(i);
        }
        return values;
    }
}
