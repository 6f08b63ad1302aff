/*
 * Sphere given by a center and a radius; its bounds are the center plus or minus the radius on
 * every axis, and rendering passes both values to ShapeRenderer with the color and level.
 */
package shapes;

import graphics.RenderPass;
import graphics.RenderState;
import graphics.ShapeRenderer;

public class SphereShape extends Shape {

    public final float[] center;
    public final float radius;

    public SphereShape(float[] center, float radius, int color, float lod) {
        super(color, lod, computeBounds(center, radius));
        this.center = center;
        this.radius = radius;
    }

    /**
     * Example: center (1,2,3) with radius 2 gives {-1,0,1,3,4,5}.
     */
    public static float[] computeBounds(float[] c, float r) {
        return new float[]{
            c[0] - r, c[1] - r, c[2] - r,
            c[0] + r, c[1] + r, c[2] + r
        };
    }

    @Override
    public void render(RenderState state, RenderPass pass) {
        ShapeRenderer.renderSphere(state, center, radius, color, (int) Math.floor(lodDistance / state.lodScale), pass);
    }
}
