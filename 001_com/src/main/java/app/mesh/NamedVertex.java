package app.mesh;

import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

public class NamedVertex {
    public String name;
    public Vertex vertex;

    public NamedVertex(String name, Vertex vertex) {
        this.name = name;
        this.vertex = vertex;
    }

    /**
     * Throws if name is null. If otherName is null while name is set, this returns false.
     */
    public boolean matchesName(String otherName) {
        return name.equals(otherName);}

    public String getName() { return name; }
    public Vertex getVertex() { return vertex; }
}
