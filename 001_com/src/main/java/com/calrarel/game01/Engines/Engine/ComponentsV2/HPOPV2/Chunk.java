/*
 * Bakes an HPOPV2's copies into one mesh per model batch. On every call, update copies the owner's
 * world matrix into each renderer. When the copies have changed, it snapshots the batches and the
 * copy matrices, bakes on HPOPV2.BAKE_QUEUE and hands the result back through
 * EngineDispatcher.runOnEngine. The dirty and baking flags allow at most one bake per chunk at a
 * time, and lock guards the copy list while copies are added, removed or read for a bake.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.HPOPV2;

import com.calrarel.game01.Engines.Engine.Material.Material;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

import java.util.ArrayList;
import java.util.List;

import engine.EngineDispatcher;
import math.Matrix4;
import scene.render.ChunkObject;
import scene.render.RenderBatch;

/**
 * A group of an HPOPV2's copies within a region, drawn together: for each material of the model,
 * one mesh that holds the model once per copy. The meshes are baked again, in the background,
 * after the copies or the model change; RenderPipeline.Registry hands them to their materials.
 */
public class Chunk {
    /**
     * What draws one material's mesh of the chunk, at the owner's world matrix.
     */
    public static class ChunkRenderer implements Material.Renderer {
        public final Material material;
        public final Vertex vertex;
        /**
         * This is refilled from the owner's world matrix on every update; each copy's own
         * placement is already baked into the vertices.
         */
        public final float[] matrix = new float[16];

        public ChunkRenderer(Material material, Vertex vertex) {
            this.material = material;
            this.vertex = vertex;
        }

        @Override
        public Vertex getVertex() {
            return vertex;
        }

        @Override
        public float[] getRenderMatrix() {
            return matrix;
        }
    }

    /**
     * Guards objects; dirty is set outside it.
     */
    public final transient Object lock = new Object();
    public String id;
    public List<HPOInstance> objects = new ArrayList<>();
    public transient List<ChunkRenderer> renderers = new ArrayList<>();
    /**
     * dirty starts true, so a new or loaded chunk is baked in its first ready update. baking stays
     * true from queueing until the baked renderers are in place.
     */
    private transient boolean dirty = true, baking;

    public Chunk() {
    }

    public Chunk(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public int getObjectCount() {
        return objects.size();
    }

    public ChunkObject getObject(int index) {
        return objects.get(index);
    }

    /**
     * The meshes are baked again in a later update.
     */
    public void invalidate() {
        dirty = true;
    }

    public void add(HPOInstance object) {
        synchronized (lock) {
            // The back link lets the copy mark this chunk dirty when it is moved, rotated or
            // scaled.
            object.chunk = this;
            objects.add(object);
        }
        // The chunk is marked after the lock is released, and the next ready update rebakes it.
        invalidate();
    }

    public boolean remove(ChunkObject object) {
        synchronized (lock) {
            // A copy held by another chunk is left alone, and false tells Region.removeObject to
            // try the next chunk.
            if (!objects.remove(object)) {
                return false;
            }
            ((HPOInstance) object).chunk = null;
        }
        invalidate();
        return true;
    }

    /**
     * Puts the meshes at the owner's matrix, and queues a bake when the chunk changed and the
     * owner's model batches are ready.
     */
    public void update(HPOPV2 owner) {
        float[] world = owner.gameObject.transform.getMatrix();
        // This runs on every call, even without a bake, so the baked meshes follow the owner when
        // it moves.
        for (ChunkRenderer renderer : renderers) {
            System.arraycopy(world, 0, renderer.matrix, 0, 16);
        }
        // No bake starts while nothing has changed, while a bake is running, or while the owner's
        // batches are missing or being rebuilt. dirty stays set, so a later update tries again.
        if (!dirty || baking || !owner.batchesBuilt || owner.rebuilding.get()) {
            return;
        }
        // dirty is cleared before the snapshot, so a change made during the bake sets it again and
        // causes one more bake after this one finishes.
        dirty = false;
        baking = true;
        // The list is copied so the background bake is not affected by later changes to the
        // owner's list.
        final List<RenderBatch> batches = new ArrayList<>(owner.getBatches());
        final List<float[]> matrices = new ArrayList<>();
        synchronized (lock) {
            for (HPOInstance object : objects) {
                // Each matrix is computed now, so the bake uses the copies' placements as they are
                // at this moment.
                matrices.add(object.getMatrix());
            }
        }
        HPOPV2.BAKE_QUEUE.enqueue(new Runnable() {
            @Override
            public void run() {
                final List<ChunkRenderer> baked = bake(batches, matrices);
                EngineDispatcher.runOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        // The swap happens on the engine, and baking is cleared only afterwards,
                        // so no second bake can start before the first one's renderers are in
                        // place.
                        replaceRenderers(baked);
                        baking = false;
                    }
                });
            }
        });
    }

    /**
     * Builds, for each batch, one mesh that holds the batch's model once per matrix. For example,
     * 3 batches and 50 copies give 3 meshes, each with 50 copies of its batch's model.
     */
    private static List<ChunkRenderer> bake(List<RenderBatch> batches, List<float[]> matrices) {
        List<ChunkRenderer> baked = new ArrayList<>();
        for (RenderBatch batch : batches) {
            Vertex model = batch.getVertex();
            // Batches without vertices are skipped, and an empty copy list gives no meshes, so an
            // emptied chunk ends up with no renderers.
            if (model == null || model.getVertices() == null || matrices.isEmpty()) {
                continue;
            }
            Vertex vertex = new Vertex();
            for (float[] matrix : matrices) {
                vertex.append(model, new Matrix4(matrix));
            }
            vertex.build(false, true);
            baked.add(new ChunkRenderer(batch.getMaterial(), vertex));
        }
        return baked;
    }

    /**
     * Draws the new meshes from now on, in place of the old ones.
     */
    public void replaceRenderers(List<ChunkRenderer> baked) {
        // The list object is replaced rather than its contents changed.
        renderers = baked;
    }
}
