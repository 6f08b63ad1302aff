/*
 * Turns a perspective camera's field of view and image shape into a factor that shrinks as fov
 * times aspect grows, and resizes a vertex's weight buffer to its position buffer's size.
 * computeCameraFovFactor passes fov and image size to computeAspectFovFactor, which passes an
 * aspect of at least 1 to computeFovRatioFactor.
 */
package app.mesh;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;

import math.MathUtils;

public class CameraFovScale {
    // Returns 0 for non-perspective cameras.
    public static float computeCameraFovFactor(Camera camera){
        if(camera.getProjection() == Camera.CameraProjection.Perspective) {
            return computeAspectFovFactor(camera.fov, camera.getImageWidth(), camera.getImageHeight());
        }
        return 0;
    }

    // Result is clamped to [0, 0.8].
    public static float computeFovRatioFactor(float posFov, float aspect){
        // Example: fov 60 at aspect 16/9 gives 1.2 * 60 * 1.778 = 128, which lies in [60, 140], so
        // ratio is 128/140 = 0.914 and the result is 0.086; any product at or below 60 yields 1 -
        // 60/140 = 0.571.
        float posRatio = 1.2f * posFov * aspect;
        float defFov = 60;
        float maxFov = 140;

        float ratio = MathUtils.clamp(defFov, posRatio, maxFov) / maxFov;
        return MathUtils.clamp(0f, 1 - ratio, 0.8f);
    }

    public static float computeAspectFovFactor(float fov, float imgWidth, float imgHeight){
        // Long side over short side, so portrait and landscape images of the same shape give the
        // same factor.
        float aspect = (imgWidth >= imgHeight)? imgWidth / imgHeight : imgHeight / imgWidth;
        return computeFovRatioFactor(fov, aspect);
    }

    // Makes the weight buffer match the position buffer size, filling new entries with 1.
    public static void ensureWeightBuffer(Vertex vertex){
        if(vertex.getWeights() == null){
            NativeFloatBuffer w = new NativeFloatBuffer(vertex.getVertices().size());

            for(int i = 0; i < w.size(); i+= 3){
                w.set(i + 0, 1);
                w.set(i + 1, 1);
                w.set(i + 2, 1);
            }
            vertex.setWeights(w);
        }else if(vertex.getWeights().size() < vertex.getVertices().size()){
            NativeFloatBuffer w = vertex.getWeights();
            NativeFloatBuffer newW = new NativeFloatBuffer(vertex.getVertices().size());

            for(int i = 0; i < w.size(); i ++ ){
                newW.set(i, w.get(i));
            }
            for(int i = w.size(); i < newW.size(); i ++){
                newW.set(i, 1);
            }
            vertex.setWeights(newW);
        }
        else if(vertex.getWeights().size() > vertex.getVertices().size()){
            NativeFloatBuffer w = vertex.getWeights();
            NativeFloatBuffer newW = new NativeFloatBuffer(vertex.getVertices().size());
            for(int i = 0; i < newW.size(); i ++){
                newW.set(i, w.get(i));
            }
            vertex.setWeights(newW);
        }
    }


}
