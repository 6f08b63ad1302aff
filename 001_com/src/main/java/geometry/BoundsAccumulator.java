/*
 * Finds the axis-aligned box around a stream of points and the sphere around that box. addPoint
 * only widens min and max, compute turns them into center and radius, and reset empties everything
 * for the next set. getMin and getMax hand out the accumulator's own arrays, so a caller's writes
 * change the bounds.
 */
package geometry;

/**
 * Collects points and yields their axis-aligned bounds: call reset, addPoint for each point, then
 * compute, and read getMin, getMax, center and radius.
 */
public class BoundsAccumulator {
    /**
     * True once the first point has been taken; until then min and max are empty.
     */
    public boolean started;
    /**
     * Midpoint of the box, written by compute; it stays zero until then.
     */
    public final float[] center = new float[3];
    /**
     * Half the length of the box diagonal, the radius of a sphere around center that holds every
     * point.
     */
    public float radius;
    private final float[] min = new float[3];
    private final float[] max = new float[3];

    public BoundsAccumulator() {
        reset();
    }

    /**
     * Empties the bounds: min starts at +MAX_VALUE and max at -MAX_VALUE, so the first point sets
     * both.
     */
    public void reset() {
        started = false;
        for (int i = 0; i < 3; i++) {
            min[i] = Float.MAX_VALUE;
            max[i] = -Float.MAX_VALUE;
            center[i] = 0.0f;
        }
        radius = 0.0f;
    }

    public void addPoint(float x, float y, float z) {
        started = true;
        min[0] = Math.min(min[0], x);
        min[1] = Math.min(min[1], y);
        min[2] = Math.min(min[2], z);
        max[0] = Math.max(max[0], x);
        max[1] = Math.max(max[1], y);
        max[2] = Math.max(max[2], z);
    }

    /**
     * Derives center and radius from min and max. Bounds that took no point become a zero box at
     * the origin.
     */
    public void compute() {
        // Only bounds that took no point since reset still have min above max. Example: points
        // (0,0,0) and (2,4,4) give center (1,2,2) and radius sqrt(4+16+16)/2 = 3. After compute on
        // empty bounds the box is zero at the origin, so call reset before adding new points.
        if (min[0] > max[0]) {
            for (int i = 0; i < 3; i++) {
                min[i] = max[i] = 0.0f;
            }
        }
        float dx = max[0] - min[0], dy = max[1] - min[1], dz = max[2] - min[2];
        for (int i = 0; i < 3; i++) {
            center[i] = (min[i] + max[i]) / 2.0f;
        }
        radius = (float) Math.sqrt(dx * dx + dy * dy + dz * dz) / 2.0f;
    }

    public float[] getMin() {
        return min;
    }

    public float[] getMax() {
        return max;
    }
}
