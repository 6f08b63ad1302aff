/*
 * Holds one chunk's block types in a single flat int array, sized from width and height when it is
 * built.
 */
package voxeldata;

/**
 * The stored blocks of one chunk, as a voxel world's loadChunk and storeChunk pass them.
 */
public class VoxelChunkData {
	public final int width, height;
	/**
	 * Block types (VoxelWorld.TYPE_0 to TYPE_5), at index x + z * width + y * width * width.
	 */
	public final int[] blockTypes;

	public VoxelChunkData(int width, int height) {
		this.width = width;
		this.height = height;
		// A width of 16 and a height of 4 give 16 * 16 * 4 = 1024 entries.
		this.blockTypes = new int[width * width * height];
	}
}
