/*
 * Holds one vertex's position, normal, tangent and texture coordinate in mutable public fields, so
 * an instance can be filled, read, reset and filled again.
 */
package mesh;

import com.calrarel.game01.Engines.Engine.Vector.Vector3;

public class PooledVertexData
{
    public Vector3 position;
    public Vector3 normal;
    public Vector3 tangent;
    public float u = 0.0f;
    public float v = 0.0f;
    /**
     * reset nulls the vectors; callers must assign new ones before use.
     */
    public void reset()
    {
        position = null;
        normal = null;
        tangent = null;
        u = 0.0f;
        v = 0.0f;
    }
}
