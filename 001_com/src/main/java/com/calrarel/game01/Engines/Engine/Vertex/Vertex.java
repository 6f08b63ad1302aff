/*
 * Holds mesh data in native buffers and keeps a version counter that every setter, append and
 * refresh raises. Cached results such as the bounds, and anything users built from the mesh,
 * compare versions to know when to rebuild. loadObj parses a file into buffers with one vertex per
 * distinct corner, then calls apply to derive normals, tangents and bitangents. Code can also
 * build a mesh through the setters, or through repeated append calls followed by build. raycast
 * and intersect test the triangles in the mesh's local space. addUser and removeUser count
 * renderers and pass the mesh to VertexLoader.unload when the last one leaves.
 */
package com.calrarel.game01.Engines.Engine.Vertex;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Transform.Transform;
import com.calrarel.game01.Engines.Engine.Vector.AABB;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.Vertex.Data.VertexData;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.mesh.VertexBuffers;
import app.vertex.VertexLoader;
import files.FileLoader;
import geometry.BoundsAccumulator;
import math.Matrix4;
import paths.AppPaths;
import raycast.RaycastRequest;
import raycast.RaycastResult;

/**
 * A mesh: per-vertex buffers (xyz positions, normals, tangents and bitangents; uv pairs; xyz
 * colors; joints and weights for skinning) and the triangles, three indices each. Any buffer may
 * be null. The version goes up with every change, so those who built something from the mesh
 * can tell when to build it again. Renderers that draw the mesh are its users; when the last one
 * leaves, the mesh leaves the VertexLoader's cache.
 */
public class Vertex {
    public String name;
    /**
     * The path the mesh was loaded from, as VertexLoader names it; null for a mesh made in code.
     */
    public String filePath;
    public boolean uvPaintPrepared;
    /**
     * True when the buffers changed since the mesh was loaded or saved.
     */
    public boolean modified;
    /**
     * For a skinned mesh, the matrix (column-major) that places its bind pose on the skeleton's
     * root; null when the mesh is in the root's space already.
     */
    public float[] bindMatrix;

    /**
     * Positions, normals, tangents and bitangents hold three floats per vertex, uvs two, and
     * colors are joined three per vertex by append. getVertexCount derives the count from
     * positions alone; calculateTangents and raycast check the uv and normal sizes before use.
     */
    private NativeFloatBuffer vertices, normals, uvs, tangents, bitangents, colors, joints, weights;
    private NativeIntBuffer triangles;
    /**
     * volatile, so a thread reading the version sees the latest count. It is only ever
     * incremented, and getAABB compares it with boundsVersion.
     */
    private volatile int version;
    /**
     * -1 differs from the starting version of 0, so the first getAABB always computes the bounds.
     */
    private int boundsVersion = -1;
    private final AABB aabb = new AABB();
    /**
     * Users are compared by identity rather than equals, so two equal renderers still count
     * separately. The set is synchronized for adds and removes from different threads.
     */
    private final Set<Object> users = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    /**
     * Reads a Wavefront .obj file from the app's assets: positions, texture coordinates and
     * normals, faces of any size split into triangle fans. Missing normals, tangents and
     * bitangents are derived.
     */
    public static Vertex loadObj(String assetPath) {
        // The stream opens under AppPaths.ASSET, and the try block closes it even when parsing
        // throws. An IOException is rethrown unchecked; bad numbers or indices come out of the
        // parser as NumberFormatException or IndexOutOfBoundsException.
        try (InputStream in = FileLoader.openStream(AppPaths.ASSET + assetPath)) {
            Vertex vertex = parseObj(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            // The name is the text after the last slash, or the whole path when it has none,
            // because lastIndexOf gives -1. Example: "models/cube.obj" gives "cube.obj".
            vertex.name = assetPath.substring(assetPath.lastIndexOf('/') + 1);
            vertex.filePath = AppPaths.ASSET + assetPath;
            // The parser never sets tangents, so apply always derives them here, and normals too
            // when the file had none; it also raises the version.
            vertex.apply();
            return vertex;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Vertex parseObj(BufferedReader reader) throws IOException {
        List<float[]> positions = new ArrayList<>(), texCoords = new ArrayList<>(), normalList = new ArrayList<>();
        // Each distinct position/uv/normal triple of the faces becomes one vertex.
        Map<String, Integer> corners = new HashMap<>();
        List<float[]> cornerData = new ArrayList<>();
        List<Integer> indices = new ArrayList<>();
        boolean hasUvs = false, hasNormals = false;
        // Each line is trimmed and split on runs of whitespace, so tabs and repeated spaces parse.
        // An empty line gives an empty parts[0], which falls to default along with comments,
        // groups, materials and any other keyword.
        for (String line; (line = reader.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+");
            switch (parts[0]) {
                case "v":
                    positions.add(new float[]{Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])});
                    break;
                case "vt":
                    // A vt line with only u gets v = 0; any third coordinate is ignored.
                    texCoords.add(new float[]{Float.parseFloat(parts[1]), parts.length > 2 ? Float.parseFloat(parts[2]) : 0.0f});
                    break;
                case "vn":
                    normalList.add(new float[]{Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])});
                    break;
                case "f":
                    int[] face = new int[parts.length - 1];
                    for (int i = 1; i < parts.length; i++) {
                        // The corner text such as "3/1/2" is the key as a whole, so the same
                        // triple in another face reuses its vertex, while "3//2" and "3/1/2"
                        // become different vertices.
                        Integer index = corners.get(parts[i]);
                        if (index == null) {
                            String[] refs = parts[i].split("/");
                            float[] p = positions.get(objIndex(refs[0], positions.size()));
                            // An empty or absent uv or normal reference leaves that part null, as
                            // in "3//2". Such corners get zeros in those slots, but the buffer is
                            // still made once any corner had one.
                            float[] t = refs.length > 1 && !refs[1].isEmpty() ? texCoords.get(objIndex(refs[1], texCoords.size())) : null;
                            float[] n = refs.length > 2 && !refs[2].isEmpty() ? normalList.get(objIndex(refs[2], normalList.size())) : null;
                            hasUvs |= t != null;
                            hasNormals |= n != null;
                            // Each corner is packed as px, py, pz, u, v, nx, ny, nz; the buffer
                            // fill below reads from offsets 0, 3 and 5.
                            cornerData.add(new float[]{p[0], p[1], p[2],
                                    t != null ? t[0] : 0.0f, t != null ? t[1] : 0.0f,
                                    n != null ? n[0] : 0.0f, n != null ? n[1] : 0.0f, n != null ? n[2] : 0.0f});
                            index = cornerData.size() - 1;
                            corners.put(parts[i], index);
                        }
                        face[i - 1] = index;
                    }
                    // Splits the polygon into a fan around its first corner: a quad with corners
                    // 0, 1, 2, 3 gives triangles (0, 1, 2) and (0, 2, 3). A face of fewer than
                    // three corners adds nothing.
                    for (int i = 1; i + 1 < face.length; i++) {
                        indices.add(face[0]);
                        indices.add(face[i]);
                        indices.add(face[i + 1]);
                    }
                    break;
                default:
                    break;
            }
        }
        Vertex vertex = new Vertex();
        int count = cornerData.size();
        NativeFloatBuffer position = new NativeFloatBuffer(count * 3);
        // The uv and normal buffers stay null when no corner referred to one, and apply then
        // derives the normals. Corners without a normal in a file that has some keep zero normals,
        // since apply recomputes only on a size mismatch.
        NativeFloatBuffer uv = hasUvs ? new NativeFloatBuffer(count * 2) : null;
        NativeFloatBuffer normal = hasNormals ? new NativeFloatBuffer(count * 3) : null;
        for (int i = 0; i < count; i++) {
            float[] c = cornerData.get(i);
            for (int k = 0; k < 3; k++) {
                position.set(i * 3 + k, c[k]);
                if (normal != null) normal.set(i * 3 + k, c[5 + k]);
            }
            if (uv != null) {
                uv.set(i * 2, c[3]);
                uv.set(i * 2 + 1, c[4]);
            }
        }
        NativeIntBuffer triangle = new NativeIntBuffer(indices.size());
        for (int i = 0; i < indices.size(); i++) {
            triangle.set(i, indices.get(i));
        }
        // Each setter raises the version, so a freshly parsed mesh already stands at version 4
        // before apply.
        vertex.setVertices(position);
        vertex.setUVs(uv);
        vertex.setNormals(normal);
        vertex.setTriangles(triangle);
        return vertex;
    }

    /**
     * An .obj index counts from 1; a negative one counts back from the last element read.
     */
    private static int objIndex(String text, int count) {
        // Example: with 10 positions read, "1" gives 0, "10" gives 9, and "-1" also gives 9, the
        // last one.
        int index = Integer.parseInt(text);
        return index < 0 ? count + index : index - 1;
    }

    public NativeFloatBuffer getVertices() {
        return vertices;
    }

    /**
     * Every setter stores the buffer as given, with no copy and no size check, and raises the
     * version through setModified.
     */
    public void setVertices(NativeFloatBuffer vertices) {
        this.vertices = vertices;
        setModified(true);
    }

    public NativeFloatBuffer getNormals() {
        return normals;
    }

    public void setNormals(NativeFloatBuffer normals) {
        this.normals = normals;
        setModified(true);
    }

    public NativeFloatBuffer getUVs() {
        return uvs;
    }

    public void setUVs(NativeFloatBuffer uvs) {
        this.uvs = uvs;
        setModified(true);
    }

    public NativeFloatBuffer getTangents() {
        return tangents;
    }

    public void setTangents(NativeFloatBuffer tangents) {
        this.tangents = tangents;
        setModified(true);
    }

    public NativeFloatBuffer getBitangents() {
        return bitangents;
    }

    public void setBitangents(NativeFloatBuffer bitangents) {
        this.bitangents = bitangents;
        setModified(true);
    }

    public NativeFloatBuffer getColors() {
        return colors;
    }

    public void setColors(NativeFloatBuffer colors) {
        this.colors = colors;
        setModified(true);
    }

    public NativeFloatBuffer getJoints() {
        return joints;
    }

    public void setJoints(NativeFloatBuffer joints) {
        this.joints = joints;
        setModified(true);
    }

    public NativeFloatBuffer getWeights() {
        return weights;
    }

    public void setWeights(NativeFloatBuffer weights) {
        this.weights = weights;
        setModified(true);
    }

    public NativeIntBuffer getTriangles() {
        return triangles;
    }

    public void setTriangles(NativeIntBuffer triangles) {
        this.triangles = triangles;
        setModified(true);
    }

    public float[] getBindMatrix() {
        return bindMatrix;
    }

    public int getVertexCount() {
        // Counts whole xyz triples, so a positions buffer of 10 floats reports 3 vertices; no
        // positions means 0.
        return vertices == null ? 0 : vertices.size() / 3;
    }

    public int getTriangleCount() {
        return triangles == null ? 0 : triangles.size() / 3;
    }

    /**
     * Writes the position of vertex index into out.
     */
    public void getPosition(int index, Vector3 out) {
        // No bounds check is made here; index must be below getVertexCount.
        out.set(vertices.get(index * 3), vertices.get(index * 3 + 1), vertices.get(index * 3 + 2));
    }

    public int getVersion() {
        return version;
    }

    /**
     * Marking the mesh modified raises its version.
     */
    public void setModified(boolean modified) {
        // setModified(false) clears the flag without touching the version, so clearing it does not
        // make users rebuild.
        this.modified = modified;
        if (modified) {
            version++;
        }
    }

    /**
     * Tells the users that the mesh was changed in place: its version goes up and its bounds are
     * taken again when next asked for.
     */
    public void refresh() {
        // Once raised, the version differs from boundsVersion, which is what makes the next
        // getAABB recompute.
        version++;
    }

    /**
     * Derives what is missing or out of size: smooth normals from the triangles, then tangents and
     * bitangents.
     */
    public void apply() {
        // A mesh without positions is left as it is, and its version is not raised.
        if (vertices == null) {
            return;
        }
        // Normals are rebuilt only when missing or not one xyz per position; normals of the right
        // size are kept even when stale.
        if (normals == null || normals.size() != vertices.size()) {
            computeNormals();
        }
        // Tangents use the normals, so they come after them; both tangent buffers are rebuilt when
        // either one is missing or the wrong size.
        if (tangents == null || tangents.size() != vertices.size() || bitangents == null || bitangents.size() != vertices.size()) {
            calculateTangents();
        }
        // Comes after the setters have already raised the version, so users see a change even when
        // nothing had to be derived.
        refresh();
    }

    private void computeNormals() {
        // Copies positions and indices out into plain arrays for VertexBuffers; without triangles
        // the indices are null.
        VertexData data = new VertexData(vertices.toArray(), triangles == null ? null : triangles.toArray());
        VertexBuffers.computeFaceNormals(data);
        // When no normals came back, a zero-filled array the size of the positions is used, so
        // afterward the normals always match the positions in size.
        setNormals(new NativeFloatBuffer(data.getNormals() != null ? data.getNormals() : new float[vertices.size()]));
    }

    /**
     * Tangents follow the direction in which u grows across each triangle and bitangents the
     * direction of v, both made perpendicular to the normal. Without uvs any direction
     * perpendicular to the normal is taken.
     */
    public void calculateTangents() {
        // Tangents add up per vertex over every triangle that uses it, so a shared vertex gets the
        // sum of its faces' directions before it is made perpendicular.
        int count = getVertexCount();
        float[] tan = new float[count * 3];
        // The uv pass runs only when uvs cover every vertex; otherwise all tangents stay zero and
        // the fallback below picks an axis.
        if (uvs != null && triangles != null && uvs.size() >= count * 2) {
            for (int t = 0; t + 2 < triangles.size(); t += 3) {
                int a = triangles.get(t), b = triangles.get(t + 1), c = triangles.get(t + 2);
                float e1x = vertices.get(b * 3) - vertices.get(a * 3), e1y = vertices.get(b * 3 + 1) - vertices.get(a * 3 + 1), e1z = vertices.get(b * 3 + 2) - vertices.get(a * 3 + 2);
                float e2x = vertices.get(c * 3) - vertices.get(a * 3), e2y = vertices.get(c * 3 + 1) - vertices.get(a * 3 + 1), e2z = vertices.get(c * 3 + 2) - vertices.get(a * 3 + 2);
                float du1 = uvs.get(b * 2) - uvs.get(a * 2), dv1 = uvs.get(b * 2 + 1) - uvs.get(a * 2 + 1);
                float du2 = uvs.get(c * 2) - uvs.get(a * 2), dv2 = uvs.get(c * 2 + 1) - uvs.get(a * 2 + 1);
                // det is twice the signed area of the triangle in uv space. When it is 0, for
                // instance when all three corners share one uv, the triangle adds nothing.
                float det = du1 * dv2 - du2 * dv1;
                if (det == 0.0f) {
                    continue;
                }
                float r = 1.0f / det;
                // Solves e1 = du1·T + dv1·B and e2 = du2·T + dv2·B for T. Example: e1 = (1,0,0)
                // with du1 = 1, dv1 = 0 and e2 = (0,1,0) with du2 = 0, dv2 = 1 give det = 1 and T
                // = (1,0,0).
                float tx = (e1x * dv2 - e2x * dv1) * r, ty = (e1y * dv2 - e2y * dv1) * r, tz = (e1z * dv2 - e2z * dv1) * r;
                for (int corner : new int[]{a, b, c}) {
                    tan[corner * 3] += tx;
                    tan[corner * 3 + 1] += ty;
                    tan[corner * 3 + 2] += tz;
                }
            }
        }
        float[] bitan = new float[count * 3];
        Vector3 n = new Vector3(), t = new Vector3(), bt = new Vector3();
        for (int i = 0; i < count; i++) {
            // Normals are used only when they cover every vertex; otherwise each vertex is treated
            // as facing +y.
            if (normals != null && normals.size() >= count * 3) {
                n.set(normals.get(i * 3), normals.get(i * 3 + 1), normals.get(i * 3 + 2));
            } else {
                n.set(0.0f, 1.0f, 0.0f);
            }
            // Gram-Schmidt: take out of the tangent its part along the normal.
            float dot = tan[i * 3] * n.getXCoord() + tan[i * 3 + 1] * n.getYCoord() + tan[i * 3 + 2] * n.getZCoord();
            t.set(tan[i * 3] - n.getXCoord() * dot, tan[i * 3 + 1] - n.getYCoord() * dot, tan[i * 3 + 2] - n.getZCoord() * dot);
            if (t.length() < 1.0e-6f) {
                // No uv direction: any axis that is not along the normal gives a perpendicular.
                if (Math.abs(n.getXCoord()) < 0.9f) {
                    // For n = (0,1,0) this gives t = (0,0,-1). When |nx| is 0.9 or more, the first
                    // form would be near zero, so the second one builds t from x and z instead.
                    t.set(0.0f, n.getZCoord(), -n.getYCoord());
                } else {
                    t.set(-n.getZCoord(), 0.0f, n.getXCoord());
                }
            }
            t.normalizeInPlace();
            // The bitangent comes from crossing the normal with the unit tangent, so it is
            // perpendicular to both.
            Vector3.crossInto(n.getXCoord(), n.getYCoord(), n.getZCoord(), t.getXCoord(), t.getYCoord(), t.getZCoord(), bt);
            tan[i * 3] = t.getXCoord();
            tan[i * 3 + 1] = t.getYCoord();
            tan[i * 3 + 2] = t.getZCoord();
            bitan[i * 3] = bt.getXCoord();
            bitan[i * 3 + 1] = bt.getYCoord();
            bitan[i * 3 + 2] = bt.getZCoord();
        }
        // Each setter raises the version, so this adds two to it.
        setTangents(new NativeFloatBuffer(tan));
        setBitangents(new NativeFloatBuffer(bitan));
    }

    /**
     * Takes the axis-aligned bounds of the positions into the AABB.
     */
    public void computeBounds() {
        BoundsAccumulator accumulator = new BoundsAccumulator();
        // Only whole xyz triples are added, and without positions no points are added at all.
        for (int i = 0; vertices != null && i + 2 < vertices.size(); i += 3) {
            accumulator.addPoint(vertices.get(i), vertices.get(i + 1), vertices.get(i + 2));
        }
        accumulator.compute();
        aabb.loadFrom(accumulator);
        // Records which version the bounds match, so getAABB skips the work until the next change.
        boundsVersion = version;
    }

    /**
     * The bounds of the positions, taken again when the mesh changed since they were last taken.
     */
    public AABB getAABB() {
        if (boundsVersion != version) {
            computeBounds();
        }
        // The same AABB object is returned every time and overwritten on recompute, so a caller
        // that keeps it sees later bounds.
        return aabb;
    }

    /**
     * Adds the triangles of other, moved by matrix: positions as points, normals, tangents and
     * bitangents as directions. A buffer that only one of the two meshes has is filled with
     * zeros for the other.
     */
    public void append(Vertex other, Matrix4 matrix) {
        // The counts are taken before any buffer is replaced, because base both offsets the other
        // mesh's indices and marks where its data starts.
        int base = getVertexCount(), added = other.getVertexCount();
        // Positions go through transformPoint, so translation applies. Normals, tangents and
        // bitangents go through transformDirection and are made unit length again, so a scaling
        // matrix does not change their length. Uvs and colors are copied unchanged.
        vertices = concat(vertices, base, other.vertices, added, 3, matrix, true);
        normals = concat(normals, base, other.normals, added, 3, matrix, false);
        tangents = concat(tangents, base, other.tangents, added, 3, matrix, false);
        bitangents = concat(bitangents, base, other.bitangents, added, 3, matrix, false);
        uvs = concat(uvs, base, other.uvs, added, 2, null, false);
        colors = concat(colors, base, other.colors, added, 3, null, false);
        // Example: appending a mesh whose index 2 lands on top of 10 existing vertices stores that
        // index as 12.
        int oldCount = triangles == null ? 0 : triangles.size(), newCount = other.triangles == null ? 0 : other.triangles.size();
        NativeIntBuffer joined = new NativeIntBuffer(oldCount + newCount);
        for (int i = 0; i < oldCount; i++) {
            joined.set(i, triangles.get(i));
        }
        for (int i = 0; i < newCount; i++) {
            joined.set(oldCount + i, other.triangles.get(i) + base);
        }
        triangles = joined;
        // The fields were assigned directly rather than through the setters, so the version is
        // raised only once, here.
        setModified(true);
    }

    /**
     * Returns null only when neither mesh has the buffer. Otherwise the result holds (firstCount +
     * secondCount) * size floats, with zeros wherever a side lacks the buffer or has too few
     * values.
     */
    private static NativeFloatBuffer concat(NativeFloatBuffer first, int firstCount, NativeFloatBuffer second, int secondCount, int size, Matrix4 matrix, boolean points) {
        if (first == null && second == null) {
            return null;
        }
        NativeFloatBuffer joined = new NativeFloatBuffer((firstCount + secondCount) * size);
        for (int i = 0; first != null && i < Math.min(first.size(), firstCount * size); i++) {
            joined.set(i, first.get(i));
        }
        Vector3 v = new Vector3();
        // Stops at the last complete element of second, so a short buffer leaves the rest of its
        // range at zero.
        for (int i = 0; second != null && i < secondCount && (i + 1) * size <= second.size(); i++) {
            int at = (firstCount + i) * size;
            if (matrix == null) {
                for (int k = 0; k < size; k++) {
                    joined.set(at + k, second.get(i * size + k));
                }
                continue;
            }
            // This path reads three floats per element; append passes a matrix only for the size-3
            // buffers.
            v.set(second.get(i * 3), second.get(i * 3 + 1), second.get(i * 3 + 2));
            if (points) {
                matrix.transformPoint(v, v);
            } else {
                matrix.transformDirection(v, v);
                v.normalizeInPlace();
            }
            joined.set(at, v.getXCoord());
            joined.set(at + 1, v.getYCoord());
            joined.set(at + 2, v.getZCoord());
        }
        return joined;
    }

    /**
     * Finishes a mesh put together with append: normals are made again from the triangles when
     * asked, bounds taken when asked, and the users told of the change.
     */
    public void build(boolean recomputeNormals, boolean computeBounds) {
        // Recomputing normals goes through setNormals and raises the version, and refresh raises
        // it once more. computeBounds runs after refresh, so it records the final version and
        // getAABB will not redo it.
        if (recomputeNormals && vertices != null) {
            computeNormals();
        }
        refresh();
        if (computeBounds) {
            computeBounds();
        }
    }

    /**
     * Where the request's ray hits the mesh placed by transform, or null. The point and normal
     * are in the world; distance is along the ray; uv is set when the mesh has uvs.
     */
    public RaycastResult raycast(Transform transform, RaycastRequest request, JAVARuntime.Vertex.RayMode mode) {
        Matrix4 world = new Matrix4(transform.getMatrix());
        // toLocal brings the ray into the mesh's space, so the triangles are tested without moving
        // every vertex; world maps the hit back out.
        Matrix4 toLocal = new Matrix4(transform.getMatrix());
        toLocal.invert();
        // The direction is normalized in the world, so the distance along the local ray (taken
        // by the same affine map) is the world distance.
        Vector3 origin = new Vector3(), direction = new Vector3();
        toLocal.transformPoint(request.getRay().getOrigin(), origin);
        toLocal.transformDirection(request.getRay().getDirection().normalized(), direction);
        // A max distance of 0 or less means no limit. Since nearest starts at the limit, hits
        // beyond it are never taken.
        float nearest = request.getMaxDistance() > 0.0f ? request.getMaxDistance() : Float.MAX_VALUE;
        int hit = -1;
        float hitU = 0.0f, hitV = 0.0f;
        // Keeps the closest hit, and with <= a later triangle at the same distance replaces an
        // earlier one. In AnyPoint mode the first hit in range ends the search, so it need not be
        // the closest.
        for (int t = 0; t + 2 < triangles.size(); t += 3) {
            float[] found = intersect(origin, direction, triangles.get(t), triangles.get(t + 1), triangles.get(t + 2));
            if (found != null && found[0] <= nearest) {
                nearest = found[0];
                hitU = found[1];
                hitV = found[2];
                hit = t;
                if (mode == JAVARuntime.Vertex.RayMode.AnyPoint) {
                    break;
                }
            }
        }
        if (hit < 0) {
            return null;
        }
        RaycastResult result = new RaycastResult();
        result.distance = nearest;
        // The hit point is formed in local space from the local ray and distance, then mapped to
        // the world by the same matrix used for the corners below.
        result.point = new Vector3(origin.getXCoord() + direction.getXCoord() * nearest,
                origin.getYCoord() + direction.getYCoord() * nearest, origin.getZCoord() + direction.getZCoord() * nearest);
        world.transformPoint(result.point, result.point);
        Vector3 a = new Vector3(), b = new Vector3(), c = new Vector3();
        getPosition(triangles.get(hit), a);
        getPosition(triangles.get(hit + 1), b);
        getPosition(triangles.get(hit + 2), c);
        world.transformPoint(a, a);
        world.transformPoint(b, b);
        world.transformPoint(c, c);
        // The normal is taken from the corners' world positions, so it follows the transform's
        // rotation and scale.
        result.normal = Vector3.normal(a, b, c);
        if (uvs != null && uvs.size() >= getVertexCount() * 2) {
            int ia = triangles.get(hit) * 2, ib = triangles.get(hit + 1) * 2, ic = triangles.get(hit + 2) * 2;
            // u weights corner b and v weights corner c, as intersect returns them, which leaves 1
            // - u - v for a. Example: u = v = 0.25 gives half of a's uv plus a quarter each of b's
            // and c's.
            float w = 1.0f - hitU - hitV;
            result.uv = new Vector2(w * uvs.get(ia) + hitU * uvs.get(ib) + hitV * uvs.get(ic),
                    w * uvs.get(ia + 1) + hitU * uvs.get(ib + 1) + hitV * uvs.get(ic + 1));
        }
        return result;
    }

    /**
     * Moller-Trumbore: {distance, u, v} where the ray crosses triangle (a, b, c) in front of its
     * origin, or null.
     */
    private float[] intersect(Vector3 origin, Vector3 direction, int a, int b, int c) {
        float ax = vertices.get(a * 3), ay = vertices.get(a * 3 + 1), az = vertices.get(a * 3 + 2);
        float e1x = vertices.get(b * 3) - ax, e1y = vertices.get(b * 3 + 1) - ay, e1z = vertices.get(b * 3 + 2) - az;
        float e2x = vertices.get(c * 3) - ax, e2y = vertices.get(c * 3 + 1) - ay, e2z = vertices.get(c * 3 + 2) - az;
        float dx = direction.getXCoord(), dy = direction.getYCoord(), dz = direction.getZCoord();
        // p is direction × e2, and det is e1 · p, which is near zero when the ray runs parallel to
        // the triangle's plane. The sign of det is not checked, so both faces of a triangle can be
        // hit.
        float px = dy * e2z - dz * e2y, py = dz * e2x - dx * e2z, pz = dx * e2y - dy * e2x;
        float det = e1x * px + e1y * py + e1z * pz;
        if (Math.abs(det) < 1.0e-12f) {
            return null;
        }
        float inv = 1.0f / det;
        float sx = origin.getXCoord() - ax, sy = origin.getYCoord() - ay, sz = origin.getZCoord() - az;
        // u and v are the barycentric weights of b and c; each range test returns before the next
        // cross product is worked out.
        float u = (sx * px + sy * py + sz * pz) * inv;
        if (u < 0.0f || u > 1.0f) {
            return null;
        }
        float qx = sy * e1z - sz * e1y, qy = sz * e1x - sx * e1z, qz = sx * e1y - sy * e1x;
        float v = (dx * qx + dy * qy + dz * qz) * inv;
        if (v < 0.0f || u + v > 1.0f) {
            return null;
        }
        // The distance is measured in lengths of direction. A negative value lies behind the
        // origin and is rejected, while 0 counts as a hit.
        float distance = (e2x * qx + e2y * qy + e2z * qz) * inv;
        return distance >= 0.0f ? new float[]{distance, u, v} : null;
    }

    public void addUser(Object user) {
        // Adding the same user twice has no effect, so that user counts once toward removal.
        users.add(user);
    }

    /**
     * When the last user leaves, the mesh leaves the VertexLoader's cache.
     */
    public void removeUser(Object user) {
        // Only a remove that actually took a user can unload, so removing an unknown user from an
        // empty set does nothing.
        if (users.remove(user) && users.isEmpty()) {
            VertexLoader.unload(this);
        }
    }
}
