package pipeline;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.CameraProvider;
import com.calrarel.game01.Engines.Engine.Material.Material;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.World.World;

import java.util.ArrayList;
import java.util.List;

import app.render.batch.MaterialLoader;

/**
 * Draws a frame of the world: each enabled camera on an enabled object, in world order, draws
 * the materials in use with their renderers.
 */
public class RenderPipeline {
    public static void render(World world) {
        List<Camera> cameras = new ArrayList<>();
        for (GameObject object : world.objects) {
            collectCameras(object, cameras);
        }
        List<Material> materials = MaterialLoader.getMaterials();
        Camera first = null;
        for (Camera camera : cameras) {
            if (camera.canRender()) {
                camera.render(materials);
                if (first == null) {
                    first = camera;
                }
            }
        }
        CameraProvider.activeCamera = first;
    }

    private static void collectCameras(GameObject object, List<Camera> cameras) {
        if (!object.enabled) {
            return;
        }
        for (Component component : object.components) {
            if (component instanceof Camera && component.enabled) {
                cameras.add((Camera) component);
            }
        }
        for (GameObject child : object.children) {
            collectCameras(child, cameras);
        }
    }

    /**
     * A new GL surface: the GL objects of the last one are gone, so programs are built again.
     */
    public static void onSurfaceCreated() {
        for (Material material : MaterialLoader.getMaterials()) {
            material.onContextLost();
        }
    }
}
