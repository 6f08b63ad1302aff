/*
 * Turns one tile of input geometry into detour tile data. recast builds the polygon and detail
 * meshes, and their arrays are passed unchanged into the create parameters together with the agent
 * sizes and the tile coordinates.
 */
package branevan;

import org.recast4j.detour.MeshData;
import org.recast4j.detour.NavMeshBuilder;
import org.recast4j.detour.NavMeshDataCreateParams;
import org.recast4j.recast.PolyMesh;
import org.recast4j.recast.PolyMeshDetail;
import org.recast4j.recast.RecastBuilder;
import org.recast4j.recast.RecastBuilderConfig;
import org.recast4j.recast.geom.InputGeomProvider;

/**
 * Builds one nav-mesh tile: recast voxelizes the tile's part of the geometry into polygons, and
 * detour packs them as tile data for the nav mesh.
 */
public class TileBuilder {

	/**
	 * Returns the tile at config's tile coordinates, or null when nothing walkable lies in it.
	 */
	public MeshData build(InputGeomProvider geom, RecastBuilderConfig config, float agentHeight, float agentRadius, float agentMaxClimb) {
		final RecastBuilder.RecastBuilderResult result = new RecastBuilder().build(geom, config);
		final PolyMesh mesh = result.getMesh();
		// A tile with no polygons is skipped before the detail mesh or the tile data is built.
		if (mesh.npolys == 0) {
			return null;
		}
		final PolyMeshDetail detail = result.getMeshDetail();
		final NavMeshDataCreateParams params = new NavMeshDataCreateParams();
		params.verts = mesh.verts;
		params.vertCount = mesh.nverts;
		params.polys = mesh.polys;
		params.polyAreas = mesh.areas;
		params.polyFlags = mesh.flags;
		params.polyCount = mesh.npolys;
		params.nvp = mesh.nvp;
		params.detailMeshes = detail.meshes;
		params.detailVerts = detail.verts;
		params.detailVertsCount = detail.nverts;
		params.detailTris = detail.tris;
		params.detailTriCount = detail.ntris;
		// The agent sizes go in as given, while cs and ch below give the cell size and cell height
		// of the grid the polygons were built on.
		params.walkableHeight = agentHeight;
		params.walkableRadius = agentRadius;
		params.walkableClimb = agentMaxClimb;
		params.bmin = mesh.bmin;
		params.bmax = mesh.bmax;
		params.cs = config.cfg.cs;
		params.ch = config.cfg.ch;
		params.tileX = config.tileX;
		params.tileZ = config.tileZ;
		// Asks detour to build a bounding-volume tree over the tile's polygons.
		params.buildBvTree = true;
		return NavMeshBuilder.createNavMeshData(params);
	}
}
