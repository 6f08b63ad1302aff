/*
 * Direct char storage sized in chars, two bytes each, written only in sequence through put.
 */
package com.calrarel.game01.Engines.Native.Base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;

/**
 * A fixed-size run of chars in a direct buffer in native byte order; put writes at the cursor
 * and advances it.
 */
public class NativeCharBuffer {
    private final CharBuffer buffer;

    public NativeCharBuffer(int count) {
        // The char view keeps the native order of the byte buffer beneath it; for example, a count
        // of 4 allocates 8 bytes.
        buffer = ByteBuffer.allocateDirect(count * Character.BYTES).order(ByteOrder.nativeOrder()).asCharBuffer();
    }

    public void put(char value) {
        buffer.put(value);
    }
}
