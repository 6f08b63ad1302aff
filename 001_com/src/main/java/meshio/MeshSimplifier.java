/*
 * Reduces a Vertex mesh in three steps: simplify reads its positions, UVs and triangles into
 * arrays, run collapses edges until the triangle count reaches the target or the passes run out,
 * and toVertex builds a new mesh from what is left. The methods share per-vertex state (position,
 * summed plane quadric, border mark, a slice of triangle references) and per-triangle state
 * (normal, three edge errors plus their least, deleted and dirty flags). compact must run first,
 * because its first call allocates the normals and errors, builds the quadrics and marks the
 * borders. Later calls, every fifth pass and once at the end, drop deleted triangles and rebuild
 * the references.
 */
package meshio;

import com.calrarel.game01.Engines.Engine.Vertex.Vertex;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

import java.util.Arrays;

/**
 * Makes meshes with fewer triangles by collapsing edges, cheapest first by the quadric error of
 * the planes around them (Garland and Heckbert), in passes whose error bound grows as
 * 1e-9 * (pass + 3) ^ aggressiveness. Edges on the open border of the mesh stay where they are.
 */
public final class MeshSimplifier {
    /**
     * This caps the number of passes; run also stops early once enough triangles are gone.
     */
    private static final int PASSES = 100;

    /**
     * Three floats per vertex; a collapse overwrites the kept end with the new point, while the
     * other end keeps its old position and loses its triangles.
     */
    private final float[] pos;
    /**
     * Two floats per vertex, kept only when the source has at least two per vertex and null
     * otherwise; collapses never change them.
     */
    private final float[] uv;
    /**
     * Three vertex indices per triangle; only the first triangleCount triangles are live, and the
     * rest is left over from compaction.
     */
    private int[] tri;
    private int triangleCount;
    /**
     * Per vertex, the ten distinct entries of a symmetric 4x4 plane quadric, in the order a², ab,
     * ac, ad, b², bc, bd, c², cd, d², summed over each plane ax + by + cz + d = 0 added in.
     */
    private final double[][] quadric;
    private final boolean[] border;
    /**
     * Four values per triangle: the collapse error of edges 0-1, 1-2 and 2-0, then the least of
     * the three, which run checks first so it can skip whole triangles.
     */
    private double[] error;
    /**
     * Unit normals from the first compact; compact moves them along with their triangles but does
     * not compute them again.
     */
    private float[] normal;
    /**
     * Per live triangle; dirty marks triangles changed in this pass so they are not collapsed
     * again until the next one, and compact reallocates both arrays.
     */
    private boolean[] deleted, dirty;
    /**
     * Vertex v's references are the refCount[v] entries of refTriangle and refCorner starting at
     * refStart[v].
     */
    private int[] refStart, refCount;
    /**
     * Each reference names a triangle and one of its corners (0 to 2); collapses append new slices
     * at the end and leave the old entries in place until compact.
     */
    private int[] refTriangle = new int[0], refCorner = new int[0];
    private int refSize;

    /**
     * deleted, dirty, normal and error stay null until the first compact.
     */
    private MeshSimplifier(Vertex source) {
        pos = source.getVertices().toArray();
        int vertexCount = pos.length / 3;
        uv = source.getUVs() != null && source.getUVs().size() >= vertexCount * 2 ? source.getUVs().toArray() : null;
        tri = source.getTriangles().toArray();
        triangleCount = tri.length / 3;
        quadric = new double[vertexCount][10];
        border = new boolean[vertexCount];
        refStart = new int[vertexCount];
        refCount = new int[vertexCount];
    }

    /**
     * A new mesh with about quality (0..1) of the triangles of source; normals, tangents and
     * bitangents are derived again.
     */
    public static Vertex simplify(Vertex source, float quality, float aggressiveness) {
        MeshSimplifier simplifier = new MeshSimplifier(source);
        // The target rounds down and never goes below 0; 1000 triangles at quality 0.5 give a
        // target of 500.
        simplifier.run(Math.max(0, (int) (simplifier.triangleCount * quality)), aggressiveness);
        return simplifier.toVertex();
    }

    private void run(int target, float aggressiveness) {
        int removed = 0;
        for (int pass = 0; pass < PASSES && triangleCount - removed > target; pass++) {
            // Every fifth pass, starting with the first, drops deleted triangles; removed restarts
            // at 0 because triangleCount no longer includes them.
            if (pass % 5 == 0) {
                compact(pass == 0);
                removed = 0;
            }
            Arrays.fill(dirty, false);
            // The allowed error grows with each pass; with aggressiveness 7 it is 1e-9 * 3^7 ≈
            // 2.2e-6 at pass 0 and 1e-9 * 8^7 ≈ 2.1e-3 at pass 5.
            double threshold = 1.0e-9 * Math.pow(pass + 3, aggressiveness);
            for (int t = 0; t < triangleCount && triangleCount - removed > target; t++) {
                if (deleted[t] || dirty[t] || error[t * 4 + 3] > threshold) {
                    continue;
                }
                for (int j = 0; j < 3; j++) {
                    if (error[t * 4 + j] >= threshold) {
                        continue;
                    }
                    int i0 = tri[t * 3 + j], i1 = tri[t * 3 + (j + 1) % 3];
                    // An edge that joins a border vertex to an interior one is never collapsed.
                    if (border[i0] != border[i1]) {
                        continue;
                    }
                    double[] p = new double[3];
                    edgeError(i0, i1, p);
                    boolean[] collapse0 = new boolean[refCount[i0]], collapse1 = new boolean[refCount[i1]];
                    // Both ends are checked against the new point, and collapse0 and collapse1
                    // collect the triangles that hold both ends, which the collapse removes.
                    if (flipped(p, i1, i0, collapse0) || flipped(p, i0, i1, collapse1)) {
                        continue;
                    }
                    // i0 is kept and moved to p, and its quadric takes in i1's, so later errors
                    // count the planes around both ends.
                    for (int k = 0; k < 3; k++) {
                        pos[i0 * 3 + k] = (float) p[k];
                    }
                    for (int k = 0; k < 10; k++) {
                        quadric[i0][k] += quadric[i1][k];
                    }
                    // The surviving triangles of both ends are appended as one new slice, which
                    // then becomes i0's references; the old slices of i0 and i1 are left unused.
                    int start = refSize;
                    removed += moveTriangles(i0, i0, collapse0);
                    removed += moveTriangles(i0, i1, collapse1);
                    refStart[i0] = start;
                    refCount[i0] = refSize - start;
                    // Only one edge collapses per triangle per pass.
                    break;
                }
            }
        }
        compact(false);
    }

    /**
     * Points the triangles of v at i0 (those the collapse closes are deleted) and adds them to
     * i0's references; returns how many were deleted.
     */
    private int moveTriangles(int i0, int v, boolean[] collapse) {
        int removed = 0;
        for (int k = 0; k < collapse.length; k++) {
            int t = refTriangle[refStart[v] + k], corner = refCorner[refStart[v] + k];
            if (deleted[t]) {
                continue;
            }
            if (collapse[k]) {
                deleted[t] = true;
                removed++;
                continue;
            }
            // For i0's own triangles this assignment changes nothing, while i1's triangles are
            // re-pointed; errors are computed again in both cases because the corner moved.
            tri[t * 3 + corner] = i0;
            dirty[t] = true;
            triangleErrors(t);
            addRef(t, corner);
        }
        return removed;
    }

    /**
     * True when moving v to p would turn one of its triangles over or make it degenerate;
     * collapse marks the triangles that also hold other, which the collapse closes.
     */
    private boolean flipped(double[] p, int other, int v, boolean[] collapse) {
        for (int k = 0; k < refCount[v]; k++) {
            int t = refTriangle[refStart[v] + k], corner = refCorner[refStart[v] + k];
            if (deleted[t]) {
                continue;
            }
            // id1 and id2 are the other two corners in winding order, so d1 × d2 faces the same
            // way as the triangle.
            int id1 = tri[t * 3 + (corner + 1) % 3], id2 = tri[t * 3 + (corner + 2) % 3];
            // A triangle that holds the other end closes up in the collapse, so it is marked
            // instead of tested.
            if (id1 == other || id2 == other) {
                collapse[k] = true;
                continue;
            }
            double[] d1 = direction(p, id1), d2 = direction(p, id2);
            // A |cos| above 0.999 means the two edges from p are within about 2.6 degrees of
            // parallel, which would leave a sliver.
            if (Math.abs(d1[0] * d2[0] + d1[1] * d2[1] + d1[2] * d2[2]) > 0.999) {
                return true;
            }
            double nx = d1[1] * d2[2] - d1[2] * d2[1], ny = d1[2] * d2[0] - d1[0] * d2[2], nz = d1[0] * d2[1] - d1[1] * d2[0];
            double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
            // The new normal must stay within about 78 degrees (cosine 0.2) of the stored one; a
            // zero cross product, which a zero-length direction also gives, counts as degenerate.
            if (length == 0.0 || (nx * normal[t * 3] + ny * normal[t * 3 + 1] + nz * normal[t * 3 + 2]) / length < 0.2) {
                return true;
            }
        }
        return false;
    }

    private double[] direction(double[] from, int to) {
        double x = pos[to * 3] - from[0], y = pos[to * 3 + 1] - from[1], z = pos[to * 3 + 2] - from[2];
        double length = Math.sqrt(x * x + y * y + z * z);
        return length == 0.0 ? new double[3] : new double[]{x / length, y / length, z / length};
    }

    /**
     * Drops deleted triangles and rebuilds the references; the first time also the quadrics,
     * normals, edge errors and border marks.
     */
    private void compact(boolean first) {
        int kept = 0;
        for (int t = 0; t < triangleCount; t++) {
            // deleted is null only on the first call, when every triangle is kept.
            if (deleted == null || !deleted[t]) {
                System.arraycopy(tri, t * 3, tri, kept * 3, 3);
                if (normal != null) {
                    System.arraycopy(normal, t * 3, normal, kept * 3, 3);
                    System.arraycopy(error, t * 4, error, kept * 4, 4);
                }
                kept++;
            }
        }
        triangleCount = kept;
        deleted = new boolean[triangleCount];
        dirty = new boolean[triangleCount];
        // References are rebuilt by counting sort: count each vertex's uses, turn the counts into
        // start offsets, then fill; counts [2, 1, 3] give starts [0, 2, 3] and 6 slots.
        Arrays.fill(refCount, 0);
        for (int t = 0; t < triangleCount * 3; t++) {
            refCount[tri[t]]++;
        }
        int next = 0;
        for (int v = 0; v < refCount.length; v++) {
            refStart[v] = next;
            next += refCount[v];
            // refCount is reset so the fill loop can use it as each vertex's next free slot.
            refCount[v] = 0;
        }
        refTriangle = new int[next];
        refCorner = new int[next];
        refSize = next;
        for (int t = 0; t < triangleCount; t++) {
            for (int j = 0; j < 3; j++) {
                int v = tri[t * 3 + j], at = refStart[v] + refCount[v]++;
                refTriangle[at] = t;
                refCorner[at] = j;
            }
        }
        // The quadrics are all built before any error, because an edge error needs the planes of
        // every triangle around both of its ends.
        if (first) {
            normal = new float[triangleCount * 3];
            error = new double[triangleCount * 4];
            for (int t = 0; t < triangleCount; t++) {
                planeQuadric(t);
            }
            for (int t = 0; t < triangleCount; t++) {
                triangleErrors(t);
            }
            markBorders();
        }
    }

    /**
     * Adds the plane of triangle t to the quadrics of its corners and keeps its normal.
     */
    private void planeQuadric(int t) {
        int a = tri[t * 3], b = tri[t * 3 + 1], c = tri[t * 3 + 2];
        double e1x = pos[b * 3] - pos[a * 3], e1y = pos[b * 3 + 1] - pos[a * 3 + 1], e1z = pos[b * 3 + 2] - pos[a * 3 + 2];
        double e2x = pos[c * 3] - pos[a * 3], e2y = pos[c * 3 + 1] - pos[a * 3 + 1], e2z = pos[c * 3 + 2] - pos[a * 3 + 2];
        // n is the cross product of two edges taken in the winding order a, b, c.
        double nx = e1y * e2z - e1z * e2y, ny = e1z * e2x - e1x * e2z, nz = e1x * e2y - e1y * e2x;
        double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A degenerate triangle keeps a zero normal and gets d = 0, so the plane it adds is all
        // zeros.
        if (length > 0.0) {
            nx /= length;
            ny /= length;
            nz /= length;
        }
        normal[t * 3] = (float) nx;
        normal[t * 3 + 1] = (float) ny;
        normal[t * 3 + 2] = (float) nz;
        // d puts the plane through corner a, so nx·x + ny·y + nz·z + d is 0 across the triangle.
        double d = -(nx * pos[a * 3] + ny * pos[a * 3 + 1] + nz * pos[a * 3 + 2]);
        double[] plane = {nx * nx, nx * ny, nx * nz, nx * d, ny * ny, ny * nz, ny * d, nz * nz, nz * d, d * d};
        for (int corner : new int[]{a, b, c}) {
            for (int k = 0; k < 10; k++) {
                quadric[corner][k] += plane[k];
            }
        }
    }

    private void triangleErrors(int t) {
        double[] p = new double[3];
        for (int j = 0; j < 3; j++) {
            // Edge j runs from corner j to corner (j + 1) mod 3; the point written into p is not
            // used here.
            error[t * 4 + j] = edgeError(tri[t * 3 + j], tri[t * 3 + (j + 1) % 3], p);
        }
        error[t * 4 + 3] = Math.min(error[t * 4], Math.min(error[t * 4 + 1], error[t * 4 + 2]));
    }

    /**
     * The error of collapsing the edge, and in p the point it collapses to: where the summed
     * quadric is least, or on the border the best of the two ends and their middle.
     */
    private double edgeError(int v1, int v2, double[] p) {
        double[] q = new double[10];
        for (int k = 0; k < 10; k++) {
            q[k] = quadric[v1][k] + quadric[v2][k];
        }
        // det is taken over the upper 3x3 block of the summed quadric; when it is nonzero, the
        // point of least error solves that block against the d column by Cramer's rule.
        double det = det(q, 0, 1, 2, 1, 4, 5, 2, 5, 7);
        // When both ends are on the border, or the block is singular (for example when all the
        // planes are parallel), the candidates below are used instead.
        if (det != 0.0 && !(border[v1] && border[v2])) {
            p[0] = -1.0 / det * det(q, 1, 2, 3, 4, 5, 6, 5, 7, 8);
            p[1] = 1.0 / det * det(q, 0, 2, 3, 1, 5, 6, 2, 7, 8);
            p[2] = -1.0 / det * det(q, 0, 1, 3, 1, 4, 6, 2, 5, 8);
            return vertexError(q, p[0], p[1], p[2]);
        }
        // The candidates are v1, v2 and their midpoint, and the first strictly lowest error wins.
        double best = Double.MAX_VALUE;
        for (int candidate = 0; candidate < 3; candidate++) {
            double x, y, z;
            if (candidate < 2) {
                int v = candidate == 0 ? v1 : v2;
                x = pos[v * 3];
                y = pos[v * 3 + 1];
                z = pos[v * 3 + 2];
            } else {
                x = (pos[v1 * 3] + pos[v2 * 3]) / 2.0;
                y = (pos[v1 * 3 + 1] + pos[v2 * 3 + 1]) / 2.0;
                z = (pos[v1 * 3 + 2] + pos[v2 * 3 + 2]) / 2.0;
            }
            double e = vertexError(q, x, y, z);
            if (e < best) {
                best = e;
                p[0] = x;
                p[1] = y;
                p[2] = z;
            }
        }
        return best;
    }

    private static double vertexError(double[] q, double x, double y, double z) {
        // Evaluates [x y z 1] Q [x y z 1]^T, the summed squared distance to the planes; the
        // off-diagonal terms count twice because Q is symmetric.
        return q[0] * x * x + 2 * q[1] * x * y + 2 * q[2] * x * z + 2 * q[3] * x + q[4] * y * y
                + 2 * q[5] * y * z + 2 * q[6] * y + q[7] * z * z + 2 * q[8] * z + q[9];
    }

    /**
     * The determinant of the 3x3 matrix whose entries are the quadric's values at the indexes.
     */
    private static double det(double[] m, int a11, int a12, int a13, int a21, int a22, int a23, int a31, int a32, int a33) {
        // Uses the rule of Sarrus; for the main block, the indexes 0,1,2 / 1,4,5 / 2,5,7 lay the
        // packed values out as the symmetric 3x3.
        return m[a11] * m[a22] * m[a33] + m[a13] * m[a21] * m[a32] + m[a12] * m[a23] * m[a31]
                - m[a13] * m[a22] * m[a31] - m[a11] * m[a23] * m[a32] - m[a12] * m[a21] * m[a33];
    }

    /**
     * A vertex is on the border when one of its edges belongs to a single triangle.
     */
    private void markBorders() {
        for (int v = 0; v < refCount.length; v++) {
            // Each of v's triangles adds its two other corners, so refCount[v] * 2 bounds the
            // number of distinct neighbours.
            int[] neighbours = new int[refCount[v] * 2];
            int[] uses = new int[refCount[v] * 2];
            int distinct = 0;
            for (int k = 0; k < refCount[v]; k++) {
                int t = refTriangle[refStart[v] + k];
                for (int j = 0; j < 3; j++) {
                    int id = tri[t * 3 + j];
                    if (id == v) {
                        continue;
                    }
                    int found = 0;
                    while (found < distinct && neighbours[found] != id) {
                        found++;
                    }
                    if (found == distinct) {
                        neighbours[distinct++] = id;
                    }
                    // uses counts how many of v's triangles contain the edge to that neighbour.
                    uses[found]++;
                }
            }
            for (int i = 0; i < distinct; i++) {
                // An edge used only once lies on a single triangle, which puts v on an open
                // border; in a closed fan every edge is used twice.
                if (uses[i] == 1) {
                    border[v] = true;
                }
            }
        }
    }

    private void addRef(int triangle, int corner) {
        // Capacity grows to twice the size plus 16, so 0 becomes 16 and 16 becomes 48; copyOf
        // keeps the existing entries.
        if (refSize == refTriangle.length) {
            refTriangle = Arrays.copyOf(refTriangle, refSize * 2 + 16);
            refCorner = Arrays.copyOf(refCorner, refSize * 2 + 16);
        }
        refTriangle[refSize] = triangle;
        refCorner[refSize++] = corner;
    }

    /**
     * The kept triangles with only the vertices they use.
     */
    private Vertex toVertex() {
        int[] remap = new int[pos.length / 3];
        Arrays.fill(remap, -1);
        int used = 0;
        // Vertices are renumbered in order of first use among the kept triangles, so a first
        // triangle (4, 2, 7) maps 4 to 0, 2 to 1 and 7 to 2; a vertex that no triangle uses stays
        // at -1 and is dropped.
        for (int i = 0; i < triangleCount * 3; i++) {
            if (remap[tri[i]] < 0) {
                remap[tri[i]] = used++;
            }
        }
        NativeFloatBuffer positions = new NativeFloatBuffer(used * 3);
        NativeFloatBuffer uvs = uv != null ? new NativeFloatBuffer(used * 2) : null;
        for (int v = 0; v < remap.length; v++) {
            if (remap[v] < 0) {
                continue;
            }
            for (int k = 0; k < 3; k++) {
                positions.set(remap[v] * 3 + k, pos[v * 3 + k]);
            }
            if (uvs != null) {
                uvs.set(remap[v] * 2, uv[v * 2]);
                uvs.set(remap[v] * 2 + 1, uv[v * 2 + 1]);
            }
        }
        NativeIntBuffer triangles = new NativeIntBuffer(triangleCount * 3);
        for (int i = 0; i < triangleCount * 3; i++) {
            triangles.set(i, remap[tri[i]]);
        }
        Vertex vertex = new Vertex();
        vertex.setVertices(positions);
        vertex.setUVs(uvs);
        vertex.setTriangles(triangles);
        vertex.apply();
        return vertex;
    }
}
