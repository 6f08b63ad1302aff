/*
 * Script face of a model renderer. Mesh and material are handled differently: setMesh only records
 * the file path on the engine renderer, while setMaterial loads the material at once through
 * MaterialLoader and passes it on. The other pairs forward to the engine renderer's accessors, and
 * the engine class's static helpers convert the batching channel between this enum and the
 * engine's type. The getters for mesh, material and outline colour build new wrappers on every
 * call.
 */
package JAVARuntime;

import app.render.batch.MaterialLoader;

/**
 * The script-side face of a ModelRenderer: its mesh, material, LOD and outline settings. A mesh
 * or material set here shows from the renderer's next update.
 */
@ClassCategory(cat = {"Render", "Components"})
public final class ModelRenderer extends Component {
    /**
     * How the engine may group the renderer with others; the same names as the engine's channels.
     */
    public enum BatchingChannel { Automatic, Dynamic, Static, Disabled }

    // Also handed to Component as the engine component, so myObject comes from this renderer's
    // object.
    public transient com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer instance;

    public ModelRenderer() {
        // Creates a new engine renderer for this face to wrap.
        this(new com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer());
    }

    public ModelRenderer(com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer instance) {
        super(instance);
        this.instance = instance;
    }

    /**
     * The mesh file drawn, or null.
     */
    public VertexFile getMesh() {
        // A new VertexFile is built from the stored path on every call.
        return instance.meshFile != null ? new VertexFile(instance.meshFile) : null;
    }

    /**
     * Draws the mesh of the file (loaded in the next update); null takes the mesh away.
     */
    @MethodArgs("mesh")
    public void setMesh(VertexFile mesh) {
        // Only the path is stored; the file itself is not read here.
        instance.meshFile = mesh != null ? mesh.getFilePath() : null;
    }

    public MaterialFile getMaterial() {
        // Wraps the engine's materialFile path in a new MaterialFile.
        return instance.materialFile != null ? new MaterialFile(instance.materialFile) : null;
    }

    /**
     * Draws with the material of the file; null takes the material away.
     */
    @MethodArgs("material")
    public void setMaterial(MaterialFile material) {
        // The material is loaded here, on the calling thread, before the engine renderer receives
        // it; a null argument skips loading.
        instance.setMaterial(material != null ? MaterialLoader.load(material.getFilePath()) : null);
    }

    /**
     * Draws at this world matrix (column-major, 16 floats) until the object next moves.
     */
    @MethodArgs("matrix")
    public void setRenderMatrix(float[] matrix) {
        instance.setRenderMatrix(matrix);
    }

    public float[] getRenderMatrix() {
        return instance.getRenderMatrix();
    }

    public boolean isLodEnabled() {
        // The enabled flag maps to the engine's AllowLodV3 and the level count to LodLevelsV2; the
        // other LOD values use accessors of the same name.
        return instance.isAllowLodV3();
    }

    @MethodArgs("value")
    public void setLodEnabled(boolean value) {
        instance.setAllowLodV3(value);
    }

    public int getLodLevels() {
        return instance.getLodLevelsV2();
    }

    @MethodArgs("value")
    public void setLodLevels(int value) {
        instance.setLodLevelsV2(value);
    }

    public float getLodStartDistance() {
        return instance.getLodStartDistance();
    }

    @MethodArgs("value")
    public void setLodStartDistance(float value) {
        instance.setLodStartDistance(value);
    }

    public float getLodEndDistance() {
        return instance.getLodEndDistance();
    }

    @MethodArgs("value")
    public void setLodEndDistance(float value) {
        instance.setLodEndDistance(value);
    }

    public float getMinimalLodQuality() {
        return instance.getMinimalLodQuality();
    }

    @MethodArgs("value")
    public void setMinimalLodQuality(float value) {
        instance.setMinimalLodQuality(value);
    }

    public boolean isOutlineEnabled() {
        return instance.isEnableOutline();
    }

    @MethodArgs("value")
    public void setOutlineEnabled(boolean value) {
        instance.setEnableOutline(value);
    }

    public Color getOutlineColor() {
        // A new Color wrapping the ColorINT that the engine returns.
        return new Color(instance.getOutlineColor());
    }

    @MethodArgs("color")
    public void setOutlineColor(Color color) {
        // Passes the Color's ColorINT itself; a null color throws here.
        instance.setOutlineColor(color.instance);
    }

    public float getOutlineScale() {
        return instance.getOutlineScale();
    }

    @MethodArgs("value")
    public void setOutlineScale(float value) {
        instance.setOutlineScale(value);
    }

    public BatchingChannel getBatchingChannel() {
        // The engine class converts between its channel type and this enum, in this direction and
        // in setBatchingChannel.
        return com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer.toRuntimeChannel(instance.getBatchingChannel());
    }

    @MethodArgs("channel")
    public void setBatchingChannel(BatchingChannel channel) {
        instance.setBatchingChannel(com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer.fromRuntimeChannel(channel));
    }

    public String getTag() {
        return instance.getTag();
    }

    @MethodArgs("tag")
    public void setTag(String tag) {
        instance.setTag(tag);
    }

    public boolean isCulled() {
        return instance.isCulled();
    }

    @MethodArgs("value")
    public void setCulled(boolean value) {
        instance.setCulled(value);
    }

    @MethodArgs("value")
    public void setDualFace(boolean value) {
        // Write-only: there is no getter for drawing both faces.
        instance.setDualFace(value);
    }
}
