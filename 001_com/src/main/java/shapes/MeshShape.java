/*
 * Holds the same native vertex and index buffers as IndexedMeshShape and shares its bounds scan.
 * It passes the whole mesh to ShapeRenderer.renderMesh in one call instead of drawing triangle by
 * triangle.
 */
package shapes;

import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

import graphics.RenderPass;
import graphics.RenderState;
import graphics.ShapeRenderer;

public class MeshShape extends Shape {

    public final NativeFloatBuffer vertexBuffer;
    public final NativeIntBuffer indexBuffer;

    public MeshShape(NativeFloatBuffer vertexBuffer, NativeIntBuffer indexBuffer, int color, float lod) {
        super(color, lod, IndexedMeshShape.computeBounds(vertexBuffer));
        this.vertexBuffer = vertexBuffer;
        this.indexBuffer = indexBuffer;
    }

    /**
     * Uses the given bounds as they are, without scanning the vertices.
     */
    public MeshShape(NativeFloatBuffer vertexBuffer, NativeIntBuffer indexBuffer, float[] bounds, int color, float lod) {
        super(color, lod, bounds);
        this.vertexBuffer = vertexBuffer;
        this.indexBuffer = indexBuffer;
    }

    @Override
    public void render(RenderState state, RenderPass pass) {
        // The level is floor(lodDistance / lodScale); lodDistance 7 with lodScale 2 gives 3.
        ShapeRenderer.renderMesh(state, vertexBuffer, indexBuffer, color, (int) Math.floor(lodDistance / state.lodScale), pass);
    }
}
