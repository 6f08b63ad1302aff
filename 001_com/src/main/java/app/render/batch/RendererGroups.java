/*
 * Indexes model and skinned renderers by the vertex they draw, keeping one RenderGroup per
 * distinct vertex. Adding a renderer finds or creates the group for its vertex through
 * groupByVertex, then records the renderer in that group, in a per-kind reverse map and in a flat
 * per-kind list. Detaching undoes those entries and drops the group and its vertex key when the
 * group holds no renderers of either kind. Only these methods update groups, groupByVertex, the
 * reverse maps and the flat lists together, so changing the public collections directly can leave
 * them out of step.
 */
package app.render.batch;

import app.collections.ItemList;
import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.calrarel.game01.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RendererGroups
{
	public final ItemList<RenderGroup> groups = new ItemList<>();
	public final Map<Vertex, RenderGroup> groupByVertex = new HashMap<>();
	public final Map<ModelRenderer, RenderGroup> groupByRenderer = new HashMap<>();
	public final Map<SkinnedModelRenderer, RenderGroup> groupBySkinnedRenderer = new HashMap<>();
	public final ItemList<ModelRenderer> renderers = new ItemList<>();
	public final ItemList<SkinnedModelRenderer> skinnedRenderers = new ItemList<>();

	public final void addRenderer(ModelRenderer renderer)
	{
		Objects.requireNonNull(renderer);
		// A renderer without a vertex is skipped entirely, so it never appears in the flat list or
		// the counts, and a later detach has nothing to remove.
		if (renderer.getVertex() == null)
			return;
		// The lookup goes through a HashMap, so vertices are matched by their equals and hashCode.
		RenderGroup group = groupByVertex.get(renderer.getVertex());
		if (group == null)
		{
			group = new RenderGroup(renderer.getVertex());
			groupByVertex.put(renderer.getVertex(), group);
			groups.add(group);
		}
		// A model renderer and a skinned renderer with the same vertex land in the same group.
		group.renderers.add(renderer);
		groupByRenderer.put(renderer, group);
		renderers.add(renderer);
	}

	public final void addSkinnedRenderer(SkinnedModelRenderer renderer)
	{
		Objects.requireNonNull(renderer);
		if (renderer.getVertex() == null)
			return;
		RenderGroup group = groupByVertex.get(renderer.getVertex());
		if (group == null)
		{
			group = new RenderGroup(renderer.getVertex());
			groupByVertex.put(renderer.getVertex(), group);
			groups.add(group);
		}
		group.skinnedRenderers.add(renderer);
		groupBySkinnedRenderer.put(renderer, group);
		skinnedRenderers.add(renderer);
	}

	public ModelRenderer getRenderer(int index)
	{
		return renderers.get(index);
	}

	public int getRendererCount()
	{
		return renderers.size();
	}

	public RenderGroup getGroup(int index)
	{
		return groups.get(index);
	}

	public int getGroupCount()
	{
		return groups.size();
	}

	public SkinnedModelRenderer getSkinnedRenderer(int index)
	{
		return skinnedRenderers.get(index);
	}

	public int getSkinnedRendererCount()
	{
		return skinnedRenderers.size();
	}

	/**
	 * Vertex and group indices are the same, so vertex index i names the key of group i and
	 * getVertexCount equals getGroupCount.
	 */
	public Vertex getVertex(int index)
	{
		return groups.get(index).vertex;
	}

	public int getVertexCount()
	{
		return groups.size();
	}

	public void removeRenderer(ModelRenderer renderer)
	{
		detachRenderer(renderer);
	}

	public void removeSkinnedRenderer(SkinnedModelRenderer renderer)
	{
		detachSkinnedRenderer(renderer);
	}


	/**
	 * Detaching finds the old group through groupByRenderer rather than getVertex, so a renderer
	 * whose vertex has changed is taken out of its old group before being filed under the new
	 * vertex.
	 */
	public void replaceRenderer(ModelRenderer renderer)
	{
		detachRenderer(renderer);
		addRenderer(renderer);
	}

	public void replaceSkinnedRenderer(SkinnedModelRenderer renderer)
	{
		detachSkinnedRenderer(renderer);
		addSkinnedRenderer(renderer);
	}

	public final void detachRenderer(ModelRenderer renderer)
	{
		Objects.requireNonNull(renderer);
		RenderGroup group = groupByRenderer.remove(renderer);
		if (group != null)
		{
			group.renderers.remove(renderer);
			// Example: renderers A and B share vertex V, giving one group; detaching A leaves the
			// group in place, and detaching B then removes it from groups and groupByVertex.
			if (group.isEmpty())
			{
				groups.remove(group);
				groupByVertex.remove(group.vertex);
			}
		}
		// Runs even when no group was recorded for the renderer.
		renderers.remove(renderer);
	}

	public final void detachSkinnedRenderer(SkinnedModelRenderer renderer)
	{
		Objects.requireNonNull(renderer);
		RenderGroup group = groupBySkinnedRenderer.remove(renderer);
		if (group != null)
		{
			group.skinnedRenderers.remove(renderer);
			if (group.isEmpty())
			{
				groups.remove(group);
				// The skinned case removes an empty group the same way, so either kind of detach
				// can free a vertex shared with the other kind.
				groupByVertex.remove(group.vertex);
			}
		}
		skinnedRenderers.remove(renderer);
	}
}
