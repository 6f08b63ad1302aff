/*
 * The int form of NativeFloatBuffer: indexed get and set ignore the cursor, puts write at it and
 * advance it, and toBuffer gives GL a view that starts at 0.
 */
package com.calrarel.game01.Engines.Native.Base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * A fixed-size run of ints in a direct buffer in native byte order, so it can be handed to GL and
 * native code without copying. get and set use absolute indexes; put writes at the cursor, which
 * position moves, and advances it.
 */
public class NativeIntBuffer {
    private final transient IntBuffer buffer;

    public NativeIntBuffer(int count) {
        // Sized in ints; for example, 6 indices allocate 24 bytes, all zero, with the cursor at 0.
        buffer = ByteBuffer.allocateDirect(count * Integer.BYTES).order(ByteOrder.nativeOrder()).asIntBuffer();
    }

    /**
     * A buffer holding a copy of values, with the cursor at 0.
     */
    public NativeIntBuffer(int[] values) {
        this(values.length);
        // Rewound after the copy so that later puts overwrite from the start.
        buffer.put(values).position(0);
    }

    /**
     * The number of ints.
     */
    public int size() {
        return buffer.capacity();
    }

    public int get(int index) {
        return buffer.get(index);
    }

    public void set(int index, int value) {
        buffer.put(index, value);
    }

    public void position(int position) {
        buffer.position(position);
    }

    public void put(int value) {
        buffer.put(value);
    }

    /**
     * Writes value count times at the cursor.
     */
    public void putRepeated(int value, int count) {
        // A count of zero or less writes nothing; the buffer needs count ints of room after the
        // cursor.
        for (int i = 0; i < count; i++) {
            buffer.put(value);
        }
    }

    /**
     * The direct buffer itself, from index 0, as GL reads element indices.
     */
    public IntBuffer toBuffer() {
        // The duplicate shares the same memory but has its own cursor, so this buffer's cursor is
        // left as it was.
        return buffer.duplicate().position(0);
    }

    public int[] toArray() {
        int[] values = new int[size()];
        for (int i = 0; i < values.length; i++) {
            // Absolute reads leave the cursor unchanged.
            values[i] = buffer.get(i);
        }
        return values;
    }
}
