/*
 * Bundles a material with a new, empty Vertex and a new Vector3 position; the fields are final,
 * but the vertex and position objects can still be changed through them.
 */
package scene.render;

import com.calrarel.game01.Engines.Engine.Material.Material;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

public class RenderItem {

    public final Vertex vertex;
    public final Vector3 position;
    public final Material material;

    public RenderItem(Material material) {
        this.vertex = new Vertex();
        this.position = new Vector3();
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }

    public Vertex getVertex() {
        return vertex;
    }
}
