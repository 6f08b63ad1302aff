/*
 * Mutable state shared by the draw calls; callers refill viewProjection in place, since the array
 * itself is final.
 */
package graphics;

/**
 * What debug shapes are drawn with: the camera's projection times view matrix (column-major),
 * and the scale that turns a shape's lod distance into its level of detail.
 */
public class RenderState {
    public final float[] viewProjection = new float[16];
    public float lodScale = 1.0f;
}
