/*
 * Holds a resizable block of native bytes allocated by BufferFactory and offers indexed and
 * position-based reads and writes on it. Growing or shrinking replaces the whole buffer with a
 * fresh allocation, so a reference to the old NativeByteBuffer stops seeing later changes.
 * capacity and size report the same number.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Native.Base.NativeByteBuffer;

import annotations.SerializedCtor;

import engine.EngineDispatcher;

import app.garroza.BufferFactory;

/** Byte buffer backed by a {@link NativeByteBuffer}. */
@ClassCategory(cat="Buffers")
public class OHDataBase {

    public OHDataBase() {}

    @MethodArgs({"capacity"})
    public OHDataBase(final int capacity) {
        this.buffer = BufferFactory.allocateNativeByteBuffer(capacity);
    }

    @SerializedCtor
    public OHDataBase(final EngineDispatcher serializer) {}

    private transient NativeByteBuffer buffer;

    public int capacity() {
        return this.buffer.capacity();
    }

    /**
     * Shrinks by size bytes and keeps the leading data; e.g. 16 minus 4 gives a 12-byte buffer
     * holding the old bytes 0..11.
     */
    @MethodArgs({"size"})
    public void decrementSize(final int size) {
        this.resize(this.capacity() - size, true);
    }

    @MethodArgs({"idx"})
    public byte get(final int idx) {
        return this.buffer.get(idx);
    }

    public byte[] getBytes() {
        return this.buffer.getBytes();
    }

    /**
     * Grows by size bytes; the old bytes fill the start of the new buffer.
     */
    @MethodArgs({"size"})
    public void incrementSize(final int size) {
        this.resize(this.capacity() + size, true);
    }

    @MethodArgs({"position"})
    public void position(final int position) {
        this.buffer.position(position);
    }

    @MethodArgs({"bytes"})
    public void put(final byte[] bytes) {
        this.buffer.put(bytes);
    }

    @MethodArgs({"capacity"})
    public void resize(final int capacity) {
        this.resize(capacity, true);
    }

    /**
     * Allocates a new buffer of the requested capacity and, when copyData is set, copies the first
     * min(old, new) bytes in order; e.g. shrinking 10 to 6 keeps bytes 0..5, while growing 6 to 10
     * copies all 6. An equal capacity returns early and keeps the current buffer and its contents.
     */
    @MethodArgs({"capacity", "copyData"})
    public void resize(final int capacity, final boolean copyData) {
        if (capacity == this.buffer.capacity()) {
            return;
        }

        final NativeByteBuffer temp = BufferFactory.allocateNativeByteBuffer(capacity);

        if (copyData) {
            if (capacity > this.buffer.capacity()) {
                for (int k = 0; k < this.buffer.capacity(); k++) {
                    temp.put(
                            this.buffer.get(k)
                    );
                }
            } else if (capacity < this.buffer.capacity()) {
                for (int k = 0; k < capacity; k++) {
                    temp.put(
                            this.buffer.get(k)
                    );
                }
            }
        }

        // The swap happens only after copying, because the loops read from the old buffer.
        this.buffer = temp;
    }

    /**
     * Moves the position first and then writes one byte there, so the call changes the buffer's
     * current position as a side effect.
     */
    @MethodArgs({"position", "value"})
    public void set(final int position, final byte value) {
        this.buffer.position(position);
        this.buffer.put(value);
    }

    public int size() {
        return this.buffer.capacity();
    }

}
