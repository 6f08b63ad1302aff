/*
 * Holds one engine mesh reference for a renderer's gizmo; setVertex replaces it, and because the
 * field is transient, serialisation skips it.
 */
package JAVARuntime;

/**
 * The editor's gizmo of a renderer: the mesh whose bounds it outlines at the object's matrix.
 * The player draws no gizmos.
 */
@ClassCategory(cat = "Gizmo")
public class GizmoObjectMatrix {
    public transient com.calrarel.game01.Engines.Engine.Vertex.Vertex vertex;

    public void setVertex(com.calrarel.game01.Engines.Engine.Vertex.Vertex vertex) {
        this.vertex = vertex;
    }
}
