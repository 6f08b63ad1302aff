/*
 * Box swept from a start point to an end point with a padding radius, drawn by
 * ShapeRenderer.renderSweptBox. The bounds take the per-axis minimum and maximum of the two points
 * and widen them by the radius, so start and end may be given in either order.
 */
package shapes;

import graphics.RenderPass;
import graphics.RenderState;
import graphics.ShapeRenderer;

public class SweptBoxShape extends Shape {

    public final float[] start;
    public final float[] end;
    public final float radius;

    public SweptBoxShape(float[] start, float[] end, float radius, int color, float lod) {
        super(color, lod, computeBounds(start, end, radius));
        this.start = start;
        this.end = end;
        this.radius = radius;
    }

    /**
     * Example: start (0,0,0), end (4,-2,1) and radius 1 give {-1,-3,-1,5,1,2}.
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
        ShapeRenderer.renderSweptBox(state, start, end, radius, color, (int) Math.floor(lodDistance / state.lodScale), pass);
    }
}
