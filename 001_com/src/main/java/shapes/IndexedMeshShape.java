/*
 * Draws a mesh held in native buffers one triangle at a time, with each group of three indices
 * naming one triangle. The bounds come either from a scan of the vertex buffer or from the caller.
 * They go to the Shape base together with the color and the level-of-detail distance, which render
 * turns into an integer level for each call.
 */
package shapes;

import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

import graphics.RenderPass;
import graphics.RenderState;
import graphics.TriangleRenderer;

public class IndexedMeshShape extends Shape {

    public final NativeFloatBuffer vertexBuffer;
    public final NativeIntBuffer indexBuffer;

    public IndexedMeshShape(NativeFloatBuffer vertexBuffer, NativeIntBuffer indexBuffer, int color, float lod) {
        super(color, lod, computeBounds(vertexBuffer));
        this.vertexBuffer = vertexBuffer;
        this.indexBuffer = indexBuffer;
    }

    /**
     * Takes precomputed bounds and skips the vertex scan; they are not checked against the buffer.
     */
    public IndexedMeshShape(NativeFloatBuffer vertexBuffer, NativeIntBuffer indexBuffer, float[] bounds, int color, float lod) {
        super(color, lod, bounds);
        this.vertexBuffer = vertexBuffer;
        this.indexBuffer = indexBuffer;
    }

    // Vertices are packed as consecutive x, y, z floats.
    public static float[] computeBounds(NativeFloatBuffer verts) {
        // Seeds min and max with the first vertex, so at least one vertex must be present; example
        // floats {1,5,2,-3,0,4} give {-3,0,2,1,5,4}.
        float[] b = {
            verts.get(0), verts.get(1), verts.get(2),
            verts.get(0), verts.get(1), verts.get(2)
        };

        for (int i = 3; i < verts.size(); i += 3) {
            b[0] = Math.min(b[0], verts.get(i));
            b[1] = Math.min(b[1], verts.get(i + 1));
            b[2] = Math.min(b[2], verts.get(i + 2));
            b[3] = Math.max(b[3], verts.get(i));
            b[4] = Math.max(b[4], verts.get(i + 1));
            b[5] = Math.max(b[5], verts.get(i + 2));
        }

        return b;
    }

    @Override
    public void render(RenderState state, RenderPass pass) {
        // Each step consumes three indices; the level is floor(lodDistance / lodScale), so
        // lodDistance 10 with lodScale 4 gives 2, the same for every triangle.
        for (int i = 0; i < indexBuffer.size(); i += 3) {
            TriangleRenderer.renderTriangle(
                state,
                vertexBuffer,
                indexBuffer.get(i),
                indexBuffer.get(i + 1),
                indexBuffer.get(i + 2),
                color,
                (int) Math.floor(lodDistance / state.lodScale),
                pass
            );
        }
    }
}
