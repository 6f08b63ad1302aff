/*
 * Compares engine vectors, vecmath vectors and raw floats axis by axis, each test passing only
 * when every compared axis is within the tolerance; every overload ends in near.
 */
package geometry;

import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import javax.vecmath.Vector3f;

/**
 * Approximate comparisons for the engine vectors. Two values count as equal when they differ by
 * at most TOLERANCE. Where a Vector2 meets a Vector3 only x and y are compared.
 */
public final class Vector2Utils {
    public static final float TOLERANCE = 1.0E-5f;

    private Vector2Utils() {
    }

    /**
     * The test is inclusive, so a difference equal to the tolerance still counts; NaN on either
     * side never counts as near.
     */
    private static boolean near(float a, float b, float tolerance) {
        return Math.abs(a - b) <= tolerance;
    }

    public static boolean equalsComponents(Vector3 v, float x, float y, float z) {
        // Each axis is tested on its own, a box rather than a distance: offsets of 1e-5 on all
        // three axes pass, though their length is about 1.7e-5.
        return near(v.getXCoord(), x, TOLERANCE) && near(v.getYCoord(), y, TOLERANCE) && near(v.getZCoord(), z, TOLERANCE);
    }

    public static boolean equalsVector3(Vector3 a, Vector3 b) {
        return equalsComponents(a, b.getXCoord(), b.getYCoord(), b.getZCoord());
    }

    public static boolean equalsVecmath(Vector3 v, Vector3f other) {
        return equalsComponents(v, other.x, other.y, other.z);
    }

    public static boolean equalsVector2(Vector3 v, Vector2 other) {
        return near(v.getXCoord(), other.x, TOLERANCE) && near(v.getYCoord(), other.y, TOLERANCE);
    }

    /**
     * The same test, with a tolerance the caller chooses in place of TOLERANCE.
     */
    public static boolean equalsWithinTolerance(Vector3 a, Vector3 b, float tolerance) {
        return near(a.getXCoord(), b.getXCoord(), tolerance) && near(a.getYCoord(), b.getYCoord(), tolerance) && near(a.getZCoord(), b.getZCoord(), tolerance);
    }

    /**
     * True when the length of v is value, within TOLERANCE.
     */
    public static boolean matchesLength(Vector3 v, float value) {
        return near(v.length(), value, TOLERANCE);
    }

    public static boolean isNear(Vector2 v, float x, float y) {
        return near(v.x, x, TOLERANCE) && near(v.y, y, TOLERANCE);
    }

    /**
     * True when both components are near value.
     */
    public static boolean isNear(Vector2 v, float value) {
        // Example: isNear(v, 0) holds for v = (0.000005, -0.000008).
        return isNear(v, value, value);
    }

    public static boolean nearlyEquals(Vector2 a, Vector2 b) {
        return isNear(a, b.x, b.y);
    }

    public static boolean nearlyEquals(Vector2 a, Vector3 b) {
        return isNear(a, b.getXCoord(), b.getYCoord());
    }
}
