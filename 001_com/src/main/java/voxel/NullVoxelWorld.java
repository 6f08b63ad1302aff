package voxel;

import voxeldata.VoxelChunkData;

/** Placeholder voxel world that stores nothing. */
public class NullVoxelWorld implements VoxelWorld {

	/** The default world of every voxel generator. */
	public static final NullVoxelWorld INSTANCE = new NullVoxelWorld();
	
	@Override
	public boolean drawFace(int x, int y, int z) {
		// Only the y == 0 layer reports faces, so this world draws a flat floor and nothing else.
		if (y==0)
			return true;
		else
			return false;
	}

	@Override
	public int getBlockType(int x, int y, int z, int face) {
		// Every block reads as 0, the value of TYPE_0.
		return 0;
	}

	@Override
	public int getGroundHeight(int x, int z) {
		return 0;
	}

	@Override
	public void storeChunk(VoxelChunkData chunkData, int worldX, int worldZ) {
		// nothing is persisted
	}
	/**
	 * This always returns null, so callers must treat null as no stored chunk.
	 */
	@Override
	public VoxelChunkData loadChunk(int worldX, int worldZ) {
		// nothing is persisted
		
		return null;
	}

}
