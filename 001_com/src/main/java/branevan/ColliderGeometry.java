/*
 * Feeds recast the world-space triangles of the registered colliders. The constructor transforms
 * each mesh's vertices by its matrix, widens a shared bounding box as it goes, and keeps the
 * results as TriMesh objects for meshes() to return. No convex volumes are given.
 */
package branevan;

import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;

import org.recast4j.recast.ConvexVolume;
import org.recast4j.recast.geom.InputGeomProvider;
import org.recast4j.recast.geom.TriMesh;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bake's input geometry: the triangles of collider meshes in world space, each moved by its
 * collider's matrix (column-major, as ColliderMesh.matrix holds it).
 */
public class ColliderGeometry implements InputGeomProvider {
	private final List<TriMesh> meshes = new ArrayList<>();
	private final float[] bmin = { Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE };
	/**
	 * The box starts inverted so the first vertex sets both corners; with no vertices it stays
	 * inverted.
	 */
	private final float[] bmax = { -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };

	/**
	 * The static colliders registered now.
	 */
	public ColliderGeometry() {
		this(ColliderRegistry.getMeshes());
	}

	/**
	 * Meshes whose collider is gone are left out.
	 */
	public ColliderGeometry(List<ColliderMesh> colliders) {
		for (ColliderMesh collider : colliders) {
			if (!collider.hasCollider()) continue;
			final float[] m = collider.getMatrix().values;
			final NativeFloatBuffer local = collider.getVertices();
			final float[] verts = new float[local.size()];
			for (int i = 0; i < verts.length; i += 3) {
				final float x = local.get(i), y = local.get(i + 1), z = local.get(i + 2);
				for (int k = 0; k < 3; k++) {
					// Column-major, so m[12..14] is the translation: with identity rotation and
					// translation (5, 0, 2), the vertex (1, 1, 1) becomes (6, 1, 3).
					verts[i + k] = m[k] * x + m[4 + k] * y + m[8 + k] * z + m[12 + k];
					bmin[k] = Math.min(bmin[k], verts[i + k]);
					bmax[k] = Math.max(bmax[k], verts[i + k]);
				}
			}
			meshes.add(new TriMesh(verts, collider.getIndices().toArray()));
		}
	}

	@Override
	public float[] getMeshBoundsMin() {
		// Returns the array itself, not a copy.
		return bmin;
	}

	@Override
	public float[] getMeshBoundsMax() {
		return bmax;
	}

	@Override
	public Iterable<TriMesh> meshes() {
		return meshes;
	}

	@Override
	public Iterable<ConvexVolume> convexVolumes() {
		return Collections.emptyList();
	}
}
