package app.render.batch;

import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

/**
 * Stores the weights array as given, so later caller changes show through.
 */
public class VertexPose
{
	public float[] weights;
	public Quaternion rotation;
	public Vertex vertex;
	public VertexPose(float[] weights, Quaternion rotation, Vertex vertex)
	{
		this.weights = weights;
		this.rotation = rotation;
		this.vertex = vertex;
	}
}
