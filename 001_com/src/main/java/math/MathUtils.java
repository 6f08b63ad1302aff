/*
 * Static helpers with no shared state: clamping, interpolation and wrappers over Math that work in
 * degrees, a density conversion from the system display metrics, readers that regroup native
 * buffers into vector lists, a quaternion-to-matrix writer, and sampling based on
 * ThreadLocalRandom, so the random methods can be called from any thread without a shared
 * generator.
 */
package math;

import android.content.res.Resources;

import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

import java.util.ArrayList;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Float helpers, random numbers and random points used across the engine. Angles are in degrees.
 * clamp takes its bounds around the value: clamp(min, value, max).
 */
public final class MathUtils {
    /**
     * Private so that the class, which has only static members, is never instantiated.
     */
    private MathUtils() {
    }

    public static float clamp(float min, float value, float max) {
        // The bounds are not reordered: with min above max, a value below min returns min. A NaN
        // value fails both tests and comes back as NaN.
        return value < min ? min : (value > max ? max : value);
    }

    public static int clamp(int min, int value, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static float clamp01(float value) {
        return clamp(0.0f, value, 1.0f);
    }

    /**
     * Limits value to [-maxMagnitude, maxMagnitude], keeping its sign.
     */
    public static float clampMagnitude(float value, float maxMagnitude) {
        return clamp(-maxMagnitude, value, maxMagnitude);
    }

    /**
     * Linear blend from a to b; t is not clamped.
     */
    public static float lerp(float a, float b, float t) {
        // A t outside 0 to 1 extrapolates: lerp(0, 10, 1.5) gives 15.
        return a + (b - a) * t;
    }

    /**
     * Steps current toward target by at most maxDelta and never past it: (0, 10, 3) gives 3, and
     * (9, 10, 3) gives 10.
     */
    public static float moveTowards(float current, float target, float maxDelta) {
        float difference = target - current;
        // Guards against overshoot: when the gap is within one step, the target itself is
        // returned, so the result lands on it exactly.
        if (Math.abs(difference) <= maxDelta) {
            return target;
        }
        return current + Math.signum(difference) * maxDelta;
    }

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }

    public static float abs(float value) {
        return Math.abs(value);
    }

    public static float ceil(float value) {
        return (float) Math.ceil(value);
    }

    public static int max(int a, int b) {
        return Math.max(a, b);
    }

    public static float max(float a, float b) {
        return Math.max(a, b);
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }

    public static float sin(float degrees) {
        return (float) Math.sin(Math.toRadians(degrees));
    }

    public static float cos(float degrees) {
        return (float) Math.cos(Math.toRadians(degrees));
    }

    /**
     * Angle of the point (x, y) around the origin, counterclockwise from +x, in [0, 360).
     */
    public static float pointAngle(float x, float y) {
        float angle = (float) Math.toDegrees(Math.atan2(y, x));
        // atan2 gives values in (-180, 180], and negatives are shifted: (0, -1) gives -90 and then
        // 270.
        return angle < 0.0f ? angle + 360.0f : angle;
    }

    /**
     * Replaces NaN and the infinities with 0 and returns any other value unchanged.
     */
    public static float sanitize(float value) {
        return Float.isNaN(value) || Float.isInfinite(value) ? 0.0f : value;
    }

    /**
     * Converts density-independent pixels to pixels of the device screen.
     */
    public static float dpToPixels(float dp) {
        // Uses the system resources' display metrics; density is 1 at 160 dpi and 2 at 320 dpi, so
        // 8 dp become 16 pixels at density 2.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Reads the buffer as x, y, z triples.
     */
    public static ArrayList<Vector3> toVector3List(NativeFloatBuffer buffer) {
        ArrayList<Vector3> list = new ArrayList<>(buffer.size() / 3);
        // The bound i + 2 < size stops before an incomplete triple: a buffer of 7 floats gives two
        // vectors and skips the last float.
        for (int i = 0; i + 2 < buffer.size(); i += 3) {
            list.add(new Vector3(buffer.get(i), buffer.get(i + 1), buffer.get(i + 2)));
        }
        return list;
    }

    /**
     * Reads the buffer as x, y pairs.
     */
    public static ArrayList<Vector2> toVector2List(NativeFloatBuffer buffer) {
        ArrayList<Vector2> list = new ArrayList<>(buffer.size() / 2);
        // In the same way, an odd float at the end is dropped.
        for (int i = 0; i + 1 < buffer.size(); i += 2) {
            list.add(new Vector2(buffer.get(i), buffer.get(i + 1)));
        }
        return list;
    }

    /**
     * Reads a triangle index buffer as one vector per triangle, holding its three indices.
     */
    public static ArrayList<Vector3> toIndexVector3List(NativeIntBuffer buffer) {
        ArrayList<Vector3> list = new ArrayList<>(buffer.size() / 3);
        for (int i = 0; i + 2 < buffer.size(); i += 3) {
            list.add(new Vector3(buffer.get(i), buffer.get(i + 1), buffer.get(i + 2)));
        }
        return list;
    }

    /**
     * Writes the rotation of the unit quaternion q into the upper-left 3x3 part of the 4x4 matrix
     * out; the other entries are left as they are. columnMajor selects OpenGL's layout
     * (out[column * 4 + row]), otherwise rows are stored one after another.
     */
    public static void toRotationMatrix(Quaternion q, float[] out, boolean columnMajor) {
        // The products are formed once and reused in the unit-quaternion rotation formula; a q
        // that is not unit length gives no pure rotation.
        float xx = q.x * q.x, yy = q.y * q.y, zz = q.z * q.z;
        float xy = q.x * q.y, xz = q.x * q.z, yz = q.y * q.z;
        float wx = q.w * q.x, wy = q.w * q.y, wz = q.w * q.z;
        // r is row-major; the identity quaternion (w 1, x, y and z 0) gives the identity here.
        float[] r = {
                1 - 2 * (yy + zz), 2 * (xy - wz), 2 * (xz + wy),
                2 * (xy + wz), 1 - 2 * (xx + zz), 2 * (yz - wx),
                2 * (xz - wy), 2 * (yz + wx), 1 - 2 * (xx + yy)
        };
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                out[columnMajor ? column * 4 + row : row * 4 + column] = r[row * 3 + column];
            }
        }
    }

    /**
     * A uniform float in [min, max).
     */
    public static float randomRange(float min, float max) {
        // nextFloat lies in [0, 1), so max itself is excluded; with min above max the range runs
        // downward.
        return min + ThreadLocalRandom.current().nextFloat() * (max - min);
    }

    /**
     * A uniform int in [min, max], both ends included.
     */
    public static int randomInt(int min, int max) {
        // max + 1 is the exclusive bound. min above max throws IllegalArgumentException, and so
        // does max equal to Integer.MAX_VALUE, where max + 1 wraps to the smallest int.
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

    /**
     * Writes into out a point spread evenly through the shell between the spheres of radius
     * innerRadius and outerRadius around the origin. Equal radii give a point on the surface.
     */
    public static Vector3 randomInShell(float outerRadius, float innerRadius, Vector3 out) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // A uniform direction: z uniform in [-1, 1] and a uniform angle around z.
        float z = random.nextFloat() * 2.0f - 1.0f;
        float angle = random.nextFloat() * (float) (2.0 * Math.PI);
        // The radius of the circle of directions at height z, so that the x and y parts make the
        // direction unit length.
        float ring = (float) Math.sqrt(1.0f - z * z);
        // The cube root keeps the density even in volume, not in radius.
        double inner3 = Math.pow(innerRadius, 3.0), outer3 = Math.pow(outerRadius, 3.0);
        // For radii 0 and 1, half the points fall within about 0.79, the cube root of 0.5.
        float radius = (float) Math.cbrt(inner3 + random.nextDouble() * (outer3 - inner3));
        out.set(ring * (float) Math.cos(angle) * radius, ring * (float) Math.sin(angle) * radius, z * radius);
        return out;
    }

    /**
     * Writes into out a uniform point in the box of the given size centred on the origin.
     */
    public static Vector3 randomInBox(float sizeX, float sizeY, float sizeZ, Vector3 out) {
        // Each axis is sampled on its own in [-size/2, size/2); a size of zero puts that
        // coordinate at 0.
        out.set(randomRange(-sizeX / 2.0f, sizeX / 2.0f), randomRange(-sizeY / 2.0f, sizeY / 2.0f), randomRange(-sizeZ / 2.0f, sizeZ / 2.0f));
        return out;
    }
}
