/*
 * Never holds null: a missing brush is replaced at construction by a new Brush, and getStrength
 * always forwards to the held brush.
 */
package terrain;

import JAVARuntime.Brush;

/**
 * A script's brush as the terrain uses it; without one, a round brush of the default hardness.
 */
public class BrushWrapper {
    private final Brush brush;

    public BrushWrapper(Brush brush) {
        this.brush = brush != null ? brush : new Brush();
    }

    /**
     * The strength (0 to 1) at the point (x, y) of the brush, each from -1 to 1 across it.
     */
    public float getStrength(float x, float y) {
        return brush.getStrength(x, y);
    }
}
