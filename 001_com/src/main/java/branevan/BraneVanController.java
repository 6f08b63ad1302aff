package branevan;

import com.calrarel.game01.Engines.Engine.BraneVan.NavAgent;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import app.message.Log2;

import base.AgentBase;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import uj.a0_2;
import uj.g0_2;
import uj.k_2;
import uj.m0_2;
import uj.p0_2;
import uj.s0_2;
import uj.s_2;

public class BraneVanController extends AgentBase {
	
	/**
	 * building is a one-at-a-time guard. build and reset claim it with compareAndSet, and a call
	 * made while it is held returns at once without waiting.
	 */
	public final AtomicBoolean building = new AtomicBoolean();
	public final AtomicBoolean limitReached = new AtomicBoolean();
	public uj.v_2 braneVan;
	
	public NavAgent agent = null;

	public BraneVanController(NavAgent agent) {
		this.agent = agent;
	}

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

	public uj.v_2 getBraneVan() {
		if (!isReady()) {
			return null;
		}
		return this.braneVan;
	}

	public final void onBraneVanReady(uj.v_2 braneVan) {

	}

	/**
	 * Returns false for the whole duration of a build, even when a mesh from an earlier build is
	 * still stored.
	 */
	public boolean isReady() {
		if (building.get()) {
			return false;
		}
		return braneVan != null;
	}

	public boolean isLimitReached() {
		return limitReached.get();
	}

	public void build(ik.c_2 input) {
		// Only one build may run at a time; a concurrent call does nothing.
		if (building.compareAndSet(false, true)) {
			try {
				limitReached.set(false);
				final uj.y_2 p = new uj.y_2();                     
    			uj.g_2.w(p.a, input.b());
    			// Tile width and height in world units. For example, 32 cells at a cellSize of
    			// 0.25 gives 8.
    			p.b = agent.tileSize * agent.cellSize;
    			p.c = agent.tileSize * agent.cellSize;
    			p.d = agent.maxTiles;
    			final uj.v_2 braneVan = new uj.v_2(p);

    			final hk.t_2 buildConfig = new hk.t_2(true, agent.tileSize, agent.tileSize,
    					hk.t_2.a(agent.agentRadius, agent.cellSize),
    					hk.u_2.a_2.WATERSHED, agent.cellSize, agent.cellHeight,
						agent.agentMaxSlope, true, true, true, agent.agentHeight, agent.agentRadius,
						agent.agentMaxClimb, agent.getRegionMinArea(), agent.getRegionMergeArea(), agent.edgeMaxLen,
						agent.edgeMaxError, 3, true, agent.detailSampleDist, agent.detailSampleMaxError,
						uj.q0_2.h);

    			final uj.t0_2 tileBuilder = new uj.t0_2();
        		final float[] bmin = input.b(), bmax = input.c();
        		// gridsize gives the tile counts along x and y. Tiles are built column by column,
        		// with x in the outer loop.
        		final int[] gridsize = hk.m_2.c(bmin, bmax, agent.cellSize, agent.tileSize, agent.tileSize);
        		for (int tx = 0; tx < gridsize[0]; ++tx) {
        			for (int ty = 0; ty < gridsize[1]; ++ty) {
        				final hk.q_2 tileContext = new hk.q_2(buildConfig, bmin, bmax, tx, ty);
        				final uj.q_2 tile = tileBuilder.b(input, tileContext, agent.agentHeight, agent.agentRadius, agent.agentMaxClimb, tx, ty, false);
        				// Tiles that come back null are skipped.
        				if (tile != null) {
        					try {
								braneVan.c(tile, 0, 0);
							} catch (BraneVanException e) {
								limitReached.set(true);
								Log2.warn("Limit of " + agent.maxTiles + " has been reached for agent " + agent.getName() + " the BraneVan bake will be incomplete!!");
								onBraneVanReady(braneVan);
								// The mesh is stored before building is cleared, so isReady turns
								// true only once the new mesh is in place.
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
			}
		}
	}

	/**
	 * Returns null when the mesh is not ready, when either endpoint has no valid polygon nearby,
	 * or when either search fails. searchDist is the full width of the search box, so 4 gives
	 * half-extents of 2 on each axis.
	 */
	public Path findPath(Vector3 start, Vector3 end, float searchDist) {
		if (!isReady()) {
			return null;
		}
		                    
		// Accepts every polygon at no cost.
		final m0_2 filter = new m0_2() {
			@Override
			public float b(float[] pa, float[] pb, long curRef, s_2 curFlags, g0_2 curHandle,
					long prevRef, s_2 prevFlags, g0_2 prevHandle, long nextRef, s_2 nextFlags,
					g0_2 nextHandle) {
				return 0f;
			}

			@Override
			public boolean a(long ref, s_2 flags, g0_2 handle) {
				return true;
			}
		};
	
		// A fresh query object is built on every call.
		final a0_2 navQuery = new a0_2(this.braneVan);
		final float[] startFloat = start.toArray();
		final float[] endFloat = end.toArray();
		final float[] extents = new float[]{ searchDist / 2f, searchDist / 2f, searchDist / 2f };
		final p0_2<k_2> startResult = navQuery.j(startFloat, extents, filter);
		final p0_2<k_2> endResult = navQuery.j(endFloat, extents, filter);
		
		final k_2 aPolyPosE0 = startResult.a;
		final k_2 bPolyPosE0 = endResult.a;
		final float[] aPolyPos0 = aPolyPosE0.a();
		final float[] bPolyPos0 = bPolyPosE0.a();
		final long aPolyRef0 = aPolyPosE0.b();
		final long bPolyRef0 = bPolyPosE0.b();
		if (Objects.isNull(aPolyPos0)) {
			return null;
		}
		if (Objects.isNull(bPolyPos0)) {
			return null;
		}
		if (!uj.g_2.I(aPolyPos0)) {
			return null;
		}
		if (!uj.g_2.I(bPolyPos0)) {
			return null;
		}
		if (!braneVan.R(aPolyRef0)) {
			return null;
		}
		if (!braneVan.R(bPolyRef0)) {
			return null;
		}
		final p0_2<List<Long>> queryResult = navQuery.k(aPolyRef0, bPolyRef0, aPolyPos0, bPolyPos0, filter);
		if (queryResult.j()) {
			final List<Long> path = queryResult.a;
			final p0_2<List<s0_2>> searchResult = navQuery.t(startFloat, endFloat, path, path.size(), 1);
		
			if (searchResult.j()) {
				final List<s0_2> straightPath = searchResult.a;
				final Path outPath = new Path();
				for (int i = 0; i < straightPath.size(); i++) {
					final s0_2 pathVertice = straightPath.get(i);
					// Straight-path vertices become points in order, from start to end.
					outPath.addPoint(new Vector3(pathVertice.b()));
				}
				return outPath;
			}
		}
		
		return null;
	}

}
