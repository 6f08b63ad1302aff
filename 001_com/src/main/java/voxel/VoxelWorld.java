package voxel;

import voxeldata.VoxelChunkData;

/** Interface to be implemented by worlds that wish to use the voxels mesh */
public interface VoxelWorld {
    
	/**
	 * Block type values returned by getBlockType. NullVoxelWorld reports 0 for every block.
	 */
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	
	/** Loads the chunk at the given world chunk coordinates
	 * @param worldX
	 * @param worldZ
	 * @return
	 */
	public VoxelChunkData loadChunk(int worldX, int worldZ);
	
	/** Stores the chunk at the given world chunk coordinates
	 * @param chunkData
	 * @param worldX
	 * @param worldZ
	 */
	public void storeChunk(VoxelChunkData chunkData, int worldX, int worldZ);
    
    /**
     * Returns the type of a block on a given location on a given side.
     * @param tileX tile x position in world.
     * @param tileY tile y position in world.
     * @param tileZ tile z position in world.
     * @param side Side of the block.
     */
    public int getBlockType(int tileX, int tileY, int tileZ, int side);

    /**
     * Returns how tall is terrain at given location.
     * @param x X location of terrain column.
     * @param z Z location of terrain column.
     */
    public int getGroundHeight(int x, int z);
    
    /**
     * Returns whether a particular block should have a side face drawn.
     * @param x X location of the block.
     * @param y Y location of the block.
     * @param z Z location of the block.
     */
    public boolean drawFace(int x, int y, int z);
    
}
