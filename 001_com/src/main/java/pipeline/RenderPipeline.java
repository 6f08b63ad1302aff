/*
 * render runs once per frame: it collects the enabled cameras, and for each one that can render
 * first lets Registry swap the HPOPV2 chunk renderers into their materials for that camera's
 * position, then draws the material list. onSurfaceCreated resets every cache of GL objects after
 * the context is replaced. Registry's map is shared by add, remove and prepare, all synchronized
 * on the Registry class.
 */
package pipeline;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.CameraProvider;
import com.calrarel.game01.Engines.Engine.ComponentsV2.HPOPV2.Chunk;
import com.calrarel.game01.Engines.Engine.ComponentsV2.HPOPV2.HPOPV2;
import com.calrarel.game01.Engines.Engine.ComponentsV2.HPOPV2.Region;
import com.calrarel.game01.Engines.Engine.ComponentsV2.ParticleSystem.ParticleRenderer;
import com.calrarel.game01.Engines.Engine.Material.Material;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.World.World;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import app.render.batch.MaterialLoader;
import outline.OutlineManager;

/**
 * Draws a frame of the world: each enabled camera on an enabled object, in world order, draws
 * the materials in use with their renderers.
 */
public class RenderPipeline {
    public static void render(World world) {
        // Cameras are gathered fresh each frame, depth-first in world order, so adding or
        // disabling one takes effect on the next frame.
        List<Camera> cameras = new ArrayList<>();
        for (GameObject object : world.objects) {
            collectCameras(object, cameras);
        }
        List<Material> materials = MaterialLoader.getMaterials();
        Camera first = null;
        for (Camera camera : cameras) {
            if (camera.canRender()) {
                // Must run before this camera draws: which chunk renderers are in the materials
                // depends on the camera's position.
                Registry.prepare(camera);
                camera.render(materials);
                if (first == null) {
                    first = camera;
                }
            }
        }
        // The first camera that drew becomes active; null when none could render.
        CameraProvider.activeCamera = first;
    }

    private static void collectCameras(GameObject object, List<Camera> cameras) {
        // A disabled object hides its whole subtree, cameras on children included.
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
        OutlineManager.onContextLost();
        // Reset before init, which then runs on the new context.
        ParticleRenderer.status = ParticleRenderer.ShaderStatus.None;
        ParticleRenderer.init();
    }

    /**
     * The HPOPV2 scatters to draw. Before each camera draws, each shows, through their materials,
     * the chunk meshes of its regions that are within its max render distance of the camera.
     */
    public static class Registry {
        /**
         * Identity keys: a scatter is one entry whatever its equals says. Each list holds the
         * renderers this scatter last put into materials.
         */
        private static final Map<HPOPV2, List<Chunk.ChunkRenderer>> shown = new IdentityHashMap<>();

        public static synchronized void add(HPOPV2 scatter) {
            // Adding again keeps the existing list.
            shown.putIfAbsent(scatter, new ArrayList<>());
        }

        public static synchronized void remove(HPOPV2 scatter) {
            List<Chunk.ChunkRenderer> renderers = shown.remove(scatter);
            if (renderers != null) {
                hide(renderers);
            }
        }

        public static synchronized void prepare(Camera camera) {
            Vector3 eye = new Vector3();
            camera.gameObject.transform.getWorldPosition(eye);
            for (Map.Entry<HPOPV2, List<Chunk.ChunkRenderer>> entry : shown.entrySet()) {
                HPOPV2 scatter = entry.getKey();
                List<Chunk.ChunkRenderer> renderers = entry.getValue();
                // Clearing what the previous camera showed first keeps renderers from piling up in
                // the materials across cameras and frames.
                hide(renderers);
                // Without data or an object the scatter shows nothing for this camera.
                if (scatter.dataFile == null || scatter.gameObject == null) {
                    continue;
                }
                for (Region region : new ArrayList<>(scatter.dataFile.regionList)) {
                    // Without an active max distance every region is shown.
                    if (scatter.isMaxRenderDistanceActive() && !region.isWithin(scatter, eye, scatter.maxRenderDistance)) {
                        continue;
                    }
                    for (Chunk chunk : region.chunks) {
                        for (Chunk.ChunkRenderer renderer : chunk.renderers) {
                            renderer.material.addRenderer(renderer);
                            renderers.add(renderer);
                        }
                    }
                }
            }
        }

        private static void hide(List<Chunk.ChunkRenderer> renderers) {
            for (Chunk.ChunkRenderer renderer : renderers) {
                renderer.material.removeRenderer(renderer);
            }
            renderers.clear();
        }
    }
}
