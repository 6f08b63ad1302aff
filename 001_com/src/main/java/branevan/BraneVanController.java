/*
 * Bakes a tiled navigation mesh from input geometry using the sizes and limits held by a NavAgent,
 * and answers path queries over it. The building flag acts as a lock. build and reset run only if
 * they win a compareAndSet from false to true, and while the flag is set isReady reports false, so
 * getBraneVan and findPath return null. A bake that runs out of tile slots still publishes the
 * partial mesh and sets limitReached. findPath snaps both endpoints to nearby polygons, searches a
 * polygon corridor between them, then straightens it into a Path of corner points.
 */
package branevan;

import com.calrarel.game01.Engines.Engine.BraneVan.NavAgent;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import app.message.EngineLog;

import agents.AgentBase;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.recast4j.detour.DetourCommon;
import org.recast4j.detour.FindNearestPolyResult;
import org.recast4j.detour.MeshData;
import org.recast4j.detour.MeshTile;
import org.recast4j.detour.NavMesh;
import org.recast4j.detour.NavMeshParams;
import org.recast4j.detour.NavMeshQuery;
import org.recast4j.detour.Poly;
import org.recast4j.detour.QueryFilter;
import org.recast4j.detour.Result;
import org.recast4j.detour.StraightPathItem;
import org.recast4j.recast.AreaModification;
import org.recast4j.recast.Recast;
import org.recast4j.recast.RecastBuilderConfig;
import org.recast4j.recast.RecastConfig;
import org.recast4j.recast.RecastConstants;
import org.recast4j.recast.geom.InputGeomProvider;

public class BraneVanController extends AgentBase {
	
	/**
	 * Set while build or reset runs. A second call that arrives meanwhile returns at once and does
	 * nothing, rather than waiting.
	 */
	public final AtomicBoolean building = new AtomicBoolean();
	/**
	 * True after a bake whose tiles outgrew agent.maxTiles. Cleared at the start of every build
	 * and reset.
	 */
	public final AtomicBoolean limitReached = new AtomicBoolean();
	/**
	 * Assigned only after the tile loop ends, and cleared by reset. A build that throws leaves the
	 * earlier mesh, if any, in place.
	 */
	public NavMesh braneVan;
	
	/**
	 * Supplies every size, slope and limit used by build.
	 */
	public NavAgent agent = null;

	public BraneVanController(NavAgent agent) {
		this.agent = agent;
	}

	/**
	 * Skipped entirely if a build currently holds the flag, so the mesh being baked is not
	 * affected.
	 */
	public void reset() {
		if (building.compareAndSet(false, true)) {
			limitReached.set(false);
			onReset();
			braneVan = null;
			building.set(false);
		}
	}

	public final void onReset() {

	}

	/**
	 * Null while a build or reset holds the flag, and before the first bake completes.
	 */
	public NavMesh getBraneVan() {
		if (!isReady()) {
			return null;
		}
		return this.braneVan;
	}

	public final void onBraneVanReady(NavMesh braneVan) {

	}

	public boolean isReady() {
		if (building.get()) {
			return false;
		}
		return braneVan != null;
	}

	public boolean isLimitReached() {
		return limitReached.get();
	}

	/**
	 * Runs on the calling thread and returns silently if another build or reset holds the flag.
	 * Any Exception or Error is printed and swallowed, and building is set back to false.
	 */
	public void build(InputGeomProvider input) {
		if (building.compareAndSet(false, true)) {
			try {
				limitReached.set(false);
				final NavMeshParams p = new NavMeshParams();                     
    			DetourCommon.vCopy(p.orig, input.getMeshBoundsMin());
    			// Tiles are square in world units: cells per tile times cell size, so for example
    			// 32 cells of 0.3 give 9.6.
    			p.tileWidth = agent.tileSize * agent.cellSize;
    			p.tileHeight = agent.tileSize * agent.cellSize;
    			p.maxTiles = agent.maxTiles;
    			// Polygons of up to 3 vertices, as the config below builds them.
    			final NavMesh braneVan = new NavMesh(p, 3);

    			// The last argument marks walkable triangles with area 63, recast's walkable area.
    			final RecastConfig buildConfig = new RecastConfig(true, agent.tileSize, agent.tileSize,
    					RecastConfig.calcBorder(agent.agentRadius, agent.cellSize),
    					RecastConstants.PartitionType.WATERSHED, agent.cellSize, agent.cellHeight,
						agent.agentMaxSlope, true, true, true, agent.agentHeight, agent.agentRadius,
						agent.agentMaxClimb, agent.getRegionMinArea(), agent.getRegionMergeArea(), agent.edgeMaxLen,
						agent.edgeMaxError, 3, true, agent.detailSampleDist, agent.detailSampleMaxError,
						new AreaModification(AreaModification.RC_AREA_FLAGS_MASK));

    			final TileBuilder tileBuilder = new TileBuilder();
        		final float[] bmin = input.getMeshBoundsMin(), bmax = input.getMeshBoundsMax();
        		// gridsize gives the tile counts along x and z. Tiles are built column by column,
        		// with x in the outer loop.
        		final int[] gridsize = Recast.calcTileCount(bmin, bmax, agent.cellSize, agent.tileSize, agent.tileSize);
        		for (int tx = 0; tx < gridsize[0]; ++tx) {
        			for (int tz = 0; tz < gridsize[1]; ++tz) {
        				// Each tile config covers cell column tx, row tz of the grid laid over
        				// bmin..bmax, and reuses the shared buildConfig.
        				final RecastBuilderConfig tileConfig = new RecastBuilderConfig(buildConfig, bmin, bmax, tx, tz);
        				final MeshData tile = tileBuilder.build(input, tileConfig, agent.agentHeight, agent.agentRadius, agent.agentMaxClimb);
        				// A tile that yields no mesh data is skipped, leaving a hole in the grid.
        				if (tile != null) {
        					try {
								braneVan.addTile(tile, 0, 0);
							} catch (RuntimeException e) {
								// recast4j's addTile throws this once all maxTiles tiles are taken.
								limitReached.set(true);
								EngineLog.warn("Limit of " + agent.maxTiles + " has been reached for agent " + agent.getName() + " the BraneVan bake will be incomplete!!");
								// Publishes the mesh as it stands. Tiles later in the loop order
								// are never built.
								onBraneVanReady(braneVan);
								this.braneVan = braneVan;
								building.set(false);
								return;
							}
        				}
        			}
        		}
        		onBraneVanReady(braneVan);
        		this.braneVan = braneVan;
				building.set(false);
				
			} catch(Exception | Error e) {
				e.printStackTrace();
				building.set(false);
			}
		}
	}

	/**
	 * searchDist is the full edge of the box searched around each endpoint; each half-extent is
	 * searchDist / 2, so 4 searches ±2 on every axis. Returns null when no mesh is ready, an
	 * endpoint cannot be snapped, or either search fails.
	 */
	public Path findPath(Vector3 start, Vector3 end, float searchDist) {
		if (!isReady()) {
			return null;
		}
		                    
		// Accepts every polygon at no cost.
		final QueryFilter filter = new QueryFilter() {
			@Override
			public float getCost(float[] pa, float[] pb, long prevRef, MeshTile prevTile, Poly prevPoly,
					long curRef, MeshTile curTile, Poly curPoly, long nextRef, MeshTile nextTile,
					Poly nextPoly) {
				return 0f;
			}

			@Override
			public boolean passFilter(long ref, MeshTile tile, Poly poly) {
				return true;
			}
		};
	
		final NavMeshQuery navQuery = new NavMeshQuery(this.braneVan);
		final float[] startFloat = start.toArray();
		final float[] endFloat = end.toArray();
		final float[] extents = new float[]{ searchDist / 2f, searchDist / 2f, searchDist / 2f };
		final Result<FindNearestPolyResult> startResult = navQuery.findNearestPoly(startFloat, extents, filter);
		final Result<FindNearestPolyResult> endResult = navQuery.findNearestPoly(endFloat, extents, filter);
		
		final FindNearestPolyResult startNearest = startResult.result;
		final FindNearestPolyResult endNearest = endResult.result;
		final float[] startPos = startNearest.getNearestPos();
		final float[] endPos = endNearest.getNearestPos();
		final long startRef = startNearest.getNearestRef();
		final long endRef = endNearest.getNearestRef();
		// Each of these checks ends the query early: a missing or non-finite snapped position, or
		// a reference the query does not accept as a valid polygon under the filter.
		if (Objects.isNull(startPos)) {
			return null;
		}
		if (Objects.isNull(endPos)) {
			return null;
		}
		if (!DetourCommon.vIsFinite(startPos)) {
			return null;
		}
		if (!DetourCommon.vIsFinite(endPos)) {
			return null;
		}
		if (!navQuery.isValidPolyRef(startRef, filter)) {
			return null;
		}
		if (!navQuery.isValidPolyRef(endRef, filter)) {
			return null;
		}
		// Yields the ordered polygon references from the start polygon to the end polygon.
		final Result<List<Long>> queryResult = navQuery.findPath(startRef, endRef, startPos, endPos, filter);
		if (queryResult.succeeded()) {
			final List<Long> path = queryResult.result;
			// Room for the start, the end and one corner at each portal between the path's polygons.
			final Result<List<StraightPathItem>> searchResult = navQuery.findStraightPath(startFloat, endFloat, path, path.size() + 1, 1);
		
			if (searchResult.succeeded()) {
				final List<StraightPathItem> straightPath = searchResult.result;
				final Path outPath = new Path();
				// Corners are copied in order from start to end, each as a new Vector3.
				for (int i = 0; i < straightPath.size(); i++) {
					final StraightPathItem vertex = straightPath.get(i);
					outPath.addPoint(new Vector3(vertex.getPos()));
				}
				return outPath;
			}
		}
		
		return null;
	}

}
