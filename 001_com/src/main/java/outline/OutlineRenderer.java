/*
 * Holds what OutlineManager reads to draw one outline; nothing is drawn unless submit is called
 * again in each frame.
 */
package outline;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

/**
 * A coloured shell around a mesh: the mesh pushed out along its normals by scale, drawn at a
 * world matrix (column-major). It is drawn in each frame it is submitted in.
 */
public class OutlineRenderer {
    public final ColorINT color = new ColorINT();
    public float scale;
    public final float[] matrix = new float[16];
    public Vertex vertex;

    public void setColor(ColorINT color) {
        // Copies into this outline's own ColorINT, so later changes to the caller's color don't
        // reach the outline.
        this.color.copyFrom(color);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setMatrix(float[] matrix) {
        // Needs at least 16 floats; the values are copied.
        System.arraycopy(matrix, 0, this.matrix, 0, 16);
    }

    public void setVertex(Vertex vertex) {
        this.vertex = vertex;
    }

    /**
     * Asks for the outline to be drawn in this frame.
     */
    public void submit() {
        OutlineManager.submit(this);
    }
}
