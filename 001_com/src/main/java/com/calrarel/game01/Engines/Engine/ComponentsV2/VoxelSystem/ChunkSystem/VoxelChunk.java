/*
 * Marks an object as one chunk of a voxel world and keeps ChunkRegistry in step with it: attaching
 * registers the chunk and removing unregisters it, each after the base class has handled the
 * event. The mesh is set from outside, and isReady reports whether it has been.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem;

import chunks.ChunkRegistry;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

/**
 * One square chunk of a voxel world on its own object: the mesh built from its blocks, with the
 * object's position as its corner. While it is on an object in the world it is in ChunkRegistry.
 */
public class VoxelChunk extends Component {
	public static final String TYPE_NAME = "VoxelChunk";

	/**
	 * The chunk's mesh; null until it is built.
	 */
	public transient Vertex vertex;
	/**
	 * The side of the chunk in world units along x and z.
	 */
	public int width;

	public VoxelChunk(int width) {
		super(TYPE_NAME);
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Whether the mesh is built.
	 */
	public boolean isReady() {
		return vertex != null;
	}

	@Override
	public void onAttach(GameObject gameObject, boolean editing) {
		super.onAttach(gameObject, editing);
		ChunkRegistry.register(this);
	}

	@Override
	public void onRemove(GameObject gameObject, boolean editing) {
		super.onRemove(gameObject, editing);
		ChunkRegistry.unregister(this);
	}
}
