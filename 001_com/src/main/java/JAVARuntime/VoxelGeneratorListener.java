package JAVARuntime;

import voxel.VoxelWorld;

/**
 * Implemented by a script component that supplies the voxel world: the VoxelGenerator on the same
 * object asks it for blocks, ground heights and faces instead of its default world.
 */
public interface VoxelGeneratorListener extends VoxelWorld {
}
