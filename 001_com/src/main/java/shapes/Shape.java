/*
 * Fixes color, detail distance and bounds at construction; subclasses pass them up and inherit
 * getBounds.
 */
package shapes;

/**
 * A debug shape: its color (ARGB), the distance that sets its level of detail, and its bounds
 * (min x, y, z, then max x, y, z).
 */
public abstract class Shape implements BoundedDrawable {
    /**
     * The ARGB color the shape is drawn in.
     */
    public final int color;
    public final float lodDistance;
    /**
     * getBounds returns this same array, not a copy, so changes to it show through.
     */
    public final float[] bounds;

    protected Shape(int color, float lod, float[] bounds) {
        this.color = color;
        this.lodDistance = lod;
        this.bounds = bounds;
    }

    @Override
    public float[] getBounds() {
        return bounds;
    }
}
