/*
 * Computes an axis-aligned bounding box from packed x,y,z float triples held in a native buffer,
 * an NIO buffer or an array. Each method resets a per-thread BoundsAccumulator, feeds it the
 * triples, computes, then loads the result into the caller's AABB.
 */
package mesh;

import geometry.BoundsAccumulator;

import com.calrarel.game01.Engines.Engine.Vector.AABB;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;

import java.nio.FloatBuffer;

@Deprecated
public class AabbHelper {

    /**
     * There is one accumulator per thread, reused across calls, so each method must reset it
     * before adding points.
     */
    public static final ThreadLocal<BoundsAccumulator> scratchBuffer = new ThreadLocal<BoundsAccumulator>() {
        @Override
        public BoundsAccumulator initialValue() {
            return new BoundsAccumulator();
        }
    };

    @Deprecated
    public static void boundsFromNativeBuffer(NativeFloatBuffer buffer, AABB aabb) {
        BoundsAccumulator accumulator = scratchBuffer.get();
        accumulator.reset();

        for(int i = 0; i < buffer.size(); i += 3) {
            accumulator.addPoint(buffer.get(i), buffer.get(i + 1), buffer.get(i + 2));
        }

        accumulator.compute();

        aabb.loadFrom(accumulator);
    }

    @Deprecated
    public static void boundsFromFloatBuffer(FloatBuffer buffer, AABB aabb) {
        BoundsAccumulator accumulator = scratchBuffer.get();
        accumulator.reset();

        // The loop is bounded by capacity, not by limit, and absolute get(i) leaves the buffer's
        // position unchanged.
        for(int i = 0; i < buffer.capacity(); i += 3) {
            accumulator.addPoint(buffer.get(i), buffer.get(i + 1), buffer.get(i + 2));
        }

        accumulator.compute();

        aabb.loadFrom(accumulator);
    }

    @Deprecated
    public static void boundsFromArray(float[] data, AABB aabb) {
        BoundsAccumulator accumulator = scratchBuffer.get();
        accumulator.reset();

        // Each step reads three values, so the length is expected to be a multiple of three. For
        // example, 6 floats give 2 points.
        for(int i = 0; i < data.length; i += 3) {
            accumulator.addPoint(data[i], data[i + 1], data[i + 2]);
        }

        accumulator.compute();

        aabb.loadFrom(accumulator);
    }
}
