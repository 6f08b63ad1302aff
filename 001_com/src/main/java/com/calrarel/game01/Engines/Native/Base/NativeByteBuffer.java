/*
 * Wraps direct byte storage in native order with two kinds of access: indexed reads that ignore
 * the cursor, and puts that write at the cursor and advance it.
 */
package com.calrarel.game01.Engines.Native.Base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A fixed-size run of bytes in a direct buffer in native byte order. get uses absolute indexes;
 * put writes at the cursor, which position moves, and advances it.
 */
public class NativeByteBuffer {
    private final ByteBuffer buffer;

    public NativeByteBuffer(int count) {
        // count is in bytes; the cursor starts at 0 and every byte starts at zero.
        buffer = ByteBuffer.allocateDirect(count).order(ByteOrder.nativeOrder());
    }

    /**
     * The number of bytes.
     */
    public int capacity() {
        return buffer.capacity();
    }

    public byte get(int index) {
        return buffer.get(index);
    }

    /**
     * A copy of all the bytes.
     */
    public byte[] getBytes() {
        // Reads by absolute index, so the cursor stays where the puts left it.
        byte[] bytes = new byte[buffer.capacity()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = buffer.get(i);
        }
        return bytes;
    }

    public void position(int position) {
        buffer.position(position);
    }

    public void put(byte value) {
        // Throws BufferOverflowException once the cursor has reached capacity.
        buffer.put(value);
    }

    public void put(byte[] values) {
        // Needs values.length bytes left after the cursor; if fewer remain,
        // BufferOverflowException is thrown and nothing is written.
        buffer.put(values);
    }
}
