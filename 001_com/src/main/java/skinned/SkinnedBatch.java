/*
 * prepare takes a snapshot of a mesh's bind positions and normals and rebuilds the bone list.
 * update copies incoming joint matrices into the bones, then rewrites every vertex from the
 * snapshot as the weighted blend of its bones' transforms. Because each update starts from the
 * snapshot, repeated updates never compound. update prepares on its own when handed a different
 * mesh object, so callers need not call prepare first.
 */
package skinned;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;

import java.util.ArrayList;
import java.util.List;

import loading.LoadProgress;
import render.IndexedFloats;

/**
 * Skins a mesh on the CPU. The mesh's positions and normals as first seen are its bind pose; each
 * update writes into the mesh each vertex moved by the skin matrices of its joints, weighted. A
 * vertex has as many joints as the joints buffer holds per vertex, with a weight each.
 */
public class SkinnedBatch {
    /**
     * List position equals Bone.index; update adds bones on demand when a joint index exceeds the
     * list.
     */
    private final List<Bone> bones = new ArrayList<>();
    private Vertex vertex;
    /**
     * Copies taken at prepare; skinning always reads these, never the mesh's current values.
     */
    private float[] bindPositions, bindNormals;

    /**
     * Takes the mesh's bind pose and makes a bone for each of the first jointQuantity joints.
     */
    public void prepare(GameObject object, IndexedFloats[] jointData, Vertex vertex, int jointQuantity, LoadProgress progress) {
        // Cleared first, so a mesh without vertices, joints or weights leaves the batch not ready
        // and stops updates to any earlier mesh. Bones restart at identity.
        this.vertex = null;
        bones.clear();
        for (int i = 0; i < jointQuantity; i++) {
            bones.add(new Bone(i));
        }
        // Vertices, joints and weights are required; normals are optional and are skinned only
        // when present.
        if (vertex != null && vertex.getVertices() != null && vertex.getJoints() != null && vertex.getWeights() != null) {
            bindPositions = vertex.getVertices().toArray();
            bindNormals = vertex.getNormals() != null ? vertex.getNormals().toArray() : null;
            this.vertex = vertex;
        }
        progress.setProgress(1.0f);
    }

    /**
     * Moves the mesh's vertices by the joints' skin matrices (data: the matrix, count: the joint
     * index). The mesh is prepared first when it is not the one prepared.
     */
    public void update(IndexedFloats[] jointData, Vertex vertex, int jointQuantity) {
        if (vertex != this.vertex) {
            // A new mesh gets at least as many bones as joint entries: jointQuantity 20 with 24
            // entries gives 24. A mesh that can't be prepared leaves this.vertex null, so it is
            // checked again on every update and never moved.
            prepare(null, jointData, vertex, Math.max(jointQuantity, jointData == null ? 0 : jointData.length), new LoadProgress());
        }
        if (this.vertex == null || jointData == null) {
            return;
        }
        for (IndexedFloats joint : jointData) {
            // count is the bone index, and the first 16 floats of data are copied into that bone;
            // negative indices are skipped. Bones not named here keep their last matrix.
            if (joint != null && joint.data != null && joint.count >= 0) {
                while (bones.size() <= joint.count) {
                    bones.add(new Bone(bones.size()));
                }
                System.arraycopy(joint.data, 0, bones.get(joint.count).matrix, 0, 16);
            }
        }
        int count = bindPositions.length / 3;
        NativeFloatBuffer joints = vertex.getJoints(), weights = vertex.getWeights();
        // Joints per vertex by integer division: 100 vertices with 400 joint entries give 4. Fewer
        // joint entries than vertices give 0, and then no vertex moves.
        int influences = joints.size() / count;
        NativeFloatBuffer positions = vertex.getVertices(), normals = vertex.getNormals();
        for (int v = 0; v < count; v++) {
            float px = 0, py = 0, pz = 0, nx = 0, ny = 0, nz = 0, total = 0;
            for (int k = 0; k < influences; k++) {
                float weight = weights.get(v * influences + k);
                // Joint indices are stored as floats and truncated here.
                int bone = (int) joints.get(v * influences + k);
                // Zero weights and bones outside the list are skipped and left out of the total.
                if (weight == 0.0f || bone < 0 || bone >= bones.size()) {
                    continue;
                }
                float[] m = bones.get(bone).matrix;
                float x = bindPositions[v * 3], y = bindPositions[v * 3 + 1], z = bindPositions[v * 3 + 2];
                // Column-major: m[12] to m[14] add the translation to points. Normals below use
                // only the upper 3 x 3, so they are not translated.
                px += weight * (m[0] * x + m[4] * y + m[8] * z + m[12]);
                py += weight * (m[1] * x + m[5] * y + m[9] * z + m[13]);
                pz += weight * (m[2] * x + m[6] * y + m[10] * z + m[14]);
                if (bindNormals != null) {
                    x = bindNormals[v * 3];
                    y = bindNormals[v * 3 + 1];
                    z = bindNormals[v * 3 + 2];
                    nx += weight * (m[0] * x + m[4] * y + m[8] * z);
                    ny += weight * (m[1] * x + m[5] * y + m[9] * z);
                    nz += weight * (m[2] * x + m[6] * y + m[10] * z);
                }
                total += weight;
            }
            // A vertex with no usable influence keeps its last written value, not its bind pose.
            if (total == 0.0f) {
                continue;
            }
            // Dividing by the total renormalizes the usable weights. With weights 0.5 and 0.3 and
            // the rest skipped, the total is 0.8, and the position is (0.5 p1 + 0.3 p2) / 0.8.
            positions.set(v * 3, px / total);
            positions.set(v * 3 + 1, py / total);
            positions.set(v * 3 + 2, pz / total);
            if (bindNormals != null && normals != null) {
                // The blended normal is rescaled to unit length; a zero-length result keeps the
                // previous normal.
                float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
                if (length > 0.0f) {
                    normals.set(v * 3, nx / length);
                    normals.set(v * 3 + 1, ny / length);
                    normals.set(v * 3 + 2, nz / length);
                }
            }
        }
        // Called once, after every vertex is written.
        vertex.refresh();
    }

    public Bone getBone(int index) {
        // Throws IndexOutOfBoundsException for an index outside the bone list.
        return bones.get(index);
    }

    public int getBoneCount() {
        return bones.size();
    }

    /**
     * True once a mesh with joints and weights was prepared.
     */
    public boolean isReady() {
        return vertex != null;
    }
}
