/*
 * Wraps a NativeFloatBuffer that is replaced by a new one on every resize. incrementSize,
 * decrementSize and resize(capacity) all go through resize(capacity, copyData), which builds the
 * new buffer and copies across the floats that fit.
 */
package buffers;

import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;

/**
 * A resizable run of floats in a native buffer, as the script buffers (JAVARuntime.OHFloatDataBase)
 * hold it. get and set use absolute indexes; put writes at the cursor, which position moves, and
 * advances it. Its size is its capacity.
 */
public class FloatDataBuffer {
    private NativeFloatBuffer buffer;
    private Object handle;

    public FloatDataBuffer(int capacity) {
        buffer = new NativeFloatBuffer(capacity);
    }

    /**
     * Links the script-side wrapper that exposes this buffer.
     */
    public void attach(Object handle) {
        this.handle = handle;
    }

    public int capacity() {
        return buffer.size();
    }

    public int size() {
        // Same as capacity: every float of the native buffer counts, written or not.
        return buffer.size();
    }

    public float get(int index) {
        return buffer.get(index);
    }

    public void set(int index, float value) {
        buffer.set(index, value);
    }

    public void position(int position) {
        buffer.position(position);
    }

    public void put(float value) {
        buffer.put(value);
    }

    public void put(float[] values) {
        // Each value goes through put, so the cursor ends just past the last one.
        for (float value : values) {
            buffer.put(value);
        }
    }

    /**
     * A copy of all the floats.
     */
    public float[] getBytes() {
        return buffer.toArray();
    }

    public void incrementSize(int size) {
        // Grows by size and keeps every float: a buffer of 10 grown by 4 holds 14, with floats 0
        // to 9 copied.
        resize(capacity() + size, true);
    }

    /**
     * Shrinks by size, keeping the leading floats.
     */
    public void decrementSize(int size) {
        resize(capacity() - size, true);
    }

    public void resize(int capacity) {
        resize(capacity, true);
    }

    /**
     * A new buffer of the capacity replaces the old one, with the cursor at 0; with copyData the
     * leading floats that fit are copied. An equal capacity keeps the buffer as it is.
     */
    public void resize(int capacity, boolean copyData) {
        // Returning early also keeps the cursor where it is, which a real resize would reset.
        if (capacity == buffer.size()) {
            return;
        }
        NativeFloatBuffer resized = new NativeFloatBuffer(capacity);
        if (copyData) {
            // Copies min(old, new) floats: shrinking 10 to 6 keeps floats 0 to 5, and growing 6 to
            // 10 copies all 6.
            for (int i = 0; i < Math.min(capacity, buffer.size()); i++) {
                resized.set(i, buffer.get(i));
            }
        }
        buffer = resized;
    }
}
