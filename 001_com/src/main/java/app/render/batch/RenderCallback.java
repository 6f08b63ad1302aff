/*
 * Callback that receives the model renderer to draw with.
 */
package app.render.batch;

import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;

public interface RenderCallback {
	void render(ModelRenderer renderer);
}
