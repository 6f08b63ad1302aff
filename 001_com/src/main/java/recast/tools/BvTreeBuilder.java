/*
 * Builds a bounding-volume tree for one navigation mesh tile. For each polygon it takes an
 * axis-aligned box over its vertices and quantizes it into integers relative to the tile's minimum
 * corner. NavMeshBuilder.subdivide then fills the node array and returns the node count.
 */
package recast.tools;

import org.recast4j.detour.BVNode;
import org.recast4j.detour.DetourCommon;
import org.recast4j.detour.MeshData;
import org.recast4j.detour.NavMeshBuilder;

public class BvTreeBuilder {
	public void buildBvTree(MeshData tile) {
		// Node capacity is twice the polygon count. With zero polygons, subdivide is skipped and
		// the count is set to 0.
		BVNode[] bvNodes = new BVNode[2 * tile.header.polyCount];
		tile.bvTree = bvNodes;
		tile.header.bvNodeCount = bvNodes.length == 0 ? 0 : createBvNodes(tile, bvNodes, tile.header.bvQuantFactor);
	}

	public static int createBvNodes(MeshData tile, BVNode[] nodes, float quantFactor) {
		NavMeshBuilder.BVItem[] items = new NavMeshBuilder.BVItem[tile.header.polyCount];

		for (int i = 0; i < tile.header.polyCount; i++) {
			NavMeshBuilder.BVItem it = new NavMeshBuilder.BVItem();
			items[i] = it;
			it.i = i;

			float[] bmin = new float[3];
			float[] bmax = new float[3];
			// Both bounds start at the first vertex. verts holds xyz triples, so a vertex index
			// times 3 is its offset.
			DetourCommon.vCopy(bmin, tile.verts, tile.polys[i].verts[0] * 3);
			DetourCommon.vCopy(bmax, tile.verts, tile.polys[i].verts[0] * 3);

			for (int j = 1; j < tile.polys[i].vertCount; j++) {
				DetourCommon.vMin(bmin, tile.verts, tile.polys[i].verts[j] * 3);
				DetourCommon.vMax(bmax, tile.verts, tile.polys[i].verts[j] * 3);
			}

			// Each quantized value is (int)(quantFactor * (coord - tile min)), clamped below at 0.
			// For example, factor 4, coord 2.6 and min 1.0 give (int) 6.4 = 6.
			it.bmin[0] = DetourCommon.clamp(
					(int) (quantFactor * (bmin[0] - tile.header.bmin[0])), 0,
					Integer.MAX_VALUE);
			it.bmin[1] = DetourCommon.clamp(
					(int) (quantFactor * (bmin[1] - tile.header.bmin[1])), 0,
					Integer.MAX_VALUE);
			it.bmin[2] = DetourCommon.clamp(
					(int) (quantFactor * (bmin[2] - tile.header.bmin[2])), 0,
					Integer.MAX_VALUE);

			it.bmax[0] = DetourCommon.clamp(
					(int) (quantFactor * (bmax[0] - tile.header.bmin[0])), 0,
					Integer.MAX_VALUE);
			it.bmax[1] = DetourCommon.clamp(
					(int) (quantFactor * (bmax[1] - tile.header.bmin[1])), 0,
					Integer.MAX_VALUE);
			it.bmax[2] = DetourCommon.clamp(
					(int) (quantFactor * (bmax[2] - tile.header.bmin[2])), 0,
					Integer.MAX_VALUE);
		}

		return NavMeshBuilder.subdivide(items, tile.header.polyCount, 0, tile.header.polyCount, 0, nodes);
	}
}
