/*
 * Gives a NativeIntBuffer its own type; the buffer is a public final field, set once and never
 * replaced.
 */
package mesh;

import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

/**
 * A buffer of triangle indices, three ints per triangle.
 */
public class IndexBuffer {
    public final NativeIntBuffer buffer;

    public IndexBuffer(NativeIntBuffer buffer) {
        this.buffer = buffer;
    }
}
