/*
 * Legacy mesh renderer entry naming a mesh file, whether it is loaded from assets, and a material
 * file. toModelRenderer passes these to a new ModelRenderer.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV1;

import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;

import inspector.InspectorField;

import java.io.Serializable;

/**
 * Loader V1 para MeshRenderer.
 */
@Deprecated
public class V1LoaderMeshRenderer implements Serializable {
    @InspectorField
    public String materialFile;
    @InspectorField
    public boolean meshFileFromAssets;
    @InspectorField
    public String meshFile;

    @InspectorField
    public boolean enabled;

    @InspectorField
    private int render;

    @Deprecated
    public V1LoaderMeshRenderer() {
        // meshFile starts non-null and enabled starts true; materialFile stays null unless stored
        // data sets it.
        meshFile = "";
        enabled = true;
    }

    public ModelRenderer toModelRenderer() {
        // The two trailing true arguments are literals, not fields of this loader.
        return new ModelRenderer(meshFile, meshFileFromAssets, materialFile, true, true);
    }
}
