/*
 * Holds the legacy HPOP data read from JSON: the placed copies, the baked vertex meshes and the
 * bake reference. The renderers of the baked meshes are kept only in memory and are created empty
 * on first request.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.HPOP.Utils;

import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.Utils.BakeReference;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * A legacy HPOP file (JSON): the placed copies ("hpos") and, once baked, the baked meshes and
 * what they were baked from.
 */
public class HPOPFile {
    private ArrayList<HPO> hpos = new ArrayList<>();
    private List<Vertex> bakeVertexes = new ArrayList<>();
    public BakeReference bakeInfo;
    private transient List<ModelRenderer> bakeRenderers;

    public ArrayList<HPO> getHpos() {
        return hpos;
    }

    public List<Vertex> getBakeVertexes() {
        return bakeVertexes;
    }

    public void addBakeVertex(Vertex vertex) {
        bakeVertexes.add(vertex);
    }

    /**
     * The renderers that draw the baked meshes.
     */
    public List<ModelRenderer> getBakeRenderers() {
        // The list is not serialised, so after loading it is empty until renderers are added
        // again.
        if (bakeRenderers == null) {
            bakeRenderers = new ArrayList<>();
        }
        return bakeRenderers;
    }
}
