package app.render.batch;

import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;

/**
 * Mutable holder for a ModelRenderer reference; null is accepted.
 */
public class RendererHolder
{
	public ModelRenderer renderer;
	public RendererHolder(ModelRenderer renderer) { this.renderer = renderer; }
}
