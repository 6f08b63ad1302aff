/*
 * Gives a NativeFloatBuffer its own type; the buffer is a public final field, set once and never
 * replaced.
 */
package mesh;

import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;

/**
 * A buffer of texture coordinates, two floats (u, v) each.
 */
public class TexCoordBuffer {
    public final NativeFloatBuffer buffer;

    public TexCoordBuffer(NativeFloatBuffer buffer) {
        this.buffer = buffer;
    }
}
