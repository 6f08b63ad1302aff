/*
 * Holds four points, three UV coordinates and a weight for one primitive. The no-argument
 * constructor allocates fresh vectors for every point and UV, while the four-point constructor
 * stores the given references and leaves the UVs null.
 */
package app.mesh;

import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

public class TriangleData {
    public Vector3 pointA, pointB, pointC, pointD;
    public Vector2 uvA, uvB, uvC;
    public float weight;

    public TriangleData(){
        pointA = new Vector3();
        pointB = new Vector3();
        pointC = new Vector3();
        pointD = new Vector3();
        uvA = new Vector2();
        uvB = new Vector2();
        uvC = new Vector2();
    }

    public TriangleData(Vector3 pA, Vector3 pB, Vector3 pC, Vector3 pD){
        this.pointA = pA;
        this.pointB = pB;
        this.pointC = pC;
        this.pointD = pD;
    }
}
