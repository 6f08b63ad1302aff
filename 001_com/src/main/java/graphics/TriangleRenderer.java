/*
 * Copies three vertices out of a shared buffer into one nine-float triangle and draws it with
 * ShapeRenderer's shader and pass handling.
 */
package graphics;

import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;

/**
 * Draws single triangles of a vertex buffer (xyz per vertex) as debug shapes.
 */
public class TriangleRenderer {
    /**
     * Draws the triangle of vertices a, b and c in the color (ARGB); a triangle has one level of
     * detail only.
     */
    public static void renderTriangle(RenderState state, NativeFloatBuffer vertices, int a, int b, int c, int color, int lod, RenderPass pass) {
        float[] corners = new float[9];
        int[] ids = {a, b, c};
        for (int i = 0; i < 3; i++) {
            for (int k = 0; k < 3; k++) {
                // a, b and c are vertex numbers, not float offsets: vertex 5 reads floats 15, 16
                // and 17.
                corners[i * 3 + k] = vertices.get(ids[i] * 3 + k);
            }
        }
        ShapeRenderer.draw(state, corners, color, pass);
    }
}
