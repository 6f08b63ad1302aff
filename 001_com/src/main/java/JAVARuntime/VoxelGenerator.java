/*
 * Script-side face of the engine voxel generator. Construction links the two both ways, and
 * setListener lets a script replace the generator's world, on the engine thread only.
 */
package JAVARuntime;

import api.ExposedMember;

import voxel.VoxelGeneratorComponent;

@ClassCategory(cat = {"Voxels", "Components"})
public final class VoxelGenerator extends Component {
    @ExposedMember
    public transient VoxelGeneratorComponent instance;

    @ExposedMember
    public VoxelGenerator(VoxelGeneratorComponent instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }

    /**
     * Makes the listener the generator's world.
     */
    @MethodArgs("listener")
    public void setListener(VoxelGeneratorListener listener) {
        Thread.requestEngineThread();
        // The listener is a VoxelWorld, so it is passed straight to setWorld.
        instance.setWorld(listener);
    }
}
