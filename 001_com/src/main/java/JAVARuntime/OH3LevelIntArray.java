/*
 * Offers a three-index int grid by forwarding every get, set and size query to an Int3DBuffer,
 * which maps the indices itself. That buffer also becomes the flat OHIntDataBase parent's buffer,
 * so flat and three-index access share one object and its values.
 */
package JAVARuntime;

import annotations.SerializedCtor;

import engine.EngineDispatcher;

import api.ExposedMember;

import buffers.Int3DBuffer;

/** Int buffer addressed by an (x, y, z) index triple.<br/>
 *
 *  Wrapper for a {@link Int3DBuffer} */
@ClassCategory(cat="Buffers")
public class OH3LevelIntArray extends OHIntDataBase {

    @MethodArgs({"countX", "countY", "countZ"})
    public OH3LevelIntArray(final int countX, final int countY, final int countZ) {
        this(countX, countY, countZ, true);
    }

    @MethodArgs({"countX", "countY", "countZ", "fill"})
    public OH3LevelIntArray(final int countX, final int countY, final int countZ, final boolean fill) {
        // Creates a buffer of the given dimensions and sends it through the buffer constructor,
        // which records it here and in the parent.
        this(new Int3DBuffer(countX, countY, countZ));
        this.buffer.attach(this);
    }

    @SerializedCtor
    public OH3LevelIntArray(final EngineDispatcher serializer) {
        super(serializer);
    }

    /**
     * Points at the same object as the parent's buffer field, kept with its three-index type.
     */
    @ExposedMember
    public transient Int3DBuffer buffer;

    @ExposedMember
    public OH3LevelIntArray(final Int3DBuffer buffer) {
        super(buffer);
        this.buffer = buffer;
    }

    @MethodArgs({"x", "y", "z"})
    public int get(final int x, final int y, final int z) {
        return this.buffer.get(x, y, z);
    }

    public int getSizeX() {
        return this.buffer.getSizeX();
    }

    public int getSizeY() {
        return this.buffer.getSizeY();
    }

    public int getSizeZ() {
        return this.buffer.getSizeZ();
    }

    @MethodArgs({"x", "y", "z", "value"})
    public void set(final int x, final int y, final int z, final int value) {
        this.buffer.set(x, y, z, value);
    }
}
