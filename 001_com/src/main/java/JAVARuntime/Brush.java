/*
 * Computes a radial falloff weight for terrain brushes: 1 inside the hardness radius, 0 on and
 * beyond the unit circle, and a smoothstep curve between.
 */
package JAVARuntime;

/**
 * The shape of a terrain brush: how strongly it acts at each point of its circle. Scripts may
 * override getStrength for shapes of their own.
 */
@ClassCategory(cat = "Terrain")
public class Brush {
    /**
     * The part of the radius, from the center, where the brush acts fully; beyond it the strength
     * falls smoothly to 0 at the edge.
     */
    public float hardness = 0.5f;

    public Brush() {
    }

    @MethodArgs("hardness")
    public Brush(float hardness) {
        this.hardness = hardness;
    }

    /**
     * The strength (0 to 1) at the point (x, y) of the brush, each from -1 to 1 across it.
     */
    @MethodArgs({"x", "y"})
    public float getStrength(float x, float y) {
        float distance = (float) Math.sqrt(x * x + y * y);
        if (distance >= 1.0f) {
            return 0.0f;
        }
        // With hardness at 1 or more, every point inside the circle returns here, so the division
        // below always has a positive divisor.
        if (distance <= hardness) {
            return 1.0f;
        }
        // t runs from 0 at the edge to 1 at the hardness ring; with hardness 0.5 and distance
        // 0.75, t is 0.5 and the strength is 0.25 * 2 = 0.5.
        float t = (1.0f - distance) / (1.0f - hardness);
        return t * t * (3.0f - 2.0f * t);
    }
}
