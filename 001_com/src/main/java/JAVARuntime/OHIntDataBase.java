/*
 * Wraps an IntDataBuffer and passes every capacity, resize, position, read and write call straight
 * to it. When given an existing buffer it calls attach on that buffer with itself; the typed grid
 * subclasses route their own buffers through that constructor so the parent and subclass hold one
 * object. The capacity constructor makes a buffer without calling attach.
 */
package JAVARuntime;

import annotations.SerializedCtor;

import engine.EngineDispatcher;

import api.ExposedMember;

import buffers.IntDataBuffer;

/** Int buffer.<br/>
 *
 *  Wrapper for a {@link IntDataBuffer} */
@ClassCategory(cat="Buffers")
public class OHIntDataBase {

    @MethodArgs({"capacity"})
    public OHIntDataBase(final int capacity) {
        this.buffer = new IntDataBuffer(capacity);
    }

    /**
     * Sets nothing, so buffer remains null until assigned from outside through the public field.
     */
    @SerializedCtor
    public OHIntDataBase(final EngineDispatcher serializer) {}

    /**
     * Public, and also referenced by subclasses that hold a more specific type for the same
     * object.
     */
    @ExposedMember
    public transient IntDataBuffer buffer;

    /**
     * Stores the buffer before calling attach, so the field is already set when attach runs.
     */
    @ExposedMember
    public OHIntDataBase(final IntDataBuffer buffer) {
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
    public int get(final int idx) {
        return this.buffer.get(idx);
    }

    public int[] getBytes() {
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
    public void put(final int value) {
        this.buffer.put(value);
    }

    @MethodArgs({"value"})
    public void put(final int[] values) {
        this.buffer.put(values);
    }

    @MethodArgs({"capacity"})
    public void resize(final int capacity) {
        this.buffer.resize(capacity);
    }

    /**
     * copyData goes to IntDataBuffer unchanged, which decides whether old values are kept.
     */
    @MethodArgs({"capacity", "copyData"})
    public void resize(final int capacity, final boolean copyData) {
        this.buffer.resize(capacity, copyData);
    }

    @MethodArgs({"position", "value"})
    public void set(final int position, final int value) {
        this.buffer.set(position, value);
    }

    public int size() {
        return this.buffer.size();
    }
}
