/*
 * Exposes an engine SkinnedModelRenderer to scripts. Mesh and material are given as files and
 * loaded at once, while poses are only asked for through the engine renderer's pendingCapturePose
 * and pendingApplyPose fields and are left for its update to act on. capturePose and applyPose
 * share the renderer's list of stored poses, so a pose must be captured under a name before
 * applyPose can find it.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.Pose.Pose;

import app.render.batch.MaterialLoader;

/**
 * The script-side face of a SkinnedModelRenderer: its mesh, material and the poses of its
 * joints. Poses are taken and put back in the renderer's next update.
 */
@ClassCategory(cat = {"Skin", "Components"})
public final class SkinnedModelRenderer extends Component {
    public transient com.calrarel.game01.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer instance;

    // Builds a fresh engine renderer and wraps it.
    public SkinnedModelRenderer() {
        this(new com.calrarel.game01.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer());
    }

    public SkinnedModelRenderer(com.calrarel.game01.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer instance) {
        super(instance);
        this.instance = instance;
    }

    /**
     * The mesh file drawn, or null.
     */
    public VertexFile getMesh() {
        // Makes a new VertexFile on each call, so two calls give different objects for the same
        // path.
        return instance.meshFile != null ? new VertexFile(instance.meshFile) : null;
    }

    /**
     * Draws the mesh of the file, loaded now.
     */
    @MethodArgs("mesh")
    public void setMesh(VertexFile mesh) {
        // A null mesh throws NullPointerException before the renderer is changed.
        instance.meshFile = mesh.getFilePath();
        instance.reloadAssets();
    }

    /**
     * Draws with the material of the file.
     */
    @MethodArgs("material")
    public void setMaterial(MaterialFile material) {
        // Loads the material from the file's path on every call.
        instance.setMaterial(MaterialLoader.load(material.getFilePath()));
    }

    @MethodArgs("matrix")
    public void setRenderMatrix(float[] matrix) {
        instance.setRenderMatrix(matrix);
    }

    public int getBoneCount() {
        return instance.getBoneCount();
    }

    /**
     * Puts every joint back in its bind pose.
     */
    public void resetAllJoints() {
        // Only this method calls Thread.requestEngineThread first; the pose methods just leave a
        // request for the update.
        Thread.requestEngineThread();
        instance.resetAllJoints();
    }

    /**
     * Keeps the joints' pose under the name; it is taken in the next update.
     */
    @MethodArgs("name")
    public void capturePose(String name) {
        // Every call adds a new Pose, even when the name is already stored, so names can repeat
        // and applyPose takes the first match in the list's order.
        Pose pose = new Pose(name);
        instance.getStoredPoses().add(pose);
        // Only one capture can be pending: a second call before the update replaces it, though
        // both poses stay in the stored list.
        instance.pendingCapturePose = pose;
    }

    /**
     * Puts the joints in the pose kept under the name, in the next update; false when there is
     * none.
     */
    @MethodArgs("name")
    public boolean applyPose(String name) {
        for (Pose pose : instance.getStoredPoses()) {
            // Names must match exactly, case included.
            if (pose.name.equals(name)) {
                instance.pendingApplyPose = pose;
                return true;
            }
        }
        return false;
    }
}
