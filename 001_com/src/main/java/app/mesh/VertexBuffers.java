/*
 * Moves a Vertex's attribute data (triangle indices, UVs, normals, tangents, bitangents, colors,
 * positions) between its native buffers and plain arrays, runtime or engine vector lists, and
 * Variable lists, and derives transformed positions and per-vertex normals. Each setter replaces
 * the whole attribute buffer, and a null source installs an empty buffer instead of keeping the
 * old one. Getters read buffers back in groups of three, or two for UVs. The transform methods
 * share per-thread Matrix4 and Vector3 scratch objects from the two pools, and computeFaceNormals
 * builds normals by summing face normals with accumulateVector and then rescaling each with
 * normalizeStoredVector.
 */
package app.mesh;

import JAVARuntime.Point3;
import JAVARuntime.Vector2;

import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.Vertex.Data.VertexData;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;
import com.calrarel.game01.Engines.Utils.Variable;

import java.util.ArrayList;
import java.util.List;

import app.garroza.BufferFactory;
import math.Matrix4;
import math.MathUtils;

public class VertexBuffers {
    // = 각 ThreadLocal 변수는 해당 스레드만 접근 가능하도록 보장하여 스레드 간 데이터 공유를 방지한다.
    // = 내부에서 변수가 할당될 때, 해당 스레드를 위한 새 객체가 생성된다.
    // = 각 스레드 별로 Matrix4 객체를 가지고 있고, 이 객체는 해당 스레드에서만 사용 가능.
    public static final ThreadLocal<Matrix4> matrixPool = new ThreadLocal<Matrix4>() {
        @Override
        public Matrix4 initialValue() {
            return new Matrix4();
        }
    };

    /**
     * Per-thread scratch vector; transformPositions and transformToNewBuffer overwrite it for
     * every vertex, so its contents after a call are those of the last transformed position.
     */
    public static final ThreadLocal<Vector3> vectorPool = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    /**
     * A null array clears the triangles to an empty buffer; otherwise the array is handed to
     * BufferFactory.wrapIntArray.
     */
    public static void setIndices(int[] indices, Vertex vertex) {
        if (indices == null) {
            vertex.setTriangles(new NativeIntBuffer(0));
        } else {
            vertex.setTriangles(BufferFactory.wrapIntArray(indices));
        }
    }

    /**
     * Each vector supplies one triangle: x, y and z become three consecutive indices, cast from
     * float to int, which truncates toward zero (2.9 becomes 2). The buffer holds exactly three
     * slots per list entry.
     */
    public static void setIndicesFromRuntimeVectors(List<JAVARuntime.Vector3> vectorList, Vertex vertex) {
        if (vectorList == null) {
            vertex.setTriangles(new NativeIntBuffer(0));
        } else {
            NativeIntBuffer nativeIntBuffer = new NativeIntBuffer(vectorList.size() * 3);
            int indexPoolIndex = 0;
            for (int vectorListIndex = 0; vectorListIndex < vectorList.size(); vectorListIndex++) {
                JAVARuntime.Vector3 vector3 = vectorList.get(vectorListIndex);
                nativeIntBuffer.set(indexPoolIndex++, (int) vector3.instance.getXCoord());
                nativeIntBuffer.set(indexPoolIndex++, (int) vector3.instance.getYCoord());
                nativeIntBuffer.set(indexPoolIndex++, (int) vector3.instance.getZCoord());
            }

            vertex.setTriangles(nativeIntBuffer);
        }
    }

    public static void setIndicesFromEngineVectors(List<com.calrarel.game01.Engines.Engine.Vector.Vector3> vectorList, Vertex vertex) {
        if (vectorList == null) {
            vertex.setTriangles(new NativeIntBuffer(0));
        } else {
            NativeIntBuffer nativeIntBuffer = new NativeIntBuffer(vectorList.size() * 3);
            int indexPoolIndex = 0;
            for (int vectorListIndex = 0; vectorListIndex < vectorList.size(); vectorListIndex++) {
                com.calrarel.game01.Engines.Engine.Vector.Vector3 vector3 = vectorList.get(vectorListIndex);
                nativeIntBuffer.set(indexPoolIndex++, (int) vector3.getXCoord());
                nativeIntBuffer.set(indexPoolIndex++, (int) vector3.getYCoord());
                nativeIntBuffer.set(indexPoolIndex++, (int) vector3.getZCoord());
            }

            vertex.setTriangles(nativeIntBuffer);
        }
    }

    /**
     * Entries whose vector3_value is null are skipped, but the buffer is still sized for every
     * entry, so skipped entries leave unwritten slots at the end rather than gaps: with three
     * variables and a null middle one, slots 0 to 5 are written and slots 6 to 8 are not.
     */
    public static void setIndicesFromVariables(List<Variable> variableList, Vertex vertex) {
        if (variableList == null) {
            vertex.setTriangles(new NativeIntBuffer(0));
        } else {
            NativeIntBuffer nativeIntBuffer = new NativeIntBuffer(variableList.size() * 3);
            int indexPoolIndex = 0;

            for(Variable variable : variableList) {
                Vector3 vector3 = variable.vector3_value;
                if (vector3 != null) {
                    nativeIntBuffer.set(indexPoolIndex++, (int) vector3.getXCoord());
                    nativeIntBuffer.set(indexPoolIndex++, (int) vector3.getYCoord());
                    nativeIntBuffer.set(indexPoolIndex++, (int) vector3.getZCoord());
                }
            }

            vertex.setTriangles(nativeIntBuffer);
        }
    }

    /**
     * Same layout as setIndicesFromRuntimeVectors, reading the coordinates through each point's
     * vector field.
     */
    public static void setIndicesFromPoints(List<Point3> pointList, Vertex vertex) {
        if (pointList == null) {
            vertex.setTriangles(new NativeIntBuffer(0));
        } else {
            NativeIntBuffer nativeIntBuffer = new NativeIntBuffer(pointList.size() * 3);
            int indexPoolIndex = 0;

            for (int pointListIndex = 0; pointListIndex < pointList.size(); pointListIndex++) {
                Point3 point3 = pointList.get(pointListIndex);
                nativeIntBuffer.set(indexPoolIndex++, (int) point3.vector.getXCoord());
                nativeIntBuffer.set(indexPoolIndex++, (int) point3.vector.getYCoord());
                nativeIntBuffer.set(indexPoolIndex++, (int) point3.vector.getZCoord());
            }

            vertex.setTriangles(nativeIntBuffer);
        }
    }

    /**
     * A null array installs an empty UV buffer; otherwise the array goes to
     * BufferFactory.wrapFloatArray.
     */
    public static void setUvs(float[] uvs, Vertex vertex) {
        if (uvs == null) {
            vertex.setUVs(new NativeFloatBuffer(0));
        } else {
            vertex.setUVs(BufferFactory.wrapFloatArray(uvs));
        }
    }

    /**
     * Two floats per entry. The element is checked against both the runtime and the engine Vector2
     * types, so a list holding either is accepted; an element of any other type is skipped and, as
     * with the Variable setters, leaves unwritten slots at the buffer's end.
     */
    public static void setUvsFromVectors(List<Vector2> uvList, Vertex vertex) {
        if (uvList == null) {
            vertex.setUVs(new NativeFloatBuffer(0));
        } else {
            NativeFloatBuffer nativeFloatBuffer = new NativeFloatBuffer(uvList.size() * 2);
            int indexPoolIndex = 0;

            for(int uvListIndex = 0; uvListIndex < uvList.size(); ++uvListIndex) {
                Object o = uvList.get(uvListIndex);
                if (o instanceof Vector2) {
                    Vector2 vector2 = (Vector2)o;
                    nativeFloatBuffer.set(indexPoolIndex++, vector2.instance.getX());
                    nativeFloatBuffer.set(indexPoolIndex++, vector2.instance.getY());
                } else if (o instanceof com.calrarel.game01.Engines.Engine.Vector.Vector2) {
                    com.calrarel.game01.Engines.Engine.Vector.Vector2 engineVector = (com.calrarel.game01.Engines.Engine.Vector.Vector2)o;
                    nativeFloatBuffer.set(indexPoolIndex++, engineVector.getX());
                    nativeFloatBuffer.set(indexPoolIndex++, engineVector.getY());
                }
            }

            vertex.setUVs(nativeFloatBuffer);
        }
    }

    /**
     * Reads vector2_value from each variable; null values are skipped with the same trailing-slot
     * effect as setIndicesFromVariables.
     */
    public static void setUvsFromVariables(List<Variable> variableList, Vertex vertex) {
        if (variableList == null) {
            vertex.setUVs(new NativeFloatBuffer(0));
        } else {
            NativeFloatBuffer nativeFloatBuffer = new NativeFloatBuffer(variableList.size() * 2);
            int bufferIndex = 0;

            for(Variable variable : variableList) {
                com.calrarel.game01.Engines.Engine.Vector.Vector2 vector2 = variable.vector2_value;
                if (vector2 != null) {
                    nativeFloatBuffer.set(bufferIndex++, vector2.getX());
                    nativeFloatBuffer.set(bufferIndex++, vector2.getY());
                }
            }

            vertex.setUVs(nativeFloatBuffer);
        }
    }


    /**
     * Null gives an empty normal buffer; a non-null array is wrapped by BufferFactory.
     */
    public static void setNormals(float[] normals, Vertex vertex) {
        if (normals == null) {
            vertex.setNormals(new NativeFloatBuffer(0));
        } else {
            vertex.setNormals(BufferFactory.wrapFloatArray(normals));
        }
    }

    /**
     * Three floats per vector, copied without casting or normalizing, so the stored normals keep
     * whatever length the caller gave them.
     */
    public static void setNormalsFromRuntimeVectors(List<JAVARuntime.Vector3> vectorList, Vertex vertex) {
        if (vectorList == null) {
            vertex.setNormals(new NativeFloatBuffer(0));
        } else {
            NativeFloatBuffer nativeFloatBuffer = new NativeFloatBuffer(vectorList.size() * 3);
            int bufferIndex = 0;

            for(int vectorIndex = 0; vectorIndex < vectorList.size(); ++vectorIndex) {
                JAVARuntime.Vector3 vector3 = vectorList.get(vectorIndex);
                nativeFloatBuffer.set(bufferIndex++, vector3.instance.getXCoord());
                nativeFloatBuffer.set(bufferIndex++, vector3.instance.getYCoord());
                nativeFloatBuffer.set(bufferIndex++, vector3.instance.getZCoord());
            }

            vertex.setNormals(nativeFloatBuffer);
        }
    }

    public static void setNormalsFromEngineVectors(List<Vector3> vectorList, Vertex vertex) {
        if (vectorList == null) {
            vertex.setNormals(new NativeFloatBuffer(0));
        } else {
            NativeFloatBuffer nativeFloatBuffer = new NativeFloatBuffer(vectorList.size() * 3);
            int bufferIndex = 0;

            for (int vectorIndex = 0; vectorIndex < vectorList.size(); ++vectorIndex) {
                Vector3 vector3 = vectorList.get(vectorIndex);
                nativeFloatBuffer.set(bufferIndex++, vector3.getXCoord());
                nativeFloatBuffer.set(bufferIndex++, vector3.getYCoord());
                nativeFloatBuffer.set(bufferIndex++, vector3.getZCoord());
            }

            vertex.setNormals(nativeFloatBuffer);
        }
    }

    /**
     * Null vector3_value entries are skipped, so the written normals are packed at the front and
     * the last three slots per skipped entry stay unwritten.
     */
    public static void setNormalsFromVariables(List<Variable> variableList, Vertex vertex) {
        if (variableList == null) {
            vertex.setNormals(new NativeFloatBuffer(0));
        } else {
            NativeFloatBuffer nativeFloatBuffer = new NativeFloatBuffer(variableList.size() * 3);
            int bufferIndex = 0;

            for(Variable variable : variableList) {
                Vector3 vector3 = variable.vector3_value;
                if (vector3 != null) {
                    nativeFloatBuffer.set(bufferIndex++, vector3.getXCoord());
                    nativeFloatBuffer.set(bufferIndex++, vector3.getYCoord());
                    nativeFloatBuffer.set(bufferIndex++, vector3.getZCoord());
                }
            }

            vertex.setNormals(nativeFloatBuffer);
        }
    }

    /**
     * Null gives an empty tangent buffer; a non-null array is wrapped by BufferFactory.
     */
    public static void setTangents(float[] floats, Vertex vertex) {
        if (floats == null) {
            vertex.setTangents(new NativeFloatBuffer(0));
        } else {
            vertex.setTangents(BufferFactory.wrapFloatArray(floats));
        }
    }

    /**
     * Accepts both runtime and engine Vector3 elements; any other element is skipped and shifts
     * the following tangents forward by three slots.
     */
    public static void setTangentsFromRuntimeVectors(List<JAVARuntime.Vector3> vectorList, Vertex vertex) {
        if (vectorList == null) {
            vertex.setTangents(new NativeFloatBuffer(0));
        } else {
            NativeFloatBuffer nativeFloatBuffer = new NativeFloatBuffer(vectorList.size() * 3);
            int bufferIndex = 0;

            for (int vectorIndex = 0; vectorIndex < vectorList.size(); ++vectorIndex) {
                Object vector = vectorList.get(vectorIndex);
                if (vector instanceof JAVARuntime.Vector3) {
                    JAVARuntime.Vector3 vector3 = (JAVARuntime.Vector3) vector;
                    nativeFloatBuffer.set(bufferIndex++, vector3.instance.getXCoord());
                    nativeFloatBuffer.set(bufferIndex++, vector3.instance.getYCoord());
                    nativeFloatBuffer.set(bufferIndex++, vector3.instance.getZCoord());
                } else if (vector instanceof Vector3) {
                    Vector3 engineVector = (Vector3) vector;
                    nativeFloatBuffer.set(bufferIndex++, engineVector.getXCoord());
                    nativeFloatBuffer.set(bufferIndex++, engineVector.getYCoord());
                    nativeFloatBuffer.set(bufferIndex++, engineVector.getZCoord());
                }
            }

            vertex.setTangents(nativeFloatBuffer);
        }
    }

    /**
     * The caller's targetBuffer is reused only when its size equals the position buffer's size;
     * otherwise a new buffer is allocated, so callers must keep the returned buffer rather than
     * assume theirs was filled. The loop runs getVertexCount times, reading each position into the
     * pooled vector, transforming it in place and appending it.
     */
    public static NativeFloatBuffer transformPositions(Vertex vertex,NativeFloatBuffer targetBuffer,float[] transform){
        if (targetBuffer == null || targetBuffer.size() != vertex.getVertices().size()) {
            targetBuffer = new NativeFloatBuffer(vertex.getVertices().size());
        }
        // The pooled matrix is the same object for every call on this thread, so nothing else on
        // this thread may use matrixPool while this method runs or its values would be replaced
        // mid-loop.
        Matrix4 matrix = matrixPool.get();  // 사용 (ThreadLocal)
        matrix.setValues(transform);
        Vector3 vector3 = vectorPool.get();  // Vector3 객체를 가져옴
        // put advances the buffer position, so writing must start at 0 even when an old
        // targetBuffer is reused.
        targetBuffer.position(0);  // 버퍼의 시작 위치로 설정

        // 각 vertex에 대해 변환 적용
        for (int vertexIndex = 0; vertexIndex < vertex.getVertexCount(); vertexIndex++) {
            // vertex로부터 Vector3 값을 가져옴
            vertex.getPosition(vertexIndex, vector3);  // vertex로부터 위치 데이터를 가져옴
            // 변환 행렬 곱하기
            matrix.transformPoint(vector3, vector3);  // 변환 행렬을 적용
            targetBuffer.put(vector3);
        }

        // Rewound again so whoever reads the returned buffer starts at the first transformed
        // coordinate.
        targetBuffer.position(0);
        return targetBuffer;
    }


    /**
     * Adds the vector into the three floats of slot index, at offsets index * 3, +1 and +2; index
     * 2 touches elements 6, 7 and 8. The array must hold at least index * 3 + 3 floats or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static void accumulateVector(float[] vectorList, int index, Vector3 vector3) {
        int ptr = 0 + index * 3;
        int pos = ptr + 0;
        vectorList[pos] += vector3.getXCoord();
        pos = ptr + 1;
        vectorList[pos] += vector3.getYCoord();
        pos = ptr + 2;
        vectorList[pos] += vector3.getZCoord();
    }

    /**
     * Inverse layout of accumulateVector: copies the three floats at index * 3 into vector3,
     * overwriting its previous contents.
     */
    public static void loadVector(float[] vectorList, int index, Vector3 vector3) {
        int ptr = 0 + index * 3;
        int pos = ptr + 0;
        vector3.setXCoord(vectorList[pos]);
        pos = ptr + 1;
        vector3.setYCoord(vectorList[pos]);
        pos = ptr + 2;
        vector3.setZCoord(vectorList[pos]);
    }
    /**
     * Arrays with fewer than two entries make the method return without touching data's normals.
     * The normal array has the same length as the position array, giving one normal per position.
     * Each triangle's face normal is added to all three of its corners, so a vertex shared by
     * several faces ends with the sum of their normals, which the second loop then rescales.
     */
    public static void computeFaceNormals(VertexData data) {
        float[] vertices = data.getVertices();
        int[] indices = data.getIndices();
        if (vertices == null || vertices.length < 2)
            return;
        if (indices == null || indices.length < 2)
            return;
        int s = vertices.length;
        float[] normals = new float[s];
        Vector3 a_v = new Vector3();
        Vector3 b_v = new Vector3();
        Vector3 c_v = new Vector3();
        Vector3 ab_v = new Vector3();
        // Reads indices three at a time; a leftover of one or two indices, or an index pointing
        // past the positions, raises an IndexOutOfBoundsException.
        for (int i = 0; i < indices.length; i += 3) {
            try {
                int ia = indices[i + 0];
                int ib = indices[i + 1];
                int ic = indices[i + 2];
                loadVector(vertices, ia, a_v);
                loadVector(vertices, ib, b_v);
                loadVector(vertices, ic, c_v);
                // The face normal of a, b and c is written into ab_v, which is then added at each
                // of the three corner slots.
                Vector3.normal(a_v, b_v, c_v, ab_v);
                accumulateVector(normals, ia, ab_v);
                accumulateVector(normals, ib, ab_v);
                accumulateVector(normals, ic, ab_v);
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
                break;
            }
        }
        // s / 3 is the number of normals; with 9 position floats, slots 0, 1 and 2 are normalized.
        // ab_v is reused as scratch, since the accumulation loop is finished.
        for (int i = 0; i < s / 3; ++i) {
            try {
                normalizeStoredVector(normals, i, ab_v);
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
                break;
            }
        }
        // Set even when the loops stopped early, so a bad index still yields partial normals
        // instead of leaving the old ones.
        data.setNormals(normals);
    }

    /**
     * Same transform as transformPositions, but always into a freshly allocated buffer sized to
     * the position buffer; it shares the per-thread matrix and vector from the pools.
     */
    public static NativeFloatBuffer transformToNewBuffer(Vertex vertex,float[] transform) {
        NativeFloatBuffer transformedBuffer = new NativeFloatBuffer(vertex.getVertices().size());
        transformedBuffer.position(0);
        Matrix4 matrix = matrixPool.get();
        matrix.setValues(transform);
        Vector3 vector3 = vectorPool.get();

        for (int vertexIndex = 0; vertexIndex < vertex.getVertexCount(); vertexIndex++) {
            vertex.getPosition(vertexIndex, vector3);
            matrix.transformPoint(vector3, vector3);
            transformedBuffer.put(vector3);
        }
        // Rewound so reading the returned buffer starts at the first coordinate rather than after
        // the last write.
        transformedBuffer.position(0);
        return transformedBuffer;
    }

    public static ArrayList<Vector3> getIndexVectors(Vertex vertex) {
        return MathUtils.toIndexVector3List(vertex.getTriangles());
    }

    public static int[] getIndices(Vertex vertex) {
        return vertex.getTriangles().toArray();
    }

    public static float[] getNormalFloats(Vertex vertex) {
        return vertex.getNormals().toArray();
    }

    /**
     * Each group of three normal floats becomes a new runtime Vector3, so the list has one entry
     * per stored normal.
     */
    public static List<JAVARuntime.Vector3> getNormalVectorList(Vertex vertex) {
        List<JAVARuntime.Vector3> vectors = new ArrayList<>();
        NativeFloatBuffer buffer = vertex.getNormals();

        // Reads in groups of three, so the normal buffer size is expected to be a multiple of 3.
        for(int i = 0; i < buffer.size(); i += 3) {
            vectors.add(new JAVARuntime.Vector3(buffer.get(i + 0), buffer.get(i + 1), buffer.get(i + 2)));
        }
        return vectors;
    }

    public static ArrayList<com.calrarel.game01.Engines.Engine.Vector.Vector3> getColorVectors(Vertex vertex) {
        return MathUtils.toVector3List(vertex.getColors());
    }

    public static float[] getColorFloats(Vertex vertex) {
        return vertex.getColors().toArray();
    }

    /**
     * Same grouping as getNormalVectorList: every three color floats become one runtime Vector3.
     */
    public static List<JAVARuntime.Vector3> getColorVectorList(Vertex vertex) {
        List<JAVARuntime.Vector3> vectors = new ArrayList<>();
        NativeFloatBuffer buffer = vertex.getColors();

        for(int i = 0; i < buffer.size(); i += 3) {
            vectors.add(new JAVARuntime.Vector3(buffer.get(i + 0), buffer.get(i + 1), buffer.get(i + 2)));
        }

        return vectors;
    }

    public static ArrayList<com.calrarel.game01.Engines.Engine.Vector.Vector2> getUvVectors(Vertex vertex) {
        return MathUtils.toVector2List(vertex.getUVs());
    }

    /**
     * Inverse of setIndicesFromRuntimeVectors: each triangle's three indices become the x, y and z
     * of one runtime Vector3.
     */
    public static List<JAVARuntime.Vector3> getIndexVectorList(Vertex vertex) {
        List<JAVARuntime.Vector3> vectors = new ArrayList<>();
        NativeIntBuffer buffer = vertex.getTriangles();

        for(int i = 0; i < buffer.size(); i += 3) {
            vectors.add(new JAVARuntime.Vector3(buffer.get(i + 0), buffer.get(i + 1), buffer.get(i + 2)));
        }

        return vectors;
    }

    public static float[] getUvFloats(Vertex vertex) {
        return vertex.getUVs().toArray();
    }

    /**
     * Groups the UV floats in pairs, one runtime Vector2 per UV.
     */
    public static List<Vector2> getUvVectorList(Vertex vertex) {
        List<Vector2> vectors = new ArrayList<>();
        NativeFloatBuffer buffer = vertex.getUVs();

        for(int i = 0; i < buffer.size(); i += 2) {
            vectors.add(new Vector2(buffer.get(i + 0), buffer.get(i + 1)));
        }

        return vectors;
    }

    public static ArrayList<Vector3> getPositionVectors(Vertex vertex) {
        return MathUtils.toVector3List(vertex.getVertices());
    }

    public static float[] getPositionFloats(Vertex vertex) {
        return vertex.getVertices().toArray();
    }

    /**
     * Every three position floats become one runtime Vector3 in a new list, leaving the vertex's
     * buffer unchanged.
     */
    public static List<JAVARuntime.Vector3> getPositionVectorList(Vertex vertex) {
        List<JAVARuntime.Vector3> vectors = new ArrayList<>();
        NativeFloatBuffer buffer = vertex.getVertices();

        for(int i = 0; i < buffer.size(); i += 3) {
            vectors.add(new JAVARuntime.Vector3(buffer.get(i + 0), buffer.get(i + 1), buffer.get(i + 2)));
        }

        return vectors;
    }

    public static float[] getTangentFloats(Vertex vertex) {
        return vertex.getTangents().toArray();
    }

    /**
     * Grouped in threes like the normal and color lists.
     */
    public static List<JAVARuntime.Vector3> getTangentVectorList(Vertex vertex) {
        List<JAVARuntime.Vector3> vectors = new ArrayList<>();
        NativeFloatBuffer buffer = vertex.getTangents();

        for(int i = 0; i < buffer.size(); i += 3) {
            vectors.add(new JAVARuntime.Vector3(buffer.get(i + 0), buffer.get(i + 1), buffer.get(i + 2)));
        }

        return vectors;
    }

    /**
     * Loads the three floats at index * 3 into the scratch vector, normalizes it and writes the
     * result back to the same three slots; the scratch vector keeps the normalized value
     * afterwards.
     */
    public static void normalizeStoredVector(float[] vectorList, int index, Vector3 vector3) {
        int ptr = index * 3;
        int pos = ptr + 0;
        vector3.setXCoord(vectorList[pos]);
        pos = ptr + 1;
        vector3.setYCoord(vectorList[pos]);
        pos = ptr + 2;
        vector3.setZCoord(vectorList[pos]);
        vector3.normalizeInPlace();
        pos = ptr + 0;
        vectorList[pos] = vector3.getXCoord();
        pos = ptr + 1;
        vectorList[pos] = vector3.getYCoord();
        pos = ptr + 2;
        vectorList[pos] = vector3.getZCoord();
    }

    /**
     * The binormal data is stored as the vertex's bitangents; null installs an empty bitangent
     * buffer.
     */
    public static void setBinormals(float[] floats, Vertex vertex) {
        if (floats == null) {
            vertex.setBitangents(new NativeFloatBuffer(0));
        } else {
            vertex.setBitangents(BufferFactory.wrapFloatArray(floats));
        }
    }

    /**
     * Accepts runtime and engine Vector3 elements alike, writing three floats each into the
     * bitangent buffer; other element types are skipped.
     */
    public static void setBinormalsFromRuntimeVectors(List<JAVARuntime.Vector3> vectorList, Vertex vertex) {
        if (vectorList == null) {
            vertex.setBitangents(new NativeFloatBuffer(0));
        } else {
            NativeFloatBuffer nativeFloatBuffer = new NativeFloatBuffer(vectorList.size() * 3);
            int bufferIndex = 0;

            for(int vectorIndex = 0; vectorIndex < vectorList.size(); ++vectorIndex) {
                Object obj = vectorList.get(vectorIndex);
                if (obj instanceof JAVARuntime.Vector3) {
                    JAVARuntime.Vector3 vector3 = (JAVARuntime.Vector3)obj;
                    nativeFloatBuffer.set(bufferIndex++, vector3.instance.getXCoord());
                    nativeFloatBuffer.set(bufferIndex++, vector3.instance.getYCoord());
                    nativeFloatBuffer.set(bufferIndex++, vector3.instance.getZCoord());
                } else if (obj instanceof Vector3) {
                    Vector3 engineVector = (Vector3)obj;
                    nativeFloatBuffer.set(bufferIndex++, engineVector.getXCoord());
                    nativeFloatBuffer.set(bufferIndex++, engineVector.getYCoord());
                    nativeFloatBuffer.set(bufferIndex++, engineVector.getZCoord());
                }
            }

            vertex.setBitangents(nativeFloatBuffer);
        }
    }

    /**
     * Null gives an empty color buffer; a non-null array is wrapped by BufferFactory.
     */
    public static void setColors(float[] floats, Vertex vertex) {
       if (floats == null) {
            vertex.setColors(new NativeFloatBuffer(0));
        } else {
            vertex.setColors(BufferFactory.wrapFloatArray(floats));
        }
    }

    /**
     * Three floats per color, taken from runtime or engine Vector3 elements; other element types
     * are skipped and leave the last three slots each unwritten.
     */
    public static void setColorsFromRuntimeVectors(List<JAVARuntime.Vector3> vectorList, Vertex vertex) {
        if (vectorList == null) {
            vertex.setColors(new NativeFloatBuffer(0));
        } else {
            NativeFloatBuffer nativeFloatBuffer = new NativeFloatBuffer(vectorList.size() * 3);
            int bufferIndex = 0;

            for(int vectorIndex = 0; vectorIndex < vectorList.size(); ++vectorIndex) {
                Object obj = vectorList.get(vectorIndex);
                if (obj instanceof JAVARuntime.Vector3) {
                    JAVARuntime.Vector3 vector3 = (JAVARuntime.Vector3)obj;
                    nativeFloatBuffer.set(bufferIndex++, vector3.instance.getXCoord());
                    nativeFloatBuffer.set(bufferIndex++, vector3.instance.getYCoord());
                    nativeFloatBuffer.set(bufferIndex++, vector3.instance.getZCoord());
                } else if (obj instanceof Vector3) {
                    Vector3 engineVector = (Vector3)obj;
                    nativeFloatBuffer.set(bufferIndex++, engineVector.getXCoord());
                    nativeFloatBuffer.set(bufferIndex++, engineVector.getYCoord());
                    nativeFloatBuffer.set(bufferIndex++, engineVector.getZCoord());
                }
            }

            vertex.setColors(nativeFloatBuffer);
        }
    }

    /**
     * Reads vector3_value as a color; null values are skipped, with the written colors packed
     * toward the front of the buffer.
     */
    public static void setColorsFromVariables(List<Variable> variableList, Vertex vertex) {
        if (variableList == null) {
            vertex.setColors(new NativeFloatBuffer(0));
        } else {
            NativeFloatBuffer nativeFloatBuffer = new NativeFloatBuffer(variableList.size() * 3);
            int bufferIndex = 0;

            for(Variable variable : variableList) {
                Vector3 vector3 = variable.vector3_value;
                if (vector3 != null) {
                    nativeFloatBuffer.set(bufferIndex++, vector3.getXCoord());
                    nativeFloatBuffer.set(bufferIndex++, vector3.getYCoord());
                    nativeFloatBuffer.set(bufferIndex++, vector3.getZCoord());
                }
            }

            vertex.setColors(nativeFloatBuffer);
        }
    }


}
