/*
 * Uses exact float comparison: q and -q, the same rotation, count as different, and a NaN
 * component makes any pair unequal.
 */
package quaternions;

import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;

/**
 * Comparisons of engine quaternions.
 */
public class QuaternionUtils {

    /**
     * True when all four components are equal.
     */
    public static boolean isEqual(Quaternion a, Quaternion b) {
        return a.w == b.w && a.x == b.x && a.y == b.y && a.z == b.z;
    }
}
