/*
 * Checks meshes at three levels: the .vertex file round trip and its failures, the script-facing
 * VertexBuffers helpers that fill and read a mesh's buffers, and the BufferFactory and native
 * buffers beneath them. quad() builds the shared fixture; the file test saves it, reads it back
 * buffer by buffer, then damages the file in several ways and expects null each time. The script
 * test fills a four-vertex mesh, moves its positions by a column-major matrix and lets apply
 * derive normals. The last test checks conversions between arrays, NIO buffers and native buffers,
 * cursor writes, and a byte store that grows and shrinks.
 */
package com.calrarel.game01.Engines.Engine.Vertex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;
import com.calrarel.game01.Engines.Utils.Variable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import JAVARuntime.OHDataBase;
import JAVARuntime.Point3;
import app.garroza.BufferFactory;
import app.mesh.VertexBuffers;
import app.vertex.VertexLoader;
import dataio.DataFileWriter;

/**
 * Meshes: the .vertex file, the buffers scripts fill and read, and the native buffers under them.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A 2 x 2 square in the xy plane facing +z, its uvs growing with x and y, all colours white.
     */
    public static Vertex quad() {
        Vertex quad = new Vertex();
        // Triangles 0 1 2 and 0 2 3 both wind counter-clockwise seen from +z, matching the
        // normals.
        quad.setVertices(new NativeFloatBuffer(new float[]{-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0}));
        quad.setNormals(new NativeFloatBuffer(new float[]{0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1}));
        quad.setUVs(new NativeFloatBuffer(new float[]{0, 0, 1, 0, 1, 1, 0, 1}));
        quad.setColors(new NativeFloatBuffer(new float[12]));
        // Fills all twelve colour floats, three per vertex, with 1.
        quad.getColors().putRepeated(1, 12);
        quad.setTriangles(new NativeIntBuffer(new int[]{0, 1, 2, 0, 2, 3}));
        return quad;
    }

    @Test
    public void aMeshSavedAsVertexFileIsReadBackAndADamagedFileGivesNull() throws Exception {
        Vertex quad = quad();
        // Set so the round trip can show the flag is saved and restored as well.
        quad.uvPaintPrepared = true;
        File file = folder.newFile("quad.vertex");
        assertTrue(VertexLoader.saveToFile(file, quad));
        List<Float> progress = new ArrayList<>();
        // Progress values are collected so the last one can be checked to be 1, complete.
        Vertex read = VertexLoader.loadFromFile(file, progress::add);
        // The read mesh takes its name from the file name.
        assertEquals("quad.vertex", read.name);
        assertArrayEquals(quad.getVertices().toArray(), read.getVertices().toArray(), 0);
        assertArrayEquals(quad.getNormals().toArray(), read.getNormals().toArray(), 0);
        assertArrayEquals(quad.getUVs().toArray(), read.getUVs().toArray(), 0);
        assertArrayEquals(quad.getColors().toArray(), read.getColors().toArray(), 0);
        assertArrayEquals(quad.getTriangles().toArray(), read.getTriangles().toArray());
        assertTrue(read.uvPaintPrepared);
        assertEquals(1f, progress.get(progress.size() - 1), 0);
        // Tangents were not saved: they are derived along the growing u.
        assertArrayEquals(new float[]{1, 0, 0}, Arrays.copyOf(read.getTangents().toArray(), 3), 1e-6f);
        // Two loads of the same path give the same mesh object, so load caches by path.
        assertSame(VertexLoader.load(file.getPath(), false, false, null), VertexLoader.load(file.getPath(), false, false, null));

        byte[] bytes = Files.readAllBytes(file.toPath());
        // A file cut to half its length reads as null rather than throwing.
        Files.write(file.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        assertNull(VertexLoader.loadFromFile(file, null));
        // Plain text in another mesh format is not accepted either.
        Files.writeString(file.toPath(), "v 0 0 0");
        assertNull(VertexLoader.loadFromFile(file, null));
        // A well-formed data file holding only a vertices block, without the rest saveToFile
        // writes, is refused too.
        DataFileWriter headless = new DataFileWriter();
        headless.open(file);
        headless.writeFloats("vertices", quad.getVertices());
        headless.close();
        assertNull(VertexLoader.loadFromFile(file, null));
        // A file that does not exist also gives null.
        assertNull(VertexLoader.loadFromFile(new File(folder.getRoot(), "none.vertex"), null));
    }

    @Test
    public void scriptValuesFillAMeshThatIsMovedByAMatrixAndGetsSmoothNormals() {
        Vertex mesh = new Vertex();
        mesh.setVertices(new NativeFloatBuffer(new float[]{0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1}));
        // Vector components are cut to ints, 2.9 becoming 2, so the indices are 0 1 2 and 0 3 1.
        VertexBuffers.setIndicesFromRuntimeVectors(List.of(new JAVARuntime.Vector3(0, 1, 2.9f), new JAVARuntime.Vector3(0, 3, 1)), mesh);
        assertArrayEquals(new int[]{0, 1, 2, 0, 3, 1}, VertexBuffers.getIndices(mesh));
        // A Vector2 built from one value uses it for both u and v.
        VertexBuffers.setUvsFromVectors(List.of(new JAVARuntime.Vector2(0.5f, 1), new JAVARuntime.Vector2(2)), mesh);
        assertArrayEquals(new float[]{0.5f, 1, 2, 2}, VertexBuffers.getUvFloats(mesh), 0);
        Variable white = new Variable("c", Variable.Type.String), none = new Variable("d", Variable.Type.String);
        white.vector3_value = new com.calrarel.game01.Engines.Engine.Vector.Vector3(1, 1, 1);
        VertexBuffers.setColorsFromVariables(List.of(none, white), mesh);
        // Two variables give six colour floats, three for each.
        assertArrayEquals(new float[]{1, 1, 1, 0, 0, 0}, VertexBuffers.getColorFloats(mesh), 0);
        // Null tangents leave an empty tangent buffer rather than a null one.
        VertexBuffers.setTangents(null, mesh);
        assertEquals(0, mesh.getTangents().size());

        // Column-major: scale by 2, then move 10 along x, so vertex (1, 0, 0) goes to (12, 0, 0)
        // and the origin to (10, 0, 0).
        float[] moveAndDouble = {2, 0, 0, 0, 0, 2, 0, 0, 0, 0, 2, 0, 10, 0, 0, 1};
        NativeFloatBuffer moved = VertexBuffers.transformPositions(mesh, null, moveAndDouble);
        assertArrayEquals(new float[]{10, 0, 0, 12, 0, 0, 10, 2, 0, 10, 0, 2}, moved.toArray(), 1e-6f);
        // Given the earlier result as target, it writes into that buffer and returns it instead of
        // allocating.
        assertSame(moved, VertexBuffers.transformPositions(mesh, moved, moveAndDouble));
        // transformToNewBuffer yields the same positions in a fresh buffer.
        assertArrayEquals(moved.toArray(), VertexBuffers.transformToNewBuffer(mesh, moveAndDouble).toArray(), 0);

        // Triangle 0 1 2 faces +z and 0 3 1 faces +y: the two vertices they share get the mean.
        mesh.setNormals(null);
        mesh.apply();
        // The mean of (0, 0, 1) and (0, 1, 0), normalised, is (0, h, h) with h = sqrt(0.5); vertex
        // 2 only touches the +z triangle and vertex 3 only the +y one.
        float h = (float) Math.sqrt(0.5);
        assertArrayEquals(new float[]{0, h, h, 0, h, h, 0, 0, 1, 0, 1, 0}, mesh.getNormals().toArray(), 1e-6f);
    }

    @Test
    public void bufferFactoryAndNativeBuffersHoldAndConvertWhatIsPutInThem() {
        FloatBuffer floats = BufferFactory.toFloatBuffer(new float[]{1, 2, 3});
        // The buffer is direct, in native byte order and rewound to position 0.
        assertTrue(floats.isDirect());
        assertEquals(ByteOrder.nativeOrder(), floats.order());
        assertEquals(0, floats.position());
        assertArrayEquals(new float[]{1, 2, 3}, BufferFactory.toNativeFloatBuffer(floats).toArray(), 0);
        assertArrayEquals(new int[]{4, 5}, BufferFactory.toNativeIntBuffer(BufferFactory.toIntBuffer(new int[]{4, 5})).toArray());
        // Int values come out as the same numbers in floats.
        assertArrayEquals(new float[]{7, -1}, BufferFactory.intArrayToNativeFloatBuffer(new int[]{7, -1}).toArray(), 0);
        // Each Point3 gives its three indices in order; Vector2 and Vector3 give two and three
        // floats.
        assertArrayEquals(new int[]{1, 2, 3}, BufferFactory.toIndexBuffer(new Point3[]{new Point3(1, 2, 3)}).buffer.toArray());
        assertArrayEquals(new float[]{0.25f, 0.75f}, BufferFactory.toTexCoordBuffer(new JAVARuntime.Vector2[]{new JAVARuntime.Vector2(0.25f, 0.75f)}).buffer.toArray(), 0);
        assertArrayEquals(new float[]{1, 2, 3}, BufferFactory.toVertexBuffer(new JAVARuntime.Vector3[]{new JAVARuntime.Vector3(1, 2, 3)}).buffer.toArray(), 0);
        float[] source = {1, 2};
        NativeFloatBuffer wrapped = BufferFactory.wrapFloatArray(source);
        // Changing the source after wrapping does not reach the wrapped buffer, so wrapFloatArray
        // copies the array.
        source[0] = 9;
        assertEquals(1f, wrapped.get(0), 0);
        ByteBuffer bytes = BufferFactory.toByteBuffer(new byte[]{1, 2});
        assertEquals(2, bytes.remaining());
        // Null input fails with a runtime exception.
        assertThrows(RuntimeException.class, () -> BufferFactory.toFloatBuffer(null));

        NativeFloatBuffer cursor = BufferFactory.allocateNativeFloatBuffer(4);
        cursor.put(1);
        // put advances a cursor, and position(3) jumps to the last slot, leaving slots 1 and 2 at
        // zero.
        cursor.position(3);
        cursor.put(4);
        assertArrayEquals(new float[]{1, 0, 0, 4}, cursor.toArray(), 0);

        OHDataBase data = new OHDataBase(4);
        data.put(new byte[]{1, 2, 3, 4});
        // Growing by 2 appends zero bytes; shrinking by 3 then leaves {1, 2, 3}, and set
        // overwrites index 0 with 9.
        data.incrementSize(2);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 0, 0}, data.getBytes());
        data.decrementSize(3);
        data.set(0, (byte) 9);
        assertArrayEquals(new byte[]{9, 2, 3}, data.getBytes());
    }
}
