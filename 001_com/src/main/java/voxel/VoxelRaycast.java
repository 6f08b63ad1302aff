package voxel;

import chunks.ChunkRegistry;

import com.calrarel.game01.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.IntStream;

import raycast.RaycastRequest;
import raycast.RaycastResult;

import app.task.BackgroundTask;

public class VoxelRaycast {

	/**
	 * Chunks are processed on parallel stream threads, so each thread needs its own scratch
	 * vector. raycastChunk overwrites it on every call.
	 */
	public static final ThreadLocal<Vector3> scratchVector = new ThreadLocal<Vector3>() {
		@Override
		public Vector3 initialValue() {
			return new Vector3();
		}
	};
	
	public static interface RaycastCallback {
		public void onResult(RaycastResult result);
	}
	
	public static class RaycastAccumulator {
		/**
		 * Parallel chunk tasks add to this list only inside a synchronized block on the list.
		 */
		public final List<RaycastResult> hits = new ArrayList<RaycastResult>();
		public RaycastRequest query;
	}
	
	public static void queryNearestVertex(final Vector3 origin, final Vector3 direction, final float maxDistance, final RaycastCallback callback) {
		
		new BackgroundTask(new BackgroundTask.TaskCallback() {
			@Override
			public Object onBackground(Object context) {
				RaycastAccumulator accumulator = new RaycastAccumulator();
				accumulator.query = new RaycastRequest(origin, direction, maxDistance);
				
				accumulator.hits.clear();
				
				final int chunksCount = ChunkRegistry.getChunkCount();

				AtomicBoolean interrupted = new AtomicBoolean(false);
				
				// Chunks are visited concurrently in no fixed order, so hit order in the list is
				// arbitrary.
				IntStream.range(0, chunksCount).parallel().forEach((i) -> processChunk(interrupted, accumulator, i));
							
				if(accumulator.hits.isEmpty() == false) {
					RaycastResult closest = accumulator.hits.get(0);
					
					for(int i = 1; i < accumulator.hits.size(); i++) {
						RaycastResult other = accumulator.hits.get(i);
						// Using <= means the later of two equally distant hits wins. With list
						// order arbitrary, ties may resolve differently between runs.
						if(other.getDistance() <= closest.getDistance()) {
							closest = other;
						}
					}
					return closest;
				} else {
					return null;
				}
			}
			
			@Override
			public void onEngine(Object context) {
				// With no hits the callback still runs, receiving null.
				if(context != null) {
					callback.onResult((RaycastResult) context);
				} else {
					callback.onResult(null);
				}
			}

			/**
			 * Raycasts a single chunk and stores any hit.
			 * 
			 * @param interrupted  Atomic boolean that is set if an error occurs during parallel traversal
			 * @param accumulator  The accumulator object to store hits into (thread safe)
			 * @param i            The chunk id this thread task should process
			 */
			private void processChunk(AtomicBoolean interrupted, RaycastAccumulator accumulator, int i) {
				try {
					// bail out if instruction to stop was given
					if(interrupted.get()) {
						return;
					}

					VoxelChunk chunk = ChunkRegistry.getChunk(i);
					
					// Missing chunks, chunks not ready, and chunks without vertex data produce no
					// hit.
					if(chunk != null && chunk.isReady()) {
						Vertex mesh = chunk.vertex;
						
						if(mesh != null) {
							RaycastResult result = raycastChunk(accumulator, chunk, mesh);
							if(result != null) {
								synchronized(accumulator.hits) {
									accumulator.hits.add(result);
								}
							}
						}
					}
					
				} catch (Exception ex) { // exceptions are logged, the remaining chunks still run
					ex.printStackTrace();
				} catch (Error ex) { // errors stop further processing
					ex.printStackTrace();
					interrupted.set(true);
				}
				
			}			
		});
	}



    /**
	 * Performs a raycast test on the given chunk
	 *  
	 * @param accumulator  Accumulator object containing the ray query
	 * @param chunk        The chunk being tested
	 * @param mesh         Vertex data of the chunk being tested
	 */
	public static RaycastResult raycastChunk(RaycastAccumulator accumulator, VoxelChunk chunk, Vertex mesh) {
		Vector3 flatOrigin = scratchVector.get();
		
		// This uses the ray origin with y set to 0, so the distance test below is in the x-z plane
		// only.
		flatOrigin.setFromVector(accumulator.query.getRay().getOrigin());
		flatOrigin.setYCoord(0);
		
		
		// The threshold is squared so it can be compared with squared lengths without a square
		// root. For example, maxDistance 100 and width 16 give 116² = 13456.
		float chunkDiagonalDistance = accumulator.query.getMaxDistance() + (float)(chunk.getWidth());
		chunkDiagonalDistance *= chunkDiagonalDistance;
		
		// Each test checks one corner of the chunk's x-z square. The chain short-circuits, so a
		// later corner counts only if every earlier corner was also far enough.
		boolean farA = Vector2.lengthSquared(
			chunk.gameObject.transform.getPositionX() - flatOrigin.getXCoord(), 
			chunk.gameObject.transform.getPositionZ() - flatOrigin.getZCoord()
		) >= chunkDiagonalDistance;

		boolean farB = farA && Vector2.lengthSquared(
			chunk.gameObject.transform.getPositionX() + chunk.getWidth() - flatOrigin.getXCoord(), 
			chunk.gameObject.transform.getPositionZ() - flatOrigin.getZCoord()
		) >= chunkDiagonalDistance;

		boolean farC = farB && Vector2.lengthSquared(
			chunk.gameObject.transform.getPositionX() - flatOrigin.getXCoord(), 
			chunk.gameObject.transform.getPositionZ() + chunk.getWidth() - flatOrigin.getZCoord()
		) >= chunkDiagonalDistance;
		
		boolean farD = farC && Vector2.lengthSquared(
			chunk.gameObject.transform.getPositionX() + chunk.getWidth() - flatOrigin.getXCoord(), 
			chunk.gameObject.transform.getPositionZ() + chunk.getWidth() - flatOrigin.getZCoord()
		) >= chunkDiagonalDistance;
		
	
		if((farA && farB && farC && farD) == false) {
			// ray either intersects or is contained by the bounds
			// (= possible intersection)

			if(mesh.getVertices() != null && mesh.getTriangles() != null) {
				try {
					// Only the closest point on this chunk is requested; the closest across all
					// chunks is chosen afterwards.
					RaycastResult result = mesh.raycast(
						chunk.gameObject.transform, 
						accumulator.query, 
						JAVARuntime.Vertex.RayMode.ClosestPoint
					);
										
					if(result != null) {
						result.setGameObject(chunk.gameObject);

						return result;
					}
				// Just skip the chunk if its data is incomplete
				} catch (NullPointerException e) {}
			}			
		}
		return null;
	}
		
}
