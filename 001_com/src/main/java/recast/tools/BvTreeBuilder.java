package recast.tools;

import branevan.BvNode;
import branevan.BvTree;
import branevan.NavTile;
import branevan.NavUtils;

/**
 * Builds the tile's bounding-volume node array and stores the node count in the tile header.
 */
public class BvTreeBuilder {
	public void buildBvTree(NavTile tile) {
		// Room for twice as many nodes as polygons. With zero polygons the array is empty,
		// building is skipped and the count is 0.
		BvNode[] bvNodes = new BvNode[2 * tile.header.polyCount];
		tile.bvTree = bvNodes;
		tile.header.bvNodeCount = bvNodes.length == 0 ? 0 : createBvNodes(tile, bvNodes, tile.header.bvQuantFactor);
	}

	public static int createBvNodes(NavTile tile, BvNode[] nodes, float quantFactor) {
		BvTree.BvItem[] items = new BvTree.BvItem[tile.header.polyCount];

		for (int i = 0; i < tile.header.polyCount; i++) {
			BvTree.BvItem it = new BvTree.BvItem();
			items[i] = it;
			it.index = i;

			float[] bmin = new float[3];
			float[] bmax = new float[3];
			// The box starts at the first vertex and is widened by the rest, so every polygon
			// needs at least one vertex.
			NavUtils.copy(bmin, tile.verts, tile.polys[i].verts[0] * 3);
			NavUtils.copy(bmax, tile.verts, tile.polys[i].verts[0] * 3);

			for (int j = 1; j < tile.polys[i].vertCount; j++) {
				NavUtils.min(bmin, tile.verts, tile.polys[i].verts[j] * 3);
				NavUtils.max(bmax, tile.verts, tile.polys[i].verts[j] * 3);
			}

			// Box corners become integer offsets from the tile's minimum, scaled by quantFactor
			// and truncated toward zero. Values below 0 are raised to 0. For example, factor 2
			// with x 10.3 and tile minimum 10.0 gives (int) 0.6 = 0.
			it.bmin[0] = NavUtils.clamp(
					(int) (quantFactor * (bmin[0] - tile.header.bmin[0])), 0,
					Integer.MAX_VALUE);
			it.bmin[1] = NavUtils.clamp(
					(int) (quantFactor * (bmin[1] - tile.header.bmin[1])), 0,
					Integer.MAX_VALUE);
			it.bmin[2] = NavUtils.clamp(
					(int) (quantFactor * (bmin[2] - tile.header.bmin[2])), 0,
					Integer.MAX_VALUE);

			it.bmax[0] = NavUtils.clamp(
					(int) (quantFactor * (bmax[0] - tile.header.bmin[0])), 0,
					Integer.MAX_VALUE);
			it.bmax[1] = NavUtils.clamp(
					(int) (quantFactor * (bmax[1] - tile.header.bmin[1])), 0,
					Integer.MAX_VALUE);
			it.bmax[2] = NavUtils.clamp(
					(int) (quantFactor * (bmax[2] - tile.header.bmin[2])), 0,
					Integer.MAX_VALUE);
		}

		return BvTree.build(items, tile.header.polyCount, 0, tile.header.polyCount, 0, nodes);
	}
}
