/*
 * Fills one reusable buffer of 12 floats with the four corners for a width and height.
 */
package shapes;

import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;

/**
 * The corners of a rectangle of a given size, from the origin: x, y, z triples, counterclockwise
 * from (0, 0, 0).
 */
public class ShapeOutline {
    private transient final NativeFloatBuffer buffer = new NativeFloatBuffer(12);

    /**
     * Writes only the x of the second and third corners and the y of the third and fourth; every
     * other entry is left as it is.
     */
    public void build(float width, float height) {
        buffer.set(3, width);
        buffer.set(6, width);
        buffer.set(7, height);
        buffer.set(10, height);
    }

    public NativeFloatBuffer getBuffer() {
        return buffer;
    }
}
