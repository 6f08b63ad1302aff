/*
 * Keeps one grid cell's copies of an HPOPV2, spread over chunks whose size is capped by a copy
 * count and a vertex count. addObject fills the first chunk with room or opens a new one with an
 * id from the owner's DataFile. removeObject asks each chunk in turn, and update passes the owner
 * to every chunk so it can follow the owner and rebake. addObject needs the owner, which a loaded
 * region gets only from setOwner.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.HPOPV2;

import com.calrarel.game01.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

import scene.render.ChunkObject;
import scene.render.RenderBatch;

/**
 * The copies of an HPOPV2 within one cell of its grid, in chunks of limited size.
 */
public class Region {
    public Coords coords;
    public List<Chunk> chunks = new ArrayList<>();
    /**
     * Not serialised; a region read from JSON has none until setOwner.
     */
    private transient HPOPV2 owner;

    public Region() {
    }

    public Region(Coords coords, HPOPV2 owner) {
        this.coords = coords;
        this.owner = owner;
    }

    /**
     * Sets the owner, and links the loaded copies with their chunk and region.
     */
    public void setOwner(HPOPV2 owner) {
        this.owner = owner;
        // Loaded copies come without these links. Without them, moving a copy would not mark its
        // chunk, and getIndex would give -1.
        for (Chunk chunk : chunks) {
            for (HPOInstance object : chunk.objects) {
                object.chunk = chunk;
                object.coords = coords;
            }
        }
    }

    public int getChunkCount() {
        return chunks.size();
    }

    public Chunk getChunk(int index) {
        return chunks.get(index);
    }

    /**
     * A new copy at position, in the first chunk with room for it: fewer than maxElements copies
     * and, with it, at most maxVertices vertices of the model. A new chunk is made when none has
     * room.
     */
    public ChunkObject addObject(Vector3 position, int maxElements, int maxVertices) {
        // Sums the vertices of all the model's batches; for example, batches of 200 and 100
        // vertices give 300.
        int modelVertices = 0;
        // The loop runs over a copy so that a change to the owner's list meanwhile does not break
        // it.
        for (RenderBatch batch : new ArrayList<>(owner.getBatches())) {
            modelVertices += batch.getVertex() != null ? batch.getVertex().getVertexCount() : 0;
        }
        Chunk target = null;
        for (Chunk chunk : chunks) {
            int count = chunk.getObjectCount();
            // For example, with maxElements 1000, maxVertices 65535 and a 300-vertex model, a
            // chunk takes 218 copies, since 219 * 300 = 65700 is too many. A model with no
            // vertices is limited only by maxElements.
            if (count < maxElements && (count + 1) * modelVertices <= maxVertices) {
                target = chunk;
                break;
            }
        }
        if (target == null) {
            // The id comes from the data file's counter, which is then raised, so ids stay unique
            // across all regions.
            target = new Chunk(String.valueOf(owner.dataFile.nextChunkId++));
            chunks.add(target);
        }
        HPOInstance object = new HPOInstance(position);
        object.coords = coords;
        target.add(object);
        return object;
    }

    public void removeObject(ChunkObject object) {
        // Stops at the first chunk that held the copy; a copy held by none is ignored.
        for (Chunk chunk : chunks) {
            if (chunk.remove(object)) {
                return;
            }
        }
    }

    /**
     * Keeps the chunks' meshes baked and at the owner's matrix. The copies keep their stored
     * places, also over a terrain.
     */
    public void update(HPOPV2 owner, STerrain terrain) {
        for (Chunk chunk : chunks) {
            chunk.update(owner);
        }
    }

    /**
     * Whether any of the region, with the model's reach (owner.totalHeight) around it, is within
     * distance of the world point.
     */
    public boolean isWithin(HPOPV2 owner, Vector3 point, float distance) {
        float width = owner.getChunkWidth();
        // Cell n spans n - 1 to n widths, so its middle is at n - 0.5 widths; the point is then
        // moved into world space.
        Vector3 center = new Vector3((coords.x - 0.5f) * width, (coords.y - 0.5f) * width, (coords.z - 0.5f) * width);
        owner.gameObject.transform.transformPoint(center);
        // Half the cell's diagonal, scaled with the owner.
        float reach = 0.5f * width * owner.gameObject.transform.getScaleMagnitude() + owner.totalHeight;
        return center.distanceTo2(point) - reach <= distance;
    }
}
