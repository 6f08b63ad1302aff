/*
 * Wraps a FloatDataBuffer and forwards every capacity, resize, position, read and write call to it
 * unchanged. When built from an existing buffer it calls attach on that buffer with itself; the
 * typed grid subclasses pass their own buffers through that constructor so the parent and subclass
 * share one object. The capacity constructor creates a buffer without calling attach.
 */
package JAVARuntime;

import annotations.SerializedCtor;

import engine.EngineDispatcher;

import api.ExposedMember;

import buffers.FloatDataBuffer;

/** Float buffer.<br/>
 *
 *  Wrapper for a {@link FloatDataBuffer} */
@ClassCategory(cat="Buffers")
public class OHFloatDataBase {

    @MethodArgs({"capacity"})
    public OHFloatDataBase(final int capacity) {
        this.buffer = new FloatDataBuffer(capacity);
    }

    /**
     * Assigns nothing, so buffer stays null until it is set from outside through the public field.
     */
    @SerializedCtor
    public OHFloatDataBase(final EngineDispatcher serializer) {}

    /**
     * Public, and shared with subclasses that keep a more specific view of the same object.
     */
    @ExposedMember
    public transient FloatDataBuffer buffer;

    /**
     * The buffer is stored before attach is called, so it is already in place when attach runs.
     */
    @ExposedMember
    public OHFloatDataBase(final FloatDataBuffer buffer) {
        this.buffer = buffer;
        this.buffer.attach(this);
    }

    public int capacity() {
        return this.buffer.capacity();
    }

    @MethodArgs({"size"})
    public void decrementSize(final int size) {
        this.buffer.decrementSize(size);
    }

    @MethodArgs({"idx"})
    public float get(final int idx) {
        return this.buffer.get(idx);
    }

    public float[] getBytes() {
        return this.buffer.getBytes();
    }

    @MethodArgs({"size"})
    public void incrementSize(final int size) {
        this.buffer.incrementSize(size);
    }

    @MethodArgs({"position"})
    public void position(final int position) {
        this.buffer.position(position);
    }

    @MethodArgs({"value"})
    public void put(final float value) {
        this.buffer.put(value);
    }

    @MethodArgs({"value"})
    public void put(final float[] values) {
        this.buffer.put(values);
    }

    @MethodArgs({"capacity"})
    public void resize(final int capacity) {
        this.buffer.resize(capacity);
    }

    /**
     * copyData is passed through, so whether old values survive a resize is decided by
     * FloatDataBuffer.
     */
    @MethodArgs({"capacity", "copyData"})
    public void resize(final int capacity, final boolean copyData) {
        this.buffer.resize(capacity, copyData);
    }

    @MethodArgs({"position", "value"})
    public void set(final int position, final float value) {
        this.buffer.set(position, value);
    }

    public int size() {
        return this.buffer.size();
    }
}
