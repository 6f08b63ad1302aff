/*
 * Builds a convex hull once, in the constructor, from a mesh's packed vertex positions. The same
 * hull points become both a triangle mesh and a JBullet collision shape, and the getters only
 * return these results.
 */
package app.mesh;

import com.bulletphysics.collision.shapes.ConvexHullShape;
import com.bulletphysics.linearmath.convexhull.HullDesc;
import com.bulletphysics.linearmath.convexhull.HullFlags;
import com.bulletphysics.linearmath.convexhull.HullLibrary;
import com.bulletphysics.linearmath.convexhull.HullResult;
import com.bulletphysics.util.ObjectArrayList;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

import javax.vecmath.Vector3f;

/**
 * The convex hull of a mesh, made with JBullet's hull library: as a collision shape and as a mesh
 * of its triangles.
 */
public class ConvexHullBuilder {
    private final Vertex hullVertex = new Vertex();
    private final ConvexHullShape shape;

    public ConvexHullBuilder(Vertex mesh) {
        ObjectArrayList<Vector3f> points = new ObjectArrayList<>();
        for (int i = 0; i < mesh.getVertexCount(); i++) {
            NativeFloatBuffer positions = mesh.getVertices();
            // Positions are packed as x, y, z, so vertex i starts at float i * 3; vertex 2, for
            // example, reads floats 6, 7 and 8.
            points.add(new Vector3f(positions.get(i * 3), positions.get(i * 3 + 1), positions.get(i * 3 + 2)));
        }
        HullResult hull = new HullResult();
        // TRIANGLES asks for the hull as a list of triangles, so the indices come three to a face.
        // Points inside the hull are dropped, so a cube with a centre vertex gives only its 8
        // corners.
        new HullLibrary().createConvexHull(new HullDesc(HullFlags.TRIANGLES, points.size(), points), hull);
        NativeFloatBuffer hullPositions = new NativeFloatBuffer(hull.numOutputVertices * 3);
        for (int i = 0; i < hull.numOutputVertices; i++) {
            Vector3f point = hull.outputVertices.get(i);
            hullPositions.set(i * 3, point.x);
            hullPositions.set(i * 3 + 1, point.y);
            hullPositions.set(i * 3 + 2, point.z);
        }
        // Indices are copied one for one and point into the hull's output vertices, not into the
        // source mesh.
        NativeIntBuffer hullTriangles = new NativeIntBuffer(hull.numIndices);
        for (int i = 0; i < hull.numIndices; i++) {
            hullTriangles.set(i, hull.indices.get(i));
        }
        hullVertex.setVertices(hullPositions);
        hullVertex.setTriangles(hullTriangles);
        shape = new ConvexHullShape(hull.outputVertices);
    }

    /**
     * The hull as a mesh.
     */
    public Vertex getHullVertex() {
        return hullVertex;
    }

    public ConvexHullShape getShape() {
        return shape;
    }
}
