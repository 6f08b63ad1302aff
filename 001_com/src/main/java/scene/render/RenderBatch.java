/*
 * Collects model renderers that share one HPOPV2 and one material, then bakes them into a single
 * merged Vertex. Each renderer's vertices are appended through the inverse of the HPOPV2 object's
 * matrix multiplied by the renderer's own matrix, which places the merged mesh relative to that
 * object's transform. Each bake also records the render matrix version and the vertex version that
 * every renderer had at that moment.
 */
package scene.render;

import com.calrarel.game01.Engines.Engine.ComponentsV2.HPOPV2.HPOPV2;
import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.calrarel.game01.Engines.Engine.Material.Material;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import math.Matrix4;

public class RenderBatch {

    public HPOPV2 hpop;
    public Material material;
    public final List<ModelRenderer> renderers = new ArrayList<>();
    public Vertex vertex;
    public Map<ModelRenderer, Integer> savedIndices = new HashMap<>();
    public Map<ModelRenderer, Integer> savedMetrics = new HashMap<>();

    public RenderBatch(HPOPV2 hpop, Material material) {
        this.hpop = hpop;
        this.material = material;
    }

    /**
     * Throws NullPointerException at add time for a null renderer or one without a vertex; adding
     * the same renderer twice makes bake append it twice.
     */
    public void addRenderer(ModelRenderer renderer) {
        Objects.requireNonNull(renderer);
        Objects.requireNonNull(renderer.getVertex());
        renderers.add(renderer);
    }

    public void bake() {
        vertex = new Vertex();
        Matrix4 m = new Matrix4(hpop.gameObject.transform.getMatrix());
        m.invert();
        // Cleared so that renderers removed from the list since the previous bake leave no stale
        // entries.
        savedIndices.clear();
        savedMetrics.clear();

        for (int i = 0; i < renderers.size(); i++) {
            ModelRenderer r = renderers.get(i);
            Vertex v = r.getVertex();
            savedIndices.put(r, r.renderMatrixVersion);
            savedMetrics.put(r, v.getVersion());
            vertex.append(v, m.multiply(new Matrix4(r.gameObject.getTransform().getMatrix())));
        }

        vertex.build(false, true);
    }

    public Vertex getVertex() {return vertex;}

    public HPOPV2 getHpop() {return hpop;}

    public Material getMaterial() {return material;}

    public List<ModelRenderer> getRenderers() {return renderers;}
}
