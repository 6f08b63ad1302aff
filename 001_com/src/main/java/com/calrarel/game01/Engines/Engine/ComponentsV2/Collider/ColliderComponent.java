/*
 * Builds a collider mesh for a game object from a ColliderSource and keeps it registered in
 * ColliderRegistry while the object is attached. onAttach runs build for objects that are static
 * and enabled in the hierarchy, then registers any mesh it produced. release undoes the
 * registration. The registered flag keeps onAttach from registering the same object twice.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Collider;

import utils.ObjectUtils;

import math.FloatArrays;

import branevan.ColliderMesh;
import branevan.ColliderRegistry;
import branevan.FloatHolder;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Transform.Transform;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

public class ColliderComponent {
    public transient GameObject gameObject;
    public transient ColliderMesh collider;
    public transient ColliderSource source;
    public boolean registered;
    public String error;

    /**
     * Returns a new, empty component when source is non-null; none of source's fields are carried
     * over.
     */
    public static ColliderComponent createFrom(ColliderComponent source) {
        return source == null ? null : new ColliderComponent();
    }

    public void init(GameObject gameObject, ColliderSource source) {
        this.gameObject = gameObject;
        this.source = source;
        // The new source is already stored here. release only acts when a mesh was both built and
        // registered.
        release();
    }

    /**
     * Needs source to be set. When the source is not ready, or it has no vertex, an error message
     * is stored and any earlier collider is left in place. On success the error is cleared and the
     * mesh is built from the vertex's positions and triangles, with the source matrix held in a
     * 16-float array.
     */
    public final void build() {
        if (!source.isReady()) {
            error = source.getError();
            return;
        }
        Vertex vertex = source.getVertex();
        if (vertex == null) {
            error = "Missing collider model!";
            return;
        }
        NativeFloatBuffer positions = vertex.getVertices();
        NativeIntBuffer indices = vertex.getTriangles();
        float[] matrix = new float[16];
        FloatArrays.copy(source.getMatrix(), matrix);
        this.collider = new ColliderMesh(this, positions, new FloatHolder(matrix), indices);
        error = null;
    }

    public final void release() {
        if (!registered || collider == null)
            return;

        ColliderRegistry.unregister(collider);
        collider = null;
        registered = false;
    }

    public void onAttach(GameObject gameObject, ColliderSource source) {
        this.gameObject = gameObject;
        this.source = source;
        // A failed build leaves registered false, so a later onAttach call tries again.
        if (registered || !ObjectUtils.isEnabledInHierarchy(gameObject))
            return;

        // Only static objects get a collider mesh
        if (gameObject.transform.getMotionType() != Transform.MotionType.STATIC)
            return;

        build();

        if (collider != null) {
            ColliderRegistry.register(collider);
            registered = true;
        }
    }

    public interface ColliderSource {
        boolean isReady();
        Vertex getVertex();
        float[] getMatrix();
        String getError();
    }
}
