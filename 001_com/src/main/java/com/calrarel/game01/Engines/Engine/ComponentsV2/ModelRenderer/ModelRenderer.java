/*
 * Attaches one mesh and one material to a game object, loads both from file paths, and keeps their
 * reference counts in step: vertices through addUser/removeUser and materials through
 * addRenderer/removeRenderer. Each update takes over any pending mesh or material, reloads files
 * whose paths changed, and decides whether the object is renderable. It then tells the material
 * when the transform matrix or the mesh version changes, and rebuilds distance-based LOD meshes on
 * a background task, handing them back on the engine thread. getVertex(Camera) picks the LOD level
 * for a camera's distance. An optional outline renderer is fed the same matrix and mesh on each
 * update.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer;

import JAVARuntime.GizmoObjectMatrix;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Vehicle.VehicleWheel;
import com.calrarel.game01.Engines.Engine.Material.Material;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.calrarel.game01.Engines.Engine.Vector.AABB;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

import app.render.batch.MaterialLoader;

import inspector.InspectorField;

import text.StringUtils;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import meshio.MeshSimplifier;
import app.vertex.VertexLoader;

import threading.TaskRunner;

import math.FloatArrays;
import math.MathUtils;

import mesh.Bounds;

import loading.LoadProgress;

import outline.OutlineManager;
import outline.OutlineRenderer;

import mesh.VertexDataPool;


import engine.EngineDispatcher;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ModelRenderer extends Component implements Serializable, Material.Renderer {
    
    @InspectorField
    public char version = 0;
    @InspectorField
    public String meshFile = null;
    @Deprecated
    @InspectorField
    public boolean meshFileFromAssets = false;
    /**
     * Compared with loadedMaterialFile by reloadMaterial; setMaterial overwrites it with the
     * material's own file path.
     */
    @InspectorField
    public String materialFile;
    @InspectorField
    public boolean castShadow = true;
    /**
     * Converted to and from the runtime enum by constant name, so both enums need the same names.
     */
    @InspectorField
    public BatchingChannel batchingChannel = BatchingChannel.Automatic;
    /**
     * While true, update sets renderable to false on every call, whatever the mesh and material.
     */
    @InspectorField
    public boolean wireFrame = false;
    @InspectorField
    public boolean dualFaceRenderer = false;
    @InspectorField
    public String tag = null;

    @InspectorField
    private EditorTab tab = EditorTab.Model;

    @InspectorField
    public InspectorEditor lodEditor = new InspectorEditor();
    /**
     * LOD levels are built and chosen only while this is true; setAllowLodV3 marks them for
     * rebuilding when it changes.
     */
    @InspectorField
    public boolean allowLodV3 = false;
    /**
     * Switch distance of the first LOD level; the levels are spaced linearly from here to
     * lodEndDistance.
     */
    @InspectorField
    public float lodStartDistance = 10;
    @InspectorField
    public float lodEndDistance = 50;
    /**
     * Number of simplified levels built; with zero or fewer, a build adds no levels.
     */
    @InspectorField
    public int lodLevelsV2 = 2;
    /**
     * Quality of the last level; the first level gets quality 1 and the levels in between are
     * linear.
     */
    @InspectorField
    public float minimalLodQuality = 0.1f;
    /**
     * Passed as-is to MeshSimplifier.simplify for every level.
     */
    @InspectorField
    public float lodAgressiveness = 8;

    @InspectorField
    private ColorINT outlineColor = new ColorINT(255, 0, 0);
    @InspectorField
    private boolean enableOutline = false;
    @InspectorField
    private float outlineScale = 0.05f;

    /**
     * Created on the first update with the outline enabled and a mesh present; removed from
     * OutlineManager and dropped once either no longer holds.
     */
    public OutlineRenderer outlineRenderer;

    /**
     * Set only through setCulled and read through isCulled.
     */
    public boolean culled = false;
    /**
     * Created on first use by getLodState.
     */
    public VertexDataPool lodState;

    public JAVARuntime.Component runtimeComponent;

    public boolean ready;
    /**
     * Recomputed only on updates where the renderer is renderable; otherwise it keeps its last
     * value.
     */
    public boolean onVehicle = false;
    /**
     * The materialFile that reloadMaterial last handled, recorded even when loading failed, so the
     * same failing path is not loaded again on every update.
     */
    public String loadedMaterialFile = null;
    /**
     * The meshFile that loadMesh or applyMeshResource last handled; any other value in meshFile
     * triggers a reload.
     */
    public String loadedMeshFile;
    /**
     * Recomputed on each update as "has a mesh and a material and is not wireframe"; onDisabled
     * clears it.
     */
    public boolean renderable = true;

    public final float[] renderMatrix = new float[16];
    /**
     * Version that transform.getMatrix returned last; update notifies the material's
     * onRendererMoved whenever the returned version differs.
     */
    public int renderMatrixVersion = -1;
    public final float[] tempMatrix = new float[16];

    public Vertex vertexCache = null;

    /**
     * Set by setMaterial when a new material is attached.
     */
    public boolean materialDirty = false;

    public final GizmoObjectMatrix gizmoMatrix = new GizmoObjectMatrix();
    public final GizmoObjectMatrix gizmoScratchMatrix = new GizmoObjectMatrix();

    public boolean dualFace = false;
    public Camera camera = null;

    public boolean forceMeshReload = false;
    /**
     * Version of the current vertex when it was last checked; update notifies the material's
     * onRendererChanged when the vertex reports a different one.
     */
    public int vertexVersion;

    public int generation = 1;
    /**
     * True when the LOD levels must be rebuilt; it starts true, so the first eligible update
     * builds them.
     */
    public boolean lodDirty = true;
    /**
     * Allows one LOD build at a time: update claims it with compareAndSet, and it is released on
     * the engine thread after the levels are added.
     */
    public final AtomicBoolean lodBuilding = new AtomicBoolean();
    /**
     * Built in index order, so distances run from lodStartDistance to lodEndDistance;
     * selectLodLevel scans it from the end.
     */
    public final List<LodLevel> lodLevels = new ArrayList<>();
    /**
     * Set by onDisabled once the material has been told of the disable; the next update clears it
     * and sends onRendererChanged.
     */
    public boolean materialAttached = false;
    /**
     * Reused by selectLodLevel for the bounds centre, so each call overwrites it.
     */
    public final Vector3 boundsScratch = new Vector3();

    public Bounds meshResource;
    public Material material;
    /**
     * Mesh and material given to the constructors, taken over on the next update, where the vertex
     * gains this renderer as a user and the material gains it as a renderer.
     */
    public Bounds pendingMeshResource;
    public Material pendingMaterial;
    
    public static final String TYPE_NAME = "ModelRenderer";
    public static final Class TYPE_CLASS = ModelRenderer.class;

    public static final int MESSAGE_CODE_456 = 456;
    public static final int MESSAGE_CODE_457 = 457;
    public static final int MESSAGE_CODE_458 = 458;
    public static final int MESSAGE_CODE_459 = 459;
    public static final int MESSAGE_CODE_460 = 460;
    public static final int MESSAGE_CODE_461 = 461;
    public static final int MESSAGE_CODE_462 = 462;
    public static final int MESSAGE_CODE_463 = 463;

    public ModelRenderer() {
        super(TYPE_NAME);
        this.renderable = true;
        this.meshFile = null;
        this.castShadow = true;
    }

    /**
     * The same Bounds is current and pending, so the first update registers this renderer as a
     * user of the vertex.
     */
    public ModelRenderer(Vertex vertex) {
        super(TYPE_NAME);
        this.pendingMeshResource = this.meshResource = new Bounds(vertex);
    }

    @Deprecated
    public ModelRenderer(String meshFile, Boolean fromAssets) {
        super(TYPE_NAME);
        this.meshFile = meshFile;
        this.renderable = true;
        this.castShadow = true;
        if (meshFile != null && fromAssets && !this.meshFile.startsWith("@@ASSET@@")) {
            this.meshFile = "@@ASSET@@" + meshFile;
        }
    }

    @Deprecated
    public ModelRenderer(String meshFile, Boolean fromAssets, String materialFile) {
        super(TYPE_NAME);
        this.meshFile = meshFile;
        this.castShadow = true;
        if (this.meshFile != null && fromAssets && !this.meshFile.startsWith("@@ASSET@@")) {
            this.meshFile = "@@ASSET@@" + meshFile;
        }

        this.materialFile = materialFile;
        this.renderable = true;
    }

    @Deprecated
    public ModelRenderer(String meshFile, Boolean fromAssets, String materialFile, boolean renderable) {
        super(TYPE_NAME);
        this.meshFile = meshFile;
        this.castShadow = true;
        if (this.meshFile != null && fromAssets && !this.meshFile.startsWith("@@ASSET@@")) {
            this.meshFile = "@@ASSET@@" + meshFile;
        }

        this.materialFile = materialFile;
        this.renderable = renderable;
    }

    @Deprecated
    public ModelRenderer(String meshFile, Boolean fromAssets, String materialFile, boolean renderable, boolean castShadow) {
        super(TYPE_NAME);
        this.meshFile = meshFile;
        this.castShadow = castShadow;
        if (this.meshFile != null && fromAssets && !this.meshFile.startsWith("@@ASSET@@")) {
            this.meshFile = "@@ASSET@@" + meshFile;
        }

        this.materialFile = materialFile;
        this.renderable = renderable;
    }

    public ModelRenderer(String meshFile) {
        // The cast selects the (String, String) constructor rather than the deprecated (String,
        // Boolean) one, so the result has no material path.
        this(meshFile, (String)null);
    }

    public ModelRenderer(String meshFile, String materialFile) {
        super(TYPE_NAME);
        this.meshFile = meshFile;
        this.castShadow = true;
        this.materialFile = materialFile;
        this.renderable = true;
    }

    @Deprecated
    public ModelRenderer(String meshFile, boolean fromAssets, String materialFile, boolean castShadow) {
        super(TYPE_NAME);
        this.meshFile = meshFile;
        this.materialFile = materialFile;
        this.castShadow = castShadow;
        if (meshFile != null && fromAssets && !meshFile.startsWith("@@ASSET@@")) {
            this.meshFile = "@@ASSET@@" + meshFile;
        }

    }

    /**
     * Mesh and material are also stored as pending, so the first update adds this renderer to the
     * vertex users and to the material's renderers.
     */
    public ModelRenderer(char version, String meshFile, String materialFile, boolean castShadow, Bounds meshResource, Material material, String loadedMaterialFile, boolean renderable) {
        super(TYPE_NAME);
        this.version = version;
        this.meshFile = meshFile;
        this.materialFile = materialFile;
        this.castShadow = castShadow;
        this.meshResource = meshResource;
        this.material = material;
        this.loadedMaterialFile = loadedMaterialFile;
        this.renderable = renderable;
        this.pendingMeshResource = meshResource;
        this.pendingMaterial = material;
    }

    /**
     * Used by the background LOD task to reach the flag on its outer renderer.
     */
    public static AtomicBoolean lodBuildingOf(ModelRenderer renderer) {
        return renderer.lodBuilding;
    }

    public static List lodLevelsOf(ModelRenderer renderer) {
        return renderer.lodLevels;
    }

    public static JAVARuntime.ModelRenderer.BatchingChannel toRuntimeChannel(BatchingChannel channel) {
        // Matches by constant name; Enum.valueOf throws IllegalArgumentException when the name is
        // missing from the target enum.
        return JAVARuntime.ModelRenderer.BatchingChannel.valueOf(channel.toString());
    }

    public static BatchingChannel fromRuntimeChannel(JAVARuntime.ModelRenderer.BatchingChannel channel) {
        return BatchingChannel.valueOf(channel.toString());
    }

    /**
     * Does nothing when both old and new hold the same vertex instance. Otherwise it releases the
     * old vertex, adopts the new one with its version, or clears meshFile when the new one has no
     * vertex, then notifies the material and marks the LOD levels dirty.
     */
    public final void applyMeshResource(Bounds resource) {
        if (this.meshResource == null || resource == null || !this.meshResource.hasVertex() || !resource.hasVertex() || this.meshResource.getVertex() != resource.getVertex()) {
            if (this.meshResource != null && this.meshResource.hasVertex()) {
                this.meshResource.getVertex().removeUser(this);
            }

            if (resource != null && resource.hasVertex()) {
                this.meshResource = resource;
                this.loadedMeshFile = this.meshFile;
                if (resource.getVertex() != null) {
                    resource.getVertex().addUser(this);
                    this.vertexVersion = resource.getVertex().getVersion();
                }

                // Makes the vertex known to VertexLoader under its own filePath if it is not
                // registered already.
                if (!VertexLoader.isRegistered(resource.getVertex())) {
                    VertexLoader.register(resource.getVertex().filePath, resource.getVertex());
                }
            } else {
                // Clearing meshFile as well means loadMesh does not try the same path again on the
                // next update.
                this.meshFile = null;
                this.meshResource = null;
                this.loadedMeshFile = null;
            }

            if (this.material != null) {
                this.material.onRendererChanged(this);
            }

            this.lodDirty = true;
            this.notifyChanged();
        }

    }

    /**
     * Each LOD vertex gained this renderer as a user when it was built, so the renderer is removed
     * as a user from each one before the list is emptied.
     */
    public final void clearLodLevels() {
        if (!this.lodLevels.isEmpty()) {
            for(int i = 0; i < this.lodLevels.size(); ++i) {
                LodLevel level = this.lodLevels.get(i);
                if (level.getVertex() != null) {
                    level.getVertex().removeUser(this);
                }
            }

            this.lodLevels.clear();
        }

    }

    /**
     * Called from reloadAll on every update, so it does work only when meshFile has changed since
     * the last call. loadedMeshFile is set before loading, so a path that throws is not retried on
     * each update.
     */
    public final void loadMesh(final ProgressListener listener) {
        if (this.meshFile != null && !this.meshFile.isEmpty()) {
            if (this.loadedMeshFile == null || !this.loadedMeshFile.equals(this.meshFile)) {
                this.loadedMeshFile = this.meshFile;
                // A null listener gives a null callback to VertexLoader.
                VertexLoader.ProgressListener callback = listener != null ? new VertexLoader.ProgressListener() {
                    @Override
                    public void setProgress(float progress) {
                        listener.setProgress(progress);
                    }
                } : null;
                boolean fromAssets = false;
                String path = this.meshFile;
                // Paths with this prefix point into the bundled assets
                if (path.startsWith("@@ASSET@@")) {
                    path = path.replace("@@ASSET@@", "");
                    fromAssets = true;
                }

                // ".vertex" files load from either source, ".obj" only from assets, and any other
                // path clears the mesh. Example: "@@ASSET@@rock.obj" becomes "rock.obj" with
                // fromAssets true and goes through Vertex.loadObj, while "models/rock.obj" without
                // the prefix ends in applyMeshResource(null).
                if (path.endsWith(".vertex")) {
                    try {
                        Vertex vertex = VertexLoader.load(path, fromAssets, false, callback);
                        this.applyMeshResource(new Bounds(vertex));
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                } else if (fromAssets && StringUtils.hasExtension(path, ".obj")) {
                    try {
                        Vertex vertex = Vertex.loadObj(path);
                        this.applyMeshResource(new Bounds(vertex));
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                } else {
                    this.applyMeshResource(null);
                }

            }
        } else {
            // An emptied meshFile detaches a mesh that was loaded earlier.
            if (this.loadedMeshFile != null) {
                this.applyMeshResource(null);
                this.loadedMeshFile = null;
            }

        }
    }

    /**
     * Loads only when materialFile differs from loadedMaterialFile. If MaterialLoader.load throws,
     * material still holds the previous one and is kept; if it returns null, the previous material
     * is released and the renderer has none.
     */
    public final void reloadMaterial() {
        Material previous = this.material;
        if (this.materialFile != null && !this.materialFile.isEmpty()) {
            if (this.loadedMaterialFile == null || !this.loadedMaterialFile.equals(this.materialFile)) {
                try {
                    this.material = MaterialLoader.load(this.materialFile);
                    if (this.material != null) {
                        // The new material is told of this renderer before the old one releases
                        // it.
                        this.material.addRenderer(this);
                        this.material.onRendererChanged(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Recorded even after a failure, so the same path is not loaded again until
                // materialFile changes.
                this.loadedMaterialFile = this.materialFile;
                if (previous != this.material && previous != null) {
                    previous.removeRenderer(this);
                }

                // notifyChanged is sent only when a material results from the load.
                if (this.material != null) {
                    this.notifyChanged();
                }

            }
        } else {
            if (previous != null) {
                previous.removeRenderer(this);
            }

            // A null or empty materialFile detaches the material, and the same file set again
            // loads it again.
            this.material = null;
            this.loadedMaterialFile = null;
        }
    }

    public void setMeshResource(Bounds resource) {
        // Unlike applyMeshResource, meshFile is taken from the vertex's own path, so loadMesh sees
        // it as already loaded and does not replace it. The material is not notified here; LOD
        // levels are marked dirty so they are built again for the new mesh.
        if (this.meshResource == null || resource == null || !this.meshResource.hasVertex() || !resource.hasVertex() || this.meshResource.getVertex() != resource.getVertex()) {
            if (this.meshResource != null && this.meshResource.hasVertex()) {
                this.meshResource.getVertex().removeUser(this);
            }

            // vertexVersion is left as it was, so the next update compares it with the new
            // vertex's version and notifies the material when they differ.
            if (resource != null && resource.hasVertex()) {
                this.meshFile = resource.getVertex().filePath;
                this.loadedMeshFile = resource.getVertex().filePath;
                this.meshResource = resource;
                if (resource.getVertex() != null) {
                    resource.getVertex().addUser(this);
                }

                if (!VertexLoader.isRegistered(resource.getVertex())) {
                    VertexLoader.register(resource.getVertex().filePath, resource.getVertex());
                }
            } else {
                this.meshFile = null;
                this.meshResource = null;
                this.loadedMeshFile = null;
            }

            this.lodDirty = true;
        }

    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public Component.ComponentType getType() {
        return Component.ComponentType.ModelRenderer;
    }

    /**
     * Always finishes exactly two progress steps, mesh then material, even when either path is
     * empty, so the step count does not depend on the data.
     */
    @Override
    public void load(final LoadProgress progress) {
        if (this.meshFile != null && !this.meshFile.isEmpty()) {
            progress.setMessage("(" + gameObject.getName() + "),(ModelRenderer),(Loading Model),(" + this.meshFile + ")");
            this.loadMesh(new ProgressListener() {
                @Override
                public void setProgress(float value) {
                    progress.setProgress(value);
                }
            });
        }

        progress.finishStep();
        if (this.materialFile != null && !this.materialFile.isEmpty()) {
            progress.setMessage("(" + gameObject.getName() + "),(ModelRenderer),(Loading Material),(" + this.materialFile + ")");
            progress.setProgress(0.0F);
            this.reloadMaterial();
            progress.setProgress(1.0F);
        }

        progress.finishStep();
    }

    /**
     * The surface distance is the distanceTo2 value from the camera position to the world-space
     * bounds centre, minus the bounds radius times the transform's scale magnitude. Scanning from
     * the farthest level, it returns the first level whose distance is at most its surface
     * distance. Example: levels at 10 and 50 with a surface distance of 30 give the level at 10; a
     * surface distance of 5 gives null, so the full mesh is drawn.
     */
    public LodLevel selectLodLevel(Camera camera, Vector3 position) {
        if (!this.allowLodV3) {
            return null;
        } else if (this.lodLevels.isEmpty()) {
            return null;
        } else {
            Vector3 center = this.boundsScratch;
            AABB bounds = this.getVertex().getAABB();
            bounds.getCenter(center);
            gameObject.transform.transformPoint(center, center);
            float distance = center.distanceTo2(position);
            float surfaceDistance = distance - bounds.getRadius() * gameObject.transform.getScaleMagnitude();
            // Inside the mesh bounds the full-detail mesh is used
            if (surfaceDistance <= 0.0F) {
                return null;
            } else {
                // Each level uses its own simplified mesh's bounds, so the surface distance is
                // computed again per level.
                for(int i = this.lodLevels.size() - 1; i >= 0; --i) {
                    LodLevel level = this.lodLevels.get(i);
                    AABB levelBounds = level.getVertex().getAABB();
                    levelBounds.getCenter(center);
                    gameObject.transform.transformPoint(center, center);
                    distance = center.distanceTo2(position);
                    surfaceDistance = distance - levelBounds.getRadius() * gameObject.transform.getScaleMagnitude();
                    if (level.distance <= surfaceDistance) {
                        return level;
                    }
                }

                return null;
            }
        }
    }

    public BatchingChannel getBatchingChannel() {
        return this.batchingChannel;
    }

    public VertexDataPool getLodState() {
        // Created on first request and kept for the renderer's lifetime.
        if (this.lodState == null) {
            this.lodState = new VertexDataPool();
        }

        return this.lodState;
    }

    @Override
    public void migrate() {
        if (this.meshFile != null && this.meshFileFromAssets && !this.meshFile.startsWith("@@ASSET@@")) {
            this.meshFile = "@@ASSET@@" + this.meshFile;
            this.meshFileFromAssets = false;
        }

    }

    public float getLodAgressiveness() {
        return this.lodAgressiveness;
    }

    public float getLodEndDistance() {
        return this.lodEndDistance;
    }

    public int getLodLevelsV2() {
        return this.lodLevelsV2;
    }

    public float getLodStartDistance() {
        return this.lodStartDistance;
    }

    public List<LodLevel> getLodLevels() {
        return this.lodLevels;
    }

    public float getMinimalLodQuality() {
        return this.minimalLodQuality;
    }

    public Bounds getMeshResource() {
        // Never returns null: with no mesh an empty Bounds is stored, and its hasVertex result is
        // what getVertex and hasVertex rely on.
        if (this.meshResource == null) {
            this.meshResource = new Bounds();
        }

        return this.meshResource;
    }

    public ColorINT getOutlineColor() {
        return this.outlineColor;
    }

    public String getTag() {
        return this.tag;
    }

    public Vertex getVertex() {
        return this.getMeshResource().hasVertex() ? this.getMeshResource().getVertex() : null;
    }

    /**
     * The mesh the camera draws: the LOD level for its distance, or the full mesh; none while the
     * renderer is not renderable (see update).
     */
    @Override
    public Vertex getVertex(Camera camera) {
        if (!this.renderable) {
            return null;
        }
        Vector3 position = new Vector3();
        camera.gameObject.transform.getWorldPosition(position);
        LodLevel level = this.selectLodLevel(camera, position);
        return level != null ? level.getVertex() : this.getVertex();
    }

    public boolean hasVertex() {
        return this.getMeshResource().hasVertex();
    }

    public boolean isAllowLodV3() {
        return this.allowLodV3;
    }

    public boolean isReady() {
        return this.ready;
    }

    @Override
    public void onDisabled(GameObject object, boolean editor) {
        super.onDisabled(object, editor);
        this.renderable = false;
        if (this.material != null && !this.materialAttached) {
            this.materialAttached = true;
            this.material.onRendererDisabled(this);
        }

    }

    public boolean isCulled() {
        return this.culled;
    }

    public float getOutlineScale() {
        return this.outlineScale;
    }

    public float[] getRenderMatrix() {
        return this.renderMatrix;
    }

    @Override
    public void update(GameObject object, boolean editor) {
        super.update(object, editor);
        // A pending mesh replaces the current one directly, skipping the version and LOD
        // bookkeeping of applyMeshResource.
        if (this.pendingMeshResource != null) {
            this.meshResource = this.pendingMeshResource;
            if (this.pendingMeshResource.hasVertex()) {
                this.pendingMeshResource.getVertex().addUser(this);
            }

            this.pendingMeshResource = null;
            if (this.material != null) {
                this.material.onRendererChanged(this);
            }
        }

        if (this.pendingMaterial != null) {
            this.material = this.pendingMaterial;
            this.pendingMaterial.addRenderer(this);
            this.pendingMaterial = null;
            if (this.material != null) {
                this.material.onRendererChanged(this);
            }
        }

        // Runs on every update; it loads nothing while meshFile and materialFile match the paths
        // already handled.
        this.reloadAll();
        if (this.materialAttached) {
            this.materialAttached = false;
            if (this.material != null) {
                this.material.onRendererChanged(this);
            }
        }

        // A renderer needs both a mesh and a material to be drawn.
        this.renderable = this.hasVertex() && this.material != null;
        if (this.wireFrame) {
            this.renderable = false;
        }

        if (this.renderable) {
            this.onVehicle = false;

            // Walks from this object up through its parents; a physics-driven transform or a
            // VehicleWheel component anywhere on that chain marks the renderer as onVehicle.
            for(GameObject current = object; current != null && current.transform != null; current = current.parent) {
                if (current.transform.isPhysicsDriven() || (VehicleWheel)current.findComponent(Component.ComponentType.VehicleWheel) != null) {
                    this.onVehicle = true;
                    break;
                }
            }
        }

        int previousVersion = this.renderMatrixVersion;
        // The stored version goes in and the current one comes back, and the material hears of a
        // move only when the two differ.
        int newVersion = object.transform.getMatrix(this.renderMatrix, this.renderMatrixVersion);
        if (previousVersion != newVersion) {
            this.renderMatrixVersion = newVersion;
            if (this.material != null) {
                this.material.onRendererMoved(this);
            }
        }

        if (this.getVertex() != null) {
            previousVersion = this.vertexVersion;
            this.vertexVersion = this.getVertex().getVersion();
            if (previousVersion != this.vertexVersion && this.material != null) {
                this.material.onRendererChanged(this);
            }
        }

        Vertex vertex;
        // LODs are built only for meshes with at least 250 vertices, outside the editor and
        // preview objects; in every other case any existing levels are released.
        if (this.allowLodV3 && this.hasVertex() && this.getVertex().getVertexCount() >= 250 && !editor && !object.isPreview()) {
            // If lodDirty is set again during a build, the flag stays set and a new build starts
            // on the first update after the running one releases lodBuilding.
            if (this.lodDirty && this.lodBuilding.compareAndSet(false, true)) {
                // The old levels are released before the build, so until the new ones arrive the
                // full mesh is drawn.
                this.clearLodLevels();
                this.lodDirty = false;
                // LOD meshes are built in the background and handed over on the engine thread
                TaskRunner.post(new Runnable() {
                    public void run() {
                        // Reads the mesh and the LOD settings as they are when the task runs, not
                        // as they were when it was posted.
                        Vertex source = ModelRenderer.this.getVertex();
                        if (source != null) {
                            final List<LodLevel> levels = new ArrayList<>();

                            for(int index = 0; index < ModelRenderer.this.lodLevelsV2; ++index) {
                                ModelRenderer renderer = ModelRenderer.this;
                                // Spreads the levels evenly from 0 to 1. With lodLevelsV2 = 3,
                                // progress is 0, 0.5 and 1; a single level gets 0.
                                float progress = renderer.lodLevelsV2 > 1 ? (float)index / ((float)renderer.lodLevelsV2 - 1.0F) : 0.0F;
                                float endDistance = renderer.lodEndDistance;
                                float startDistance = renderer.lodStartDistance;
                                // With minimalLodQuality 0.1 and progress 0.5, quality is 1 - 0.9
                                // * 0.5 = 0.55.
                                float quality = 1.0F - (1.0F - renderer.minimalLodQuality) * progress;
                                Vertex simplified = MeshSimplifier.simplify(source, quality, ModelRenderer.this.lodAgressiveness);
                                simplified.addUser(ModelRenderer.this);
                                VertexLoader.register(simplified.filePath, simplified);
                                // Distance is linear in progress: start 10, end 50 and progress
                                // 0.5 give (50 - 10) * 0.5 + 10 = 30. With the defaults of two
                                // levels, the first sits at 10 with quality 1 and the second at 50
                                // with quality 0.1.
                                ModelRenderer.LodLevel level = new ModelRenderer.LodLevel(simplified, (endDistance - startDistance) * progress + startDistance);
                                level.quality = quality;
                                levels.add(level);
                            }

                            // The finished levels are added on the engine thread, so lodLevels
                            // itself is only changed there, and the flag is released after them, so
                            // a rebuild cannot clear the list before they are added.
                            EngineDispatcher.runOnEngine(new JAVARuntime.Runnable() {
                                public void run() {
                                    ModelRenderer.lodLevelsOf(ModelRenderer.this).addAll(levels);
                                    ModelRenderer.lodBuildingOf(ModelRenderer.this).set(false);
                                }
                            });
                        } else {
                            // With no mesh only the flag is released; lodDirty is already false,
                            // so nothing rebuilds until a setter or a new mesh marks it dirty.
                            ModelRenderer.lodBuildingOf(ModelRenderer.this).set(false);
                        }
                    }
                });
            }
        } else {
            this.clearLodLevels();
        }

        vertex = this.getVertex();
        // The outline is resubmitted on every update with the current colour, scale, matrix and
        // full mesh, never a LOD level.
        if (this.enableOutline && vertex != null) {
            if (this.outlineRenderer == null) {
                this.outlineRenderer = new OutlineRenderer();
            }

            this.outlineRenderer.setColor(this.outlineColor);
            this.outlineRenderer.setScale(this.outlineScale);
            this.outlineRenderer.setMatrix(this.renderMatrix);
            this.outlineRenderer.setVertex(vertex);
            this.outlineRenderer.submit();
        } else if (this.outlineRenderer != null) {
            OutlineManager.remove(this.outlineRenderer);
            this.outlineRenderer = null;
        }

    }

    @Override
    public int getExecutionOrder() {
        return 2;
    }

    @Override
    public void onDetach() {
        this.gizmoMatrix.setVertex(null);
        if (this.meshResource != null && this.meshResource.hasVertex()) {
            this.meshResource.getVertex().removeUser(this);
        }

        this.clearLodLevels();
        this.meshResource = null;
        if (this.material != null) {
            this.material.removeRenderer(this);
        }

        this.material = null;
        this.loadedMaterialFile = null;
        this.loadedMeshFile = null;
        this.vertexCache = null;
        super.onDetach();
    }

    public void reloadAll() {
        // Mesh first, then material; update depends on both being current before it computes
        // renderable.
        this.loadMesh(null);
        this.reloadMaterial();
    }

    public boolean isEnableOutline() {
        return this.enableOutline;
    }

    public void setCulled(boolean culled) {
        this.culled = culled;
    }

    @Override
    public Component clone() {
        ModelRenderer renderer = new ModelRenderer();
        renderer.meshFile = this.meshFile;
        renderer.meshFileFromAssets = this.meshFileFromAssets;
        renderer.materialFile = this.materialFile;
        renderer.castShadow = this.castShadow;
        renderer.batchingChannel = this.batchingChannel;
        renderer.wireFrame = this.wireFrame;
        renderer.dualFaceRenderer = this.dualFaceRenderer;
        renderer.tag = this.tag;
        renderer.allowLodV3 = this.allowLodV3;
        renderer.lodStartDistance = this.lodStartDistance;
        renderer.lodEndDistance = this.lodEndDistance;
        renderer.lodLevelsV2 = this.lodLevelsV2;
        renderer.minimalLodQuality = this.minimalLodQuality;
        renderer.lodAgressiveness = this.lodAgressiveness;
        renderer.lodEditor = this.lodEditor.clone();
        return renderer;
    }

    public void setEnableOutline(boolean enableOutline) {
        this.enableOutline = enableOutline;
    }

    public void setOutlineColor(ColorINT outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setOutlineScale(float outlineScale) {
        this.outlineScale = outlineScale;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setRenderMatrix(float[] matrix) {
        // The copied matrix gets a random version between -999999 and 999999 in place of the
        // stored one.
        FloatArrays.copy(matrix, this.renderMatrix);
        this.renderMatrixVersion = MathUtils.randomInt(-999999, 999999);
    }

    public void setAllowLodV3(boolean allowLodV3) {
        // Each LOD setter marks the levels dirty only when the value really changes, so setting
        // the same value again causes no rebuild.
        if (this.allowLodV3 != allowLodV3) {
            this.lodDirty = true;
        }

        this.allowLodV3 = allowLodV3;
    }

    public void setLodAgressiveness(float lodAgressiveness) {
        if (this.lodAgressiveness != lodAgressiveness) {
            this.lodDirty = true;
        }

        this.lodAgressiveness = lodAgressiveness;
    }

    public void setLodEndDistance(float lodEndDistance) {
        if (this.lodEndDistance != lodEndDistance) {
            this.lodDirty = true;
        }

        this.lodEndDistance = lodEndDistance;
    }

    public void setLodLevelsV2(int lodLevelsV2) {
        if (this.lodLevelsV2 != lodLevelsV2) {
            this.lodDirty = true;
        }

        this.lodLevelsV2 = lodLevelsV2;
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component runtimeComponent) {
        this.runtimeComponent = runtimeComponent;
    }

    public void setLodStartDistance(float lodStartDistance) {
        if (this.lodStartDistance != lodStartDistance) {
            this.lodDirty = true;
        }

        this.lodStartDistance = lodStartDistance;
    }

    public void setMaterial(Material material) {
        // Passing the current material does nothing. Passing null releases the old material but
        // leaves materialFile and loadedMaterialFile as they were, so reloadMaterial sees nothing
        // new and the renderer stays without a material.
        if (this.material != material) {
            if (this.material != null) {
                this.material.removeRenderer(this);
            }

            this.material = material;
            if (material != null) {
                material.addRenderer(this);
                // Both paths take the material's file path, so the next reloadMaterial treats it
                // as already loaded and does not replace it.
                this.loadedMaterialFile = material.getFilePath();
                this.materialFile = material.getFilePath();
                this.materialDirty = true;
                if (!material.registered) {
                    MaterialLoader.register(material);
                }

                material.onRendererChanged(this);
            }
        }

    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        // Created on first request and reused afterwards.
        if (this.runtimeComponent == null) {
            this.runtimeComponent = new JAVARuntime.ModelRenderer(this);
        }

        return this.runtimeComponent;
    }

    public void setMinimalLodQuality(float minimalLodQuality) {
        if (this.minimalLodQuality != minimalLodQuality) {
            this.lodDirty = true;
        }

        this.minimalLodQuality = minimalLodQuality;
    }

    public ModelRenderer setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public void setVertex(Vertex vertex) {
        // Goes through setMeshResource, so meshFile becomes the vertex's own filePath.
        this.setMeshResource(new Bounds(vertex));
    }

    public ModelRenderer setBatchingChannel(BatchingChannel batchingChannel) {
        this.batchingChannel = batchingChannel;
        return this;
    }

    public ModelRenderer setCamera(Camera camera) {
        this.camera = camera;
        return this;
    }

    public ModelRenderer setDualFace(boolean dualFace) {
        this.dualFace = dualFace;
        return this;
    }

    static {
        // Runs when the class is initialised and registers this component type in
        // ComponentRegistry under the name "ModelRenderer".
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return ModelRenderer.TYPE_CLASS;
            }

            @Override
            public String getComponentName() {
                return "ModelRenderer";
            }
        });
    }

    /**
     * Constant names must match JAVARuntime.ModelRenderer.BatchingChannel, because
     * toRuntimeChannel and fromRuntimeChannel convert by name.
     */
    public static enum BatchingChannel {
        Automatic,
        Dynamic,
        Static,
        Disabled;

        private BatchingChannel() {
        }

        public static BatchingChannel[] allChannels() {
            // Returns a new array on each call, in declaration order.
            return new BatchingChannel[]{Automatic, Dynamic, Static, Disabled};
        }
    }

    public static enum EditorTab {
        Model,
        Material,
        Outline,
        Data;

        private EditorTab() {
        }

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static EditorTab[] allTabs() {
            return new EditorTab[]{Model, Material, Outline, Data};
        }
    }

    /**
     * Receives mesh loading progress; loadMesh passes on each value that VertexLoader reports.
     */
    public interface ProgressListener {
        void setProgress(float progress);
    }

    /**
     * One simplified mesh, the surface distance from which selectLodLevel picks it, and the
     * quality it was simplified with.
     */
    public static class LodLevel {
        public Vertex vertex;
        public float distance;
        public float quality;

        public LodLevel(final Vertex vertex, final float distance) {
            this.vertex = vertex;
            this.distance = distance;
        }

        public Vertex getVertex() {
            return this.vertex;
        }
    }
}
