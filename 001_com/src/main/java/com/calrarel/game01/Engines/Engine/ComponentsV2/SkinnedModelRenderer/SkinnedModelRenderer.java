/*
 * Component that draws a mesh deformed by a hierarchy of skin joints. It loads a vertex mesh and a
 * material by file name, stays registered as a user of both, and on each update turns the joint
 * objects under a root child into an array of skin matrices handed to a SkinnedBatch. onStart and
 * load bring in the assets, with load also reporting progress and calling skinning.prepare;
 * onUpdate picks or creates the root node, refreshes the render matrix, rebuilds joint data and
 * runs skinning.update. countJoints and fillJointData must visit the same nodes, because the first
 * sizes jointData and the second fills it through the shared jointIndex cursor. Poses are saved to
 * and restored from BonePose trees keyed by object GUID, with requests queued in
 * pendingCapturePose and pendingApplyPose and served at the end of onUpdate.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.SkinnedModelRenderer;

import android.content.Context;
import android.opengl.Matrix;

import render.IndexedFloats;

import inspector.InspectorField;
import errors.SkeletonException;
import app.components.ComponentFilter;
import scene.GameObjectUtils;
import loading.LoadProgress;
import app.render.batch.MaterialLoader;
import math.Matrix4;
import app.vertex.VertexLoader;
import math.FloatArrays;
import math.MathUtils;
import utils.ObjectUtils;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import skeleton.SkeletonBounds;
import skeleton.SkeletonData;
import skinned.Bone;
import skinned.SkinnedBatch;
import text.StringUtils;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.Pose.BonePose;
import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.Pose.Pose;
import com.calrarel.game01.Engines.Engine.ComponentsV2.SkeletonBone.SkinJoint;
import com.calrarel.game01.Engines.Engine.Material.Material;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class SkinnedModelRenderer extends Component implements Serializable, Material.Renderer {
    public static final String NAME = "SkinnedModelRenderer";
    public static final Class TYPE = SkinnedModelRenderer.class;

    static {
        // Runs once when the class is initialised, so the registry holds this component's NAME and
        // class before any instance exists.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return TYPE;
            }

            @Override
            public String getComponentName() {
                return NAME;
            }
        });
    }

    @InspectorField
    public char version = 0;
    @InspectorField
    public String meshFile = "";
    @InspectorField
    public boolean meshFileFromAssets;

    @InspectorField
    public String materialFile;


    @InspectorField
    public boolean castShadow = true;

    /**
     * Handed unchanged to skinning.prepare and skinning.update; it is set by constructors or the
     * inspector and is separate from the joint count that countJoints computes.
     */
    @InspectorField
    public int jointQuantity = 0;

    @InspectorField
    public boolean showSkinBonesGizmo = false;

    public JAVARuntime.Component runtimeComponent;

    public Vertex vertex;
    /**
     * Vertex version last seen; onUpdate compares it with the current one to notice mesh changes.
     */
    public int vertexVersion;
    public Material material;


    /**
     * Set by onDisabledUpdate once it has sent onRendererDisabled, so the material gets that call
     * once per disabled stretch; the next onUpdate clears it and sends onRendererChanged.
     */
    public boolean materialAttached;
    @InspectorField
    public InspectorEditor materialEditor = new InspectorEditor(false);

    @InspectorField
    public java.util.ArrayList<Pose> storedPoses = new java.util.ArrayList<>();
    @InspectorField
    public InspectorEditor posesEditor = new InspectorEditor(false);

    @InspectorField
    public InspectorEditor extraInfoEditor = new InspectorEditor(false);
    @InspectorField
    public boolean dualFaceRenderer = false;

    public boolean dualFaceEnabled = false;

    @InspectorField
    private SkeletonData customSkeletonData;

    public GameObject rootNode = null;
    /**
     * Set the first time onUpdate picks a root node, so that choice runs once per component.
     */
    public boolean rootCreated;
    public boolean jointsPresent = false;
    public boolean disabled;

    /**
     * Requests served at the end of onUpdate and then cleared; a capture waits until rootNode is
     * valid.
     */
    public Pose pendingCapturePose = null;
    public Pose pendingApplyPose = null;

    public boolean renderable = true;
    public final float[] renderMatrix = new float[16];
    /**
     * Matrix version of the transform last copied into renderMatrix; -1 means nothing recorded.
     */
    public int renderMatrixId = -1;
    public boolean culled = false;


    public Camera camera = null;
    public boolean ready = false;

    public final SkinnedBatch skinning = new SkinnedBatch();
    /**
     * One slot per joint with a non-negative index, sized by countJoints; slots and their
     * IndexedFloats objects are reused between rebuilds.
     */
    public IndexedFloats[] jointData;
    /**
     * Write cursor into jointData while fillJointData runs; reset to 0 by rebuildJointData.
     */
    public int jointIndex;

    /**
     * Names last loaded, used by loadMesh and loadMaterial to skip reloading the same file.
     */
    public String loadedMeshFile;
    public String loadedMaterialFile;

    /**
     * Filled with the identity by the static block below and used as the fallback skin matrix when
     * computeSkinMatrix fails.
     */
    public static final float[] IDENTITY_ARRAY = new float[16];
    /**
     * Starts as the identity but is overwritten by applyRootTransform with the inverse root matrix
     * on every rebuild, then serves as the base matrix for all joints.
     */
    public final float[] identityFloats = new float[]{
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, -0.0f, 1, 0,
            0, 0, 0, 1
    };
    /**
     * Per-instance scratch matrices for applyRootTransform, so no allocation happens during
     * updates.
     */
    public final Matrix4 tmpMatrixA = new Matrix4();
    public final Matrix4 tmpMatrixB = new Matrix4();
    public static final Matrix4 IDENTITY_MATRIX;

    static {
        IDENTITY_MATRIX = new Matrix4();
        IDENTITY_MATRIX.identity();
        IDENTITY_MATRIX.toArray(IDENTITY_ARRAY);
    }

    public SkinnedModelRenderer() {
        super(NAME);
    }

    public SkinnedModelRenderer(SkeletonData customSkeletonData) {
        super(NAME);
        this.customSkeletonData = customSkeletonData;
    }

    public SkinnedModelRenderer(String meshFile, String materialFile) {
        super(NAME);
        this.meshFile = meshFile;
        this.materialFile = materialFile;
    }

    public SkinnedModelRenderer(String meshFile, String materialFile, int jointQuantity) {
        super(NAME);
        this.meshFile = meshFile;
        this.materialFile = materialFile;
        this.jointQuantity = jointQuantity;
    }

    /**
     * Full constructor; clone builds its copy through it.
     */
    public SkinnedModelRenderer(String meshFile, boolean meshFileFromAssets, String materialFile, boolean castShadow, int jointQuantity) {
        super(NAME);
        this.meshFile = meshFile;
        this.meshFileFromAssets = meshFileFromAssets;
        this.materialFile = materialFile;
        this.castShadow = castShadow;
        this.jointQuantity = jointQuantity;
    }

    @Override
    public void onStart(GameObject gameObject, boolean editing) {
        super.onStart(gameObject, editing);
        // Loads at start; later loadMesh or loadMaterial calls for the same file names return
        // without reloading.
        reloadAssets();
    }

    /**
     * Gets the name of this component.
     *
     * @return Name of component.
     */
    @Override
    public String getTypeName() {
        return NAME;
    }

    /**
     * The inverse of the root's transform (its world position and rotation, without scale)
     * becomes the base matrix for every joint, so skin matrices come out relative to the root.
     */
    public final void applyRootTransform(GameObject child) {
        if (child == null || child.transform == null) {
            return;
        }

        // Only a root with a valid SkinJoint starts the fill; otherwise jointData keeps its
        // previous entries and jointIndex stays 0.
        SkinJoint jc = (SkinJoint) child.findComponent(Component.ComponentType.SkinJoint);
        if (jc != null && ObjectUtils.isValid(jc.gameObject)) {
            tmpMatrixA.setFromTransform(child.transform, true, true, false);
            // The inverse goes into tmpMatrixB, leaving tmpMatrixA holding the root's own matrix.
            tmpMatrixA.invert(tmpMatrixB);
            tmpMatrixB.toArray(identityFloats);
            fillJointData(child, identityFloats);
        }
    }

    /**
     * Gets the type of this component.
     *
     * @return Type of component.
     */
    @Override
    public Component.ComponentType getType() {
        return Component.ComponentType.SkinnedModelRenderer;
    }

    @Override
    public int getPriority() {
        return 3;
    }

    public int getJointQuantity() {
        return jointQuantity;
    }

    /**
     * Loads the mesh and the material, then prepares the skinning data.
     *
     * @param progress Progress to set while loading.
     */
    @Override
    public void load(LoadProgress progress) {
        // Progress runs in two steps, mesh then material, each closed by finishStep.
        if (meshFile != null && !meshFile.isEmpty()) {
            progress.setMessage("(" + gameObject.getName() + "),(SkinnedModelRenderer),(Loading Model),(" + meshFile + ")");
            // If reloadAssets already loaded this file, loadMesh returns at once and no progress
            // values are reported.
            loadMesh((value) -> {
                progress.setProgress(value);
            });
        }

        // Called even without a mesh, so the step count is the same whether or not files are set.
        progress.finishStep();
        if (materialFile != null && !materialFile.isEmpty()) {
            progress.setMessage("(" + gameObject.getName() + "),(SkinnedModelRenderer),(Loading Material),(" + materialFile + ")");
            progress.setProgress(0.0f);
            loadMaterial();
            progress.setProgress(1.0f);
        }

        progress.finishStep();
        // Joint data is built first because prepare receives the filled jointData array.
        rebuildJointData();
        skinning.prepare(gameObject, jointData, vertex, jointQuantity, progress);
    }

    @Override
    public void refresh() {

    }

    public java.util.ArrayList<Pose> getStoredPoses() {
        if (storedPoses == null) {
            storedPoses = new java.util.ArrayList<>();
        }
        return storedPoses;
    }



    public Vertex getVertex() {
        return vertex;
    }

    public boolean hasVertex() {
        return vertex != null;
    }

    public boolean isDualFaceEnabled() {
        return dualFaceEnabled;
    }

    public void setDualFaceEnabled(boolean dualFaceEnabled) {
        this.dualFaceEnabled = dualFaceEnabled;
    }

    public void reloadAssets() {
        loadMesh(null);
        loadMaterial();
    }

    public Bone getBone(int i) {
        return skinning.getBone(i);
    }

    public int getBoneCount() {
        return skinning.getBoneCount();
    }

    public final void rebuildJointData() {
        try {
            // With rootNode null or without a valid SkinJoint the count is 0 and jointData becomes
            // an empty array.
            int total = countJoints(rootNode);
            if (jointData == null) {
                jointData = new IndexedFloats[total];
            } else if (jointData.length != total) {
                // Arrays.copyOf keeps existing entries up to the new length and pads with null;
                // going from 3 to 5 joints keeps slots 0 to 2 and leaves 3 and 4 for fillJointData
                // to create.
                jointData = Arrays.copyOf(jointData, total);
            }

            // Rewinds the cursor so the fill below writes from slot 0 in the same order
            // countJoints counted.
            jointIndex = 0;
            applyRootTransform(rootNode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void resetTransform(GameObject child) {
        if (child == null) {
            return;
        }

        // Resets this object and then each ancestor in turn through the recursive call on the
        // parent, stopping at the first null parent.
        child.transform.setPosition(0.0f, 0.0f, 0.0f);
        child.transform.setScale(1.0f, 1.0f, 1.0f);
        child.transform.setRotation(1.0f, 0.0f, 0.0f, 0.0f);
        resetTransform(child.getParent());
    }

    /**
     * Fills the joint matrices of the given object and its descendants, in hierarchy order.
     */
    public final void fillJointData(GameObject child, float[] baseMatrix) {
        boolean error = false;
        if (child != null && child.transform != null) {
            SkinJoint jc = (SkinJoint) child.findComponent(Component.ComponentType.SkinJoint);
            if (jc != null && ObjectUtils.isValid(jc.gameObject)) {
                // A joint with a negative index gets no slot, but its children are still walked
                // below, matching countJoints.
                if (jc.index >= 0) {
                    int jointIndex = this.jointIndex;
                    // Creates the slot's holder only once; later rebuilds overwrite its fields.
                    if (this.jointData[jointIndex] == null) {
                        jointData[jointIndex] = new IndexedFloats();
                    }

                    IndexedFloats joint = jointData[jointIndex];
                    float[] localMatrix = child.transform.getMatrix();
                    if (localMatrix != null) {
                        float[] transform = jc.matrix;
                        // Writes the product of baseMatrix and the object's transform matrix into
                        // the joint's own matrix array. Every joint gets the same root-inverse
                        // base rather than its parent's result.
                        FloatArrays.multiply(transform, baseMatrix, localMatrix);
                        try {
                            joint.data = jc.computeSkinMatrix(transform);
                        } catch (SkeletonException e) {
                            // IDENTITY_ARRAY is static and shared by every renderer, so anything
                            // holding joint.data must not write into it.
                            joint.data = IDENTITY_ARRAY;
                            error = true;
                        }
                    } else {
                        // Without a transform matrix the joint's matrix is reset to identity and
                        // used directly as the skin data.
                        Matrix.setIdentityM(jc.matrix, 0);
                        joint.data = jc.matrix;
                    }

                    // The joint's index travels with its matrix, so the slot order in jointData
                    // can differ from the index order.
                    joint.count = jc.index;
                    // Advances the shared cursor; this relies on jointData having at least as many
                    // slots as joints visited, which holds when countJoints ran on the same
                    // unchanged hierarchy.
                    this.jointIndex++;
                }

                // Descent goes only through objects with a valid SkinJoint, so an object without
                // one cuts off its whole subtree, the same rule countJoints uses.
                for (int i = 0; i < child.getChildCount(); i++) {
                    fillJointData(child.getChild(i), baseMatrix);
                }
            }
        }
        // Each call, including every recursive one, compares its own error flag with jointsPresent
        // and calls notifyChanged only when the value flips.
        if (jointsPresent != (error)) {
            jointsPresent = (error);
            notifyChanged();
        }
    }

    /**
     * Must follow exactly the same conditions as fillJointData, since its result sizes the array
     * that fillJointData writes into by cursor.
     */
    public final int countJoints(GameObject child) {
        int total = 0;
        if (child != null && child.transform != null) {
            SkinJoint jc = (SkinJoint) child.findComponent(Component.ComponentType.SkinJoint);
            if (jc != null && ObjectUtils.isValid(jc.gameObject)) {
                if (jc.index >= 0) {
                    total++;
                }

                for (int i = 0; i < child.getChildCount(); i++) {
                    total += countJoints(child.getChild(i));
                }
            }
        }

        return total;
    }


    /**
     * Resets the pose of every skin joint under the root node.
     */
    public boolean resetAllJoints() {
        return resetJointsRecursive(getRootNode());
    }

    /**
     * Recursively resets the skin joints of the given object and its children.
     */
    public boolean resetJointsRecursive(GameObject child) {
        // Unlike countJoints, this visits every descendant whether or not it has a SkinJoint, and
        // resets each SkinJoint component found on it; the result is true in every case.
        if (child != null) {
            for (int i = 0; i < child.getComponentCount(); i++) {
                Component component = child.getComponent(i);
                if (component instanceof SkinJoint) {
                    ((SkinJoint) component).resetPose();
                }
            }

            for (int i = 0; i < child.getChildCount(); i++) {
                resetJointsRecursive(child.getChild(i));
            }
        }
        return true;
    }

    public final java.util.ArrayList<BonePose> buildBonePoses(GameObject root) {
        java.util.ArrayList<BonePose> list = new java.util.ArrayList<>();
        if (root == null || root.transform == null) {
            return list;
        }

        // Only direct children carrying a SkinJoint are recorded, and recursion goes only into
        // them, so objects without one are left out together with their subtrees.
        for (GameObject child : root.getChildren()) {
            if (child != null && child.transform != null && child.findComponent(Component.ComponentType.SkinJoint) != null) {
                BonePose bonePose = new BonePose(child.getInfo().getGuid(), child.transform.getPosition(),
                        child.transform.getScale(), child.transform.getRotation());
                bonePose.children.addAll(buildBonePoses(child));
                list.add(bonePose);
            }
        }
        return list;
    }

    public final void applyBonePoses(BonePose pose, GameObject root) {
        for (int i = 0; i < pose.children.size(); i++) {
            BonePose bonePose = pose.children.get(i);
            boolean isFound = false;
            GameObject child = null;

            // Each saved pose is matched by GUID among the direct children of root only; the first
            // match is used, and a pose with no match is skipped along with its saved children.
            for (int j = 0; j < root.getChildCount(); j++) {
                child = root.getChild(j);
                if (child != null && child.transform != null && child.getInfo().getGuid().matches(bonePose.objectGUID)) {
                    // Position, rotation and scale are written in that order, the same order
                    // applyPose uses for the root.
                    child.transform.setPosition(bonePose.position);
                    child.transform.setRotation(bonePose.rotation);
                    child.transform.setScale(bonePose.scale);
                    isFound = true;
                    break;
                }
            }

            if (isFound) {
                applyBonePoses(bonePose, child);
            }
        }
    }

    public final void capturePose(Pose pose) {
        // Without a root node or its transform the pose is left unchanged.
        if (rootNode != null && rootNode.transform != null) {
            BonePose rootPose = new BonePose(rootNode.getInfo().getGuid(),
                    rootNode.transform.getPosition(), rootNode.transform.getScale(), rootNode.transform.getRotation());
            rootPose.children.addAll(buildBonePoses(rootNode));
            pose.rootBone = rootPose;
        }
    }

    public final void applyPose(Pose pose) {
        if (rootNode != null) {
            // A failure while setting the root transform is printed and the child poses are still
            // applied.
            try {
                rootNode.transform.setPosition(pose.rootBone.position);
                rootNode.transform.setRotation(pose.rootBone.rotation);
                rootNode.transform.setScale(pose.rootBone.scale);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            applyBonePoses(pose.rootBone, rootNode);
        }
    }

    public GameObject getRootNode() {
        return rootNode;
    }

    @Override
    public void onDisabledUpdate(GameObject gameObject, boolean editing) {
        super.onDisabledUpdate(gameObject, editing);
        renderable = false;
        // Sends onRendererDisabled once per disabled stretch; see materialAttached.
        if (material != null && !materialAttached) {
            materialAttached = true;
            material.onRendererDisabled(this);
        }

    }

    @Override
    public void onUpdate(GameObject gameObject, boolean editing) {
        super.onUpdate(gameObject, editing);
        if (ObjectUtils.isValid(gameObject)) {
            if (customSkeletonData != null) {
                // Resets this object and every ancestor to zero position, unit scale and no
                // rotation on every update.
                resetTransform(gameObject);
            }

            // Use the first child as root node, or create one when there are no children
            if (rootNode == null && !rootCreated) {
                // rootCreated stays true from here on, so when rootNode is cleared further down
                // this block does not pick another root.
                GameObject root;
                if (!gameObject.getChildren().isEmpty()) {
                    root = gameObject.getChildren().get(0);
                } else {
                    root = new GameObject("RootNode");
                    root.addComponent(new SkinJoint());
                    GameObjectUtils.setParent(root, gameObject);
                }
                rootNode = root;
                rootCreated = true;
            }

            // First enabled update after a disabled stretch: the material is told the renderer
            // changed again.
            if (materialAttached) {
                materialAttached = false;
                if (material != null) {
                    material.onRendererChanged(this);
                }
            }

            // Drawing needs a mesh, a material and disabled unset; a matrix failure below also
            // clears it.
            renderable = hasVertex() && material != null && !disabled;
            try {
                if (!isDualFaceEnabled()) {
                    // The transform matrix is copied only when its version differs from the one
                    // recorded, so an unchanged transform costs nothing.
                    if (!gameObject.transform.isMatrixVersion(renderMatrixId)) {
                        gameObject.transform.copyMatrixTo(renderMatrix);
                        renderMatrixId = gameObject.transform.getMatrixVersion();
                    }
                } else if (vertex != null) {
                    // Dual-face rendering recomputes the matrix every update and drops the
                    // recorded version, so switching back makes the version check below copy
                    // afresh.
                    renderMatrixId = -1;
                    if (vertex.getBindMatrix() != null) {
                        // With a bind matrix, renderMatrix becomes the transform matrix times the
                        // bind matrix; without one it is a plain copy.
                        FloatArrays.multiply(renderMatrix, gameObject.transform.getMatrix(), vertex.getBindMatrix());
                    } else {
                        gameObject.transform.copyMatrixTo(renderMatrix);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                renderable = false;
            }

            // Compares the stored version with the current one and stores the new value in the
            // same expression; with 3 stored and the mesh now at 4, the material is notified and 4
            // is kept, so the next update sees no change.
            if (getVertex() != null && vertexVersion != (vertexVersion = getVertex().getVersion())) {
                if (material != null) {
                    material.onRendererChanged(this);
                }
            }

            // Joint data and skinning are refreshed on every update while the root is valid and a
            // mesh is loaded.
            if (ObjectUtils.isValid(rootNode)) {
                if (hasVertex()) {
                    rebuildJointData();
                    try {
                        skinning.update(jointData, vertex, jointQuantity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A root that became invalid is dropped; because rootCreated is set, no new root
                // is chosen.
                rootNode = null;
            }

            // A capture request stays queued until a valid root exists.
            if (pendingCapturePose != null && ObjectUtils.isValid(rootNode)) {
                capturePose(pendingCapturePose);
                pendingCapturePose = null;
            }

            // An apply request is cleared after one attempt, even when rootNode is null and
            // applyPose does nothing.
            if (pendingApplyPose != null) {
                applyPose(pendingApplyPose);
                pendingApplyPose = null;
            }
        }
    }


    /**
     * Sets the camera.
     */
    public SkinnedModelRenderer setCamera(Camera camera) {
        this.camera = camera;
        return this;
    }

    /**
     * Sets whether this renderer is culled.
     */
    public SkinnedModelRenderer setCulled(boolean isCulled) {
        culled = isCulled;
        return this;
    }

    @Override
    public Component clone() {
        // Only the constructor fields and a copy of customSkeletonData carry over; poses,
        // dual-face settings, gizmo flag and loaded assets start fresh and are loaded when the
        // clone starts.
        SkinnedModelRenderer c = new SkinnedModelRenderer(this.meshFile, this.meshFileFromAssets, this.materialFile, this.castShadow, this.jointQuantity);
        c.customSkeletonData = SkeletonData.copy(this.customSkeletonData);
        return c;
    }

    @Override
    public JsonElement toJson(Context context) {
        return super.toJson(context);
    }

    @Override
    public void onDetach() {
        // Unregisters from both shared assets; the material reference is cleared but the vertex
        // reference is kept.
        if (vertex != null) {
            vertex.removeUser(this);
        }
        if (material != null) {
            material.removeRenderer(this);
        }
        material = null;
        super.onDetach();
    }

    @Override
    public void onPreUpdate(GameObject gameObject, boolean editing) {
        super.onPreUpdate(gameObject, editing);
    }


    @Override
    public void setRuntimeComponent(JAVARuntime.Component component) {
        runtimeComponent = component;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if (runtimeComponent == null) {
            // Created on first request and cached, so every caller gets the same wrapper.
            runtimeComponent = new JAVARuntime.SkinnedModelRenderer(this);
        }
        return runtimeComponent;
    }

    public void setVertex(Vertex vertex) {
        // Leaves the previous mesh's user list before joining the new one; null is accepted and
        // just detaches.
        if (this.vertex != null) {
            this.vertex.removeUser(this);
        }

        this.vertex = vertex;
        if (vertex != null) {
            vertex.addUser(this);
            // Recording the version here keeps the next onUpdate from reporting this mesh as
            // changed.
            vertexVersion = vertex.getVersion();
            // Registers the mesh under its file path when the loader does not already know it.
            if (!VertexLoader.isRegistered(vertex)) {
                VertexLoader.register(vertex.filePath, vertex);
            }
        }

        if (material != null) {
            material.onRendererChanged(this);
        }
    }

    public boolean isSkinningReady() {
        return skinning.isReady();
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        // The material must be non-null, since it is dereferenced right after the old one is
        // released.
        if (this.material != null) {
            this.material.removeRenderer(this);
        }

        this.material = material;
        material.addRenderer(this);
        // Setting both names to the material's file makes a later loadMaterial see nothing to
        // reload.
        this.materialFile = this.loadedMaterialFile = material.file;

        if (!material.registered) {
            MaterialLoader.register(material);
        }
    }

    public boolean isReady() {
        return ready;
    }


    @Override
    public ComponentFilter getFilter() {
        return filter;
    }

    /**
     * Per-instance SkeletonBounds returned by getFilter.
     */
    public final ComponentFilter filter = new SkeletonBounds();

    public final void loadMesh(final ProgressListener progressListener) {
        if (meshFile == null || meshFile.isEmpty()) {
            return;
        }

        // The same file name already loaded means nothing to do, even if that earlier load failed.
        if (loadedMeshFile != null && loadedMeshFile.equals(meshFile)) {
            return;
        }

        // Recorded before loading, so an out-of-memory failure below is not retried for the same
        // name.
        loadedMeshFile = meshFile;

        VertexLoader.ProgressListener callback = progressListener != null ? new VertexLoader.ProgressListener() {
            @Override
            public void setProgress(float value) {
                progressListener.setProgress(value);
            }
        } : null;

        String mesh = meshFile;
        boolean fromAssets = false;
        // The asset marker decides the source, not meshFileFromAssets; "@@ASSET@@models/a.vertex"
        // becomes "models/a.vertex" loaded from assets. replace removes every occurrence of the
        // marker, not only the leading one.
        if (mesh.startsWith("@@ASSET@@")) {
            mesh = mesh.replace("@@ASSET@@", "");
            fromAssets = true;
        }
        // A .vertex file goes through VertexLoader; an .obj is accepted only from assets; any
        // other name clears the mesh.
        if (mesh.endsWith(".vertex")) {
            try {
                setVertex(VertexLoader.load(mesh, fromAssets, false, callback));
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        } else if (fromAssets && StringUtils.hasExtension(mesh, ".obj")) {
            try {
                setVertex(Vertex.loadObj(mesh));
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        } else {
            setVertex(null);
        }
    }

    public final void loadMaterial() {
        if (materialFile == null || materialFile.isEmpty()) {
            // An empty or null name detaches and forgets the current material.
            if (material != null) {
                material.removeRenderer(this);
            }
            material = null;
            loadedMaterialFile = null;
            return;
        }

        // Reloads only when the name differs from the last loaded one; a null result from
        // MaterialLoader still records the name, so it is not retried.
        if (loadedMaterialFile == null || !loadedMaterialFile.equals(materialFile)) {
            if (material != null) {
                material.removeRenderer(this);
            }
            material = MaterialLoader.load(materialFile);
            if (material != null) {
                material.addRenderer(this);
                material.onRendererChanged(this);
            }

            loadedMaterialFile = materialFile;
            notifyChanged();
        }
    }


    /**
     * Gets the transform matrix for rendering.
     */
    public float[] getRenderMatrix() {
        return renderMatrix;
    }

    /**
     * Sets the transform matrix to render with.
     */
    public void setRenderMatrix(float[] matrix) {
        FloatArrays.copy(matrix, this.renderMatrix);
        // Gives the matrix a random id in the range -999999 to 999999, replacing the version
        // recorded from the transform; onUpdate's version check compares this id with the
        // transform's matrix version.
        renderMatrixId = MathUtils.randomInt(-999999, 999999);
    }

    /**
     * Progress callback for loadMesh; loadMesh wraps it in a VertexLoader listener, or passes no
     * listener when it is null.
     */
    public interface ProgressListener {
        void setProgress(float progress);
    }
}
