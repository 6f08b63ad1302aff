/*
 * Segment from start to end thickened by a radius, drawn by ShapeRenderer.renderSweptSegment. Its
 * bounds are worked out the same way as in SweptBoxShape: the per-axis extremes of the two points,
 * widened by the radius on each side.
 */
package shapes;

import graphics.RenderPass;
import graphics.RenderState;
import graphics.ShapeRenderer;

public class SweptSegmentShape extends Shape {

    public final float[] start;
    public final float[] end;
    public final float radius;

    public SweptSegmentShape(float[] start, float[] end, float radius, int color, float lod) {
        super(color, lod, computeBounds(start, end, radius));
        this.start = start;
        this.end = end;
        this.radius = radius;
    }

    /**
     * Example: start (2,1,0), end (-1,3,0) and radius 0.5 give {-1.5,0.5,-0.5,2.5,3.5,0.5}.
     */
    public static float[] computeBounds(float[] start, float[] end, float r) {
        return new float[]{
            Math.min(start[0], end[0]) - r,
            Math.min(start[1], end[1]) - r,
            Math.min(start[2], end[2]) - r,
            Math.max(start[0], end[0]) + r,
            Math.max(start[1], end[1]) + r,
            Math.max(start[2], end[2]) + r
        };
    }

    @Override
    public void render(RenderState state, RenderPass pass) {
        ShapeRenderer.renderSweptSegment(state, start, end, radius, color, (int) Math.floor(lodDistance / state.lodScale), pass);
    }
}
