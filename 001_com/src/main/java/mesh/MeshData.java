/*
 * Plain holder for a mesh's transform (origin, rotation, scale) plus its vertex positions and
 * triangles. Every field is public and starts null.
 */
package mesh;

import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.Primitives.Triangle;
import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

public class MeshData
{
    public Vector3 origin;
    public Quaternion rotation;
    public Vector3 scale;

    public List<Vector3> positions;
    public List<Triangle> triangles;
    public ArrayList<Triangle> triangleList;
}
