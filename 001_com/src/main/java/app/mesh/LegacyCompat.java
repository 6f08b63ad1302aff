/*
 * Deprecated static wrappers that forward a vertex and matrix to Camera.isInView and
 * Light.isInRange and return their results unchanged.
 */
package app.mesh;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Light.Light;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

public class LegacyCompat {
    @Deprecated
    public static boolean isInCameraView(Vertex vertex, float[] matrix, Camera camera) {
        return camera.isInView(vertex, matrix);
    }

    @Deprecated
    public static boolean isLitBy(Vertex vertex, float[] matrix, Light light) {
        return light.isInRange(vertex, matrix);
    }

}
