/*
 * Describes a box by its center and three axis vectors, with corners at the center plus or minus
 * each axis, so the length of each vector is a half-size. buildAxes derives those vectors from a
 * direction, an up vector and three extents, and render hands center and axes to ShapeRenderer.
 */
package shapes;

import graphics.Matrix3Ops;
import graphics.RenderPass;
import graphics.RenderState;
import graphics.ShapeRenderer;

public class OrientedBoxShape extends Shape {

    public final float[] center;
    public final float[][] axes;

    public OrientedBoxShape(float[] center, float[][] axes, int color, float lod) {
        super(color, lod, computeBounds(center, axes));
        this.center = center;
        this.axes = axes;
    }

    // Bounds are {minX, minY, minZ, maxX, maxY, maxZ} over all eight box corners.
    public static float[] computeBounds(float[] center, float[][] axes) {
        float[] b = {
            Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
            Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY
        };

        // The low three bits of i pick the sign for each axis: i = 5 (binary 101) gives x +1, y
        // -1, z +1, so each of the eight sign mixes is visited once.
        for (int i = 0; i < 8; i++) {
            float x = (i & 1) != 0 ? 1 : -1;
            float y = (i & 2) != 0 ? 1 : -1;
            float z = (i & 4) != 0 ? 1 : -1;

            // Example: center (0,0,0) with axes (1,0,0), (0,2,0), (0,0,3) gives bounds
            // {-1,-2,-3,1,2,3}.
            float cx = center[0] + x * axes[0][0] + y * axes[1][0] + z * axes[2][0];
            float cy = center[1] + x * axes[0][1] + y * axes[1][1] + z * axes[2][1];
            float cz = center[2] + x * axes[0][2] + y * axes[1][2] + z * axes[2][2];

            b[0] = Math.min(b[0], cx);
            b[1] = Math.min(b[1], cy);
            b[2] = Math.min(b[2], cz);
            b[3] = Math.max(b[3], cx);
            b[4] = Math.max(b[4], cy);
            b[5] = Math.max(b[5], cz);
        }

        return b;
    }

    /**
     * Builds a mutually perpendicular frame: axes[1] is dir normalized, axes[0] is the normalized
     * cross product of dir and up, and axes[2] is the normalized cross product of axes[0] and dir.
     * dir must not be parallel to up, or the first cross product is zero.
     */
    public static float[][] buildAxes(float[] dir, float[] up, float[] extents) {
        // dir is copied element by element, so normalizing axes[1] leaves the caller's array
        // unchanged.
        float[][] axes = {
            new float[3], new float[]{dir[0], dir[1], dir[2]}, new float[3]
        };

        Matrix3Ops.normalize(axes[1]);
        Matrix3Ops.cross(axes[0], dir, up);
        Matrix3Ops.normalize(axes[0]);
        Matrix3Ops.cross(axes[2], axes[0], dir);
        Matrix3Ops.normalize(axes[2]);

        // extents[0], [1] and [2] scale the side, forward and third axis in that order, and they
        // act as half-sizes because the corners lie at the center plus or minus each axis.
        for (int i = 0; i < 3; i++) {
            axes[0][i] *= extents[0];
            axes[1][i] *= extents[1];
            axes[2][i] *= extents[2];
        }

        return axes;
    }

    @Override
    public void render(RenderState state, RenderPass pass) {
        ShapeRenderer.renderOrientedBox(state, center, axes, color, (int) Math.floor(lodDistance / state.lodScale), pass);
    }
}
