package voxel;

import JAVARuntime.VoxelGenerator;
import JAVARuntime.VoxelGeneratorListener;

import com.calrarel.game01.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import voxeldata.VoxelChunkData;

public class VoxelGeneratorComponent extends Component
{
    public static final String TYPE_NAME = "VoxelGenerator";
    public static final Class componentClass = VoxelGeneratorComponent.class;

    static
    {
        // This runs once when the class loads, so the type is registered before the first instance
        // is created.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName()
            {
                return TYPE_NAME;
            }

            @Override
            public Class getComponentClass()
            {
                return componentClass;
            }
        });
    }

	
	public VoxelWorld world=null;
	public JAVARuntime.Component runtimeComponent;
	
	public VoxelGeneratorComponent() {
		super(TYPE_NAME);
		
		// Passing null stores NullVoxelWorld.INSTANCE, so world starts non-null. Assigning the
		// public field directly bypasses this fallback.
		setWorld(null);
	}

	@Override
	public Component.ComponentType getComponentType() {
		return Component.ComponentType.VoxelGenerator;
	}

	@Override
	public String getTypeName() {
		return TYPE_NAME;
	}

    /** {@inheritDoc} */
    @Override

    public Component clone() {
        // The clone is a fresh component with the default world; neither the world nor the runtime
        // component is copied.
        return new VoxelGeneratorComponent();
    }

	/** Returns whether the side face of a block should be drawn or not
	 * @param x
	 * @param y
	 * @param z
	 * @return
	 */
	public boolean shouldDrawFace(int x,int y, int z){
		// The voxel methods below delegate to world and fail with NullPointerException if the
		// public field was set to null directly.
		return world.drawFace(x, y, z);
	}

    /** Loads the chunk at the indices indexX and indexY.
	 * @param indexX
	 * @param indexY
	 * @return
	 */
	public VoxelChunkData loadWorldChunk(int indexX, int indexY){
		return world.loadChunk(indexX, indexY);
	}

	/** Persists a chunk at the given indices
	 * @param chunkData
	 * @param indexX
	 * @param indexY
	 */
	public void storeWorldChunk(VoxelChunkData chunkData, int indexX, int indexY){
		world.storeChunk(chunkData, indexX, indexY);
	}
	
	/** Returns the block type on the x,y,z coordinates
	 * @param x
	 * @param y
	 * @param z
	 * @param side
	 * @return
	 */
	public int getBlockTypeAt(int x, int y, int z, int side){
		return world.getBlockType(x, y, z, side);
	}
	
	/** Returns the height of the ground on the x,z coordinates provided
	 * @param x
	 * @param z
	 * @return
	 */
	public int getGroundHeightAt(int x, int z){
		return world.getGroundHeight(x, z);
	}

	/**
	 * Returns the voxel world instance.
	 */
	public VoxelWorld getWorld() {
		return world;
	}


	/**
	 * Sets the voxel world instance, falling back to the default world when null.
	 * 
	 * @param world The voxel world instance.
	 */
	public void setWorld(VoxelWorld world) {
		if (world==null)
			this.world = NullVoxelWorld.INSTANCE;
		else 
			this.world = world;
	}

    /** {@inheritDoc} */
    @Override
    public void attachToObject(GameObject go, boolean editing) {
        super.attachToObject(go, editing);

        // if no world set yet, look for a VoxelGeneratorListener instance and register it as the generator's listener
        if (world == NullVoxelWorld.INSTANCE) {
            // The search only runs while the default world is in place, and it stops at the first
            // JavaComponent whose runtime instance is a VoxelGeneratorListener.
            for (int i = 0; i < go.getComponentCount(); i++) {
                Component comp = go.getComponent(i);
                if (comp instanceof JavaComponent) {
                    JAVARuntime.Component runtimeComponent = ((JavaComponent)comp).getRuntimeInstance();

                    if (runtimeComponent != null && runtimeComponent instanceof VoxelGeneratorListener) {
                        VoxelGeneratorListener listener = (VoxelGeneratorListener)runtimeComponent;
                        ((VoxelGenerator)getRuntimeComponent()).setListener(listener);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component runtimeComponent) {
        this.runtimeComponent = runtimeComponent;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if (runtimeComponent == null) {
            // Created lazily and cached, so later calls return the same instance until
            // setRuntimeComponent replaces it.
            runtimeComponent = new VoxelGenerator(this);
        }

        return runtimeComponent;
    }
}
