/*
 * Edge lookups on recast4j polygons. Edge e runs from vertex e to vertex e+1, and the last edge
 * wraps back to vertex 0.
 */
package recast.tools;

import org.recast4j.detour.MeshData;
import org.recast4j.detour.Poly;

public class PolyUtils {
	public static int findClosestEdge(Poly poly, MeshData tile, float ref, int coord) {
		int e = 0;
		float minDist = Float.MAX_VALUE;
		for (int l = 0; l < poly.vertCount; l++) {
			int next = (l + 1) % poly.vertCount;
			// An edge is scored by the sum of its two endpoints' squared distances from ref along
			// one axis, where coord is 0, 1 or 2. Ties keep the earlier edge, and a polygon with
			// no vertices yields 0.
			float d0 = tile.verts[3 * poly.verts[l] + coord] - ref;
			float d1 = tile.verts[3 * poly.verts[next] + coord] - ref;
			float dist = d0 * d0 + d1 * d1;
			if (dist < minDist) {
				minDist = dist;
				e = l;
			}
		}
		return e;
	}

	public static int findSharedEdge(Poly polyA, Poly polyB, MeshData tileA, MeshData tileB) {
		for (int e = 0; e < polyA.vertCount; e++) {
			int ei = (e + 1) % polyA.vertCount;
			for (int f = 0; f < polyB.vertCount; f++) {
				int fi = (f + 1) % polyB.vertCount;
				// The first pass matches vertex indices in either direction. The result is polyA's
				// edge index, or -1 when neither indices nor positions match.
				if ((polyA.verts[e] == polyB.verts[fi] && polyA.verts[ei] == polyB.verts[f])
						|| (polyA.verts[e] == polyB.verts[f] && polyA.verts[ei] == polyB.verts[fi])) {
					return e;
				}
			}
		}
		// no shared vertex indices: fall back to comparing vertex positions
		for (int e = 0; e < polyA.vertCount; e++) {
			int ei = (e + 1) % polyA.vertCount;
			for (int f = 0; f < polyB.vertCount; f++) {
				int fi = (f + 1) % polyB.vertCount;
				if ((equalVertices(tileA.verts, polyA.verts[e], tileB.verts, polyB.verts[fi])
						&& equalVertices(tileA.verts, polyA.verts[ei], tileB.verts, polyB.verts[f]))
						|| (equalVertices(tileA.verts, polyA.verts[e], tileB.verts, polyB.verts[f])
						&& equalVertices(tileA.verts, polyA.verts[ei], tileB.verts, polyB.verts[fi]))) {
					return e;
				}
			}
		}
		return -1;
	}

	public static boolean equalVertices(float[] a, int aPos, float[] b, int bPos) {
		int k = 0;
		while (k < 3) {
			// Coordinates are compared with exact float equality, so positions that differ only by
			// rounding do not match.
			if (a[3 * aPos + k] != b[3 * bPos + k]) return false;
			k++;
		}
		return true;
	}
}
