/*
 * Keeps a Vertex reference that is fixed at construction and may be null; hasVertex lets callers
 * test for null before calling getVertex.
 */
package mesh;

import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

/**
 * A mesh resource as a renderer holds it: the mesh, or none.
 */
public class Bounds {
    private final Vertex vertex;

    public Bounds() {
        this(null);
    }

    public Bounds(Vertex vertex) {
        this.vertex = vertex;
    }

    public boolean hasVertex() {
        return vertex != null;
    }

    public Vertex getVertex() {
        return vertex;
    }
}
