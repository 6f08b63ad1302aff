/*
 * Keeps one process-wide list of voxel chunks that readers walk by index: getChunkCount first,
 * then getChunk for each index, which returns null instead of throwing if the list shrank in
 * between.
 */
package chunks;

import com.calrarel.game01.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The voxel chunks in the world. Chunks join when they attach to their object and leave when they
 * are removed; the voxel raycast reads them from other threads.
 */
public class ChunkRegistry {
	/**
	 * Copy-on-write, so reads from other threads need no lock, and each add or remove copies the
	 * backing array.
	 */
	private static final List<VoxelChunk> chunks = new CopyOnWriteArrayList<>();

	public static void register(VoxelChunk chunk) {
		if (!chunks.contains(chunk)) chunks.add(chunk);
	}

	public static void unregister(VoxelChunk chunk) {
		chunks.remove(chunk);
	}

	public static int getChunkCount() {
		return chunks.size();
	}

	/**
	 * The chunk at index i, or null when a chunk left since the count was read.
	 */
	public static VoxelChunk getChunk(int i) {
		try {
			return chunks.get(i);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}
}
