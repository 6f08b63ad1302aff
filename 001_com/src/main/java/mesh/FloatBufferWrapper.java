/*
 * Gives a NativeFloatBuffer its own type; the buffer is a public final field, set once and never
 * replaced.
 */
package mesh;

import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;

/**
 * A buffer of xyz vectors, three floats each.
 */
public class FloatBufferWrapper {
    public final NativeFloatBuffer buffer;

    public FloatBufferWrapper(NativeFloatBuffer buffer) {
        this.buffer = buffer;
    }
}
