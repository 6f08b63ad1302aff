/*
 * Owns one ModelRenderer reference. release detaches it through onDetach and clears the field, so
 * a second release does nothing.
 */
package rendering;

import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;

/**
 * A renderer held by a render group.
 */
public class RenderItem {
    public ModelRenderer renderer;

    /**
     * Takes the renderer out of drawing and lets it go.
     */
    public void release() {
        if (renderer != null) renderer.onDetach();
        renderer = null;
    }
}
