/*
 * Bundles a collider's native vertex and index buffers with a transform matrix. It holds the
 * collider only through a weak reference, so this record does not keep the collider alive.
 */
package branevan;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Collider.ColliderComponent;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

import java.lang.ref.WeakReference;

public class ColliderMesh {
		
	/**
	 * Cleared by the garbage collector once nothing else refers to the collider.
	 */
	public WeakReference<ColliderComponent> colliderRef = null;
	public NativeFloatBuffer vertices;
	public FloatHolder matrix;
	public NativeIntBuffer indices;
	
	public ColliderMesh(ColliderComponent collider, NativeFloatBuffer vertices, FloatHolder matrix, NativeIntBuffer indices) {
		this.colliderRef = new WeakReference<>(collider);
		this.vertices = vertices;
		this.matrix = matrix;
		this.indices = indices;
	}
	
	/**
	 * Null once the collider has been collected.
	 */
	public ColliderComponent getCollider() {
		return colliderRef.get();
	}
	
	public FloatHolder getMatrix() {
		return matrix;
	}
	
	public NativeIntBuffer getIndices() {
		return indices;
	}
	
	public NativeFloatBuffer getVertices() {
		return vertices;
	}
	
	/**
	 * Gives the same result as hasCollider.
	 */
	public boolean isColliderAlive() {
		return colliderRef.get() != null;
	}
	
	public boolean hasCollider() {
		return colliderRef.get() != null;
	}
	
}
