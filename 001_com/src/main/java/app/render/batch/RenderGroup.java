/*
 * Collects the model renderers and skinned renderers that share one vertex object, which
 * RendererGroups uses as the grouping key. The getters expose each list through ItemList.asList.
 */
package app.render.batch;

import app.collections.ItemList;
import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.calrarel.game01.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

import java.util.List;

public class RenderGroup
{
	public final Vertex vertex;
	public final ItemList<Vertex> vertices = new ItemList<>();
	public final ItemList<ModelRenderer> renderers = new ItemList<>();
	public final ItemList<SkinnedModelRenderer> skinnedRenderers = new ItemList<>();

	public RenderGroup(Vertex vertex) { this.vertex = vertex; }

	public List<Vertex> getVertices() { return vertices.asList(); }
	public List<ModelRenderer> getRenderers() { return renderers.asList(); }
	public List<SkinnedModelRenderer> getSkinnedRenderers() { return skinnedRenderers.asList(); }
	/**
	 * Only the two renderer lists count and the vertices list is ignored, so RendererGroups
	 * discards a group once its last renderer of either kind is detached.
	 */
	public boolean isEmpty() { return renderers.isEmpty() && skinnedRenderers.isEmpty(); }
}
