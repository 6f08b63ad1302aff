/*
 * Holds the colliders' meshes in a list that copies itself on every change, so registering and
 * unregistering never clash with a bake that is reading it.
 */
package branevan;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The collision meshes of the static colliders in the world, which the nav-mesh bake reads (see
 * ColliderGeometry). Colliders register here when they attach and leave when they are released.
 */
public class ColliderRegistry {
	private static final List<ColliderMesh> meshes = new CopyOnWriteArrayList<>();

	public static void register(ColliderMesh mesh) {
		meshes.add(mesh);
	}

	public static void unregister(ColliderMesh mesh) {
		// Removes one occurrence, so a mesh registered twice stays listed once.
		meshes.remove(mesh);
	}

	/**
	 * A copy of the registered meshes, so a bake on another thread sees a fixed set.
	 */
	public static List<ColliderMesh> getMeshes() {
		return new ArrayList<>(meshes);
	}
}
