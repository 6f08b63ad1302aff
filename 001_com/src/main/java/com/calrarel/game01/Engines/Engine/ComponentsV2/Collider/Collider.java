/*
 * Collider component that turns a box, sphere, capsule, triangle mesh or convex hull into JBullet
 * shapes and keeps them inside the CompoundShape of the game object's PhysicsController. Each
 * physics tick, updatePhysics runs updateMatrices to compute worldMatrix and localTransform, then
 * refreshMesh to swap in a pending mesh or load modelFile, then checks the controller and its
 * world. If the object moved, the mesh changed or a setter set dirty, the current shapes are
 * pulled out of the world. rebuildShapes then fills pullOutShapeList, and the same call moves
 * those entries into activeShapes and adds them to the world under the controller lock.
 * navListener gives braneVan the shape matrix and mesh.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Collider;

import JAVARuntime.AtomicBoolean;

import android.opengl.Matrix;

import com.bulletphysics.collision.shapes.BoxShape;
import com.bulletphysics.collision.shapes.CapsuleShape;
import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.collision.shapes.IndexedMesh;
import com.bulletphysics.collision.shapes.SphereShape;
import com.bulletphysics.collision.shapes.TriangleIndexVertexArray;
import com.bulletphysics.extras.gimpact.GImpactMeshShape;
import com.bulletphysics.extras.gimpact.GImpactShapeInterface;
import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.PhysicsController;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.Staticbody;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Transform.Transform;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

import app.mesh.ConvexHullBuilder;
import app.mesh.VertexBuffers;

import collision.ShapeEntry;

import inspector.InspectorField;

import math.Matrix4;
import geometry.Vector2Utils;

import text.StringUtils;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import app.vertex.VertexLoader;

import paths.AppPaths;

import utils.ObjectUtils;

import math.FloatArrays;
import math.MathUtils;

import geometry.BoundsAccumulator;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Vector3f;

public class Collider extends Component implements Serializable
{
    /**
     * Set true once the shapes are committed, or when there is no controller or world to commit
     * to. Set false during a mesh swap and at the start of a rebuild.
     */
    public final transient AtomicBoolean enabledFlag   = new AtomicBoolean(false);
    /**
     * Always written together with enabledFlag in this class, and every such write sets it to
     * false.
     */
    public final transient AtomicBoolean disabledFlag  = new AtomicBoolean(false);
    /**
     * Set by a mesh swap or setShape. It forces rebuildShapes even while activeShapes is not
     * empty, and is cleared right after the rebuild.
     */
    public boolean needsRebuild;
    public AtomicBoolean getDisabledFlag()
    {
        return disabledFlag;
    }
    public AtomicBoolean getEnabledFlag()
    {
        return enabledFlag;
    }
    @Override
    public void reset()
    {
        super.reset();
    }
    /**
     * Constant order matters: getLabel maps BoxCollider to SphereCollider onto list indices 0 to 4
     * in this order.
     */
    public enum ShapeType { BoxCollider, SphereCollider, CapsuleCollider, Model, ConvexModel,;
        public static ShapeType[] allValues()
        {
            return new ShapeType[] {
                    BoxCollider, SphereCollider, CapsuleCollider, Model, ConvexModel
            };
        }
    }

    /**
     * Raised by setPendingMesh and consumed by refreshMesh, which then moves pendingMesh into
     * collisionMesh.
     */
    public boolean collisionMeshChanged;
    public static final String COMPONENT_NAME = "Collider";
    public static final Class COMPONENT_CLASS   = Collider.class;

    /**
     * Source geometry for the Model and ConvexModel shapes. It is replaced only in refreshMesh,
     * from pendingMesh.
     */
    public transient Vertex collisionMesh;

    public boolean active =true;
    /**
     * Version of collisionMesh at the last build. refreshMesh compares it with the mesh's current
     * version to spot edits.
     */
    public int     meshVersion;

    /**
     * When true, the next refreshMesh sets braneVan to null before any pendingBraneVan is
     * promoted.
     */
    public boolean braneVanChanged;

    /**
     * Halved before it reaches CapsuleShape as its height argument. With the defaults 2 and 0.5,
     * the capsule gets radius 0.25 and height 1.
     */
    @InspectorField
    private float capsuleLength = 2f;

    @InspectorField
    private float capsuleWidth = 0.5f;

    public final BoundsAccumulator bounds = new BoundsAccumulator();

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override public Class getComponentClass() { return COMPONENT_CLASS; }
            @Override public String getComponentName() { return COMPONENT_NAME; }
        });
    }

    @Override
    public String getTypeName() { return COMPONENT_NAME; }

    @Override public Component.ComponentType getComponentType() { return ComponentType.Collider; }

    /**
     * Bridge read by braneVan. It reports ready only for the two mesh shapes and hands out the
     * shape matrix and the matching mesh.
     */
    public final com.calrarel.game01.Engines.Engine.ComponentsV2.Collider.ColliderComponent.ColliderSource navListener =
            new com.calrarel.game01.Engines.Engine.ComponentsV2.Collider.ColliderComponent.ColliderSource() {
                @Override public boolean isReady() {
                    return (Collider.this.shape == ShapeType.Model || Collider.this.shape == ShapeType.ConvexModel);
                }
                @Override public float[] getMatrix() {
                    // Recomputed on every call so the caller sees the current transform. The
                    // returned array is the shared field and is overwritten by the next call.
                    updateShapeMatrix();
                    return Collider.this.shapeMatrix;
                }
                @Override public Vertex getVertex() {
                    // The convex hull mesh is null until rebuildShapes has built a hull, and it is
                    // reset to null at the start of every rebuild.
                    return shape == ShapeType.ConvexModel ? convexMesh : Collider.this.getCollisionMesh();
                }
                @Override public String getError() {
                    if(shape == Collider.ShapeType.Model || shape == Collider.ShapeType.ConvexModel)
                        return null;
                    else
                        return "Collider shape type " + Collider.this.shape + " is not supported yet!";
                }
            };

    /**
     * Set to null by onDetach. Every shape-specific branch in this class then fails, and getLabel
     * falls back to index 0.
     */
    @InspectorField public ShapeType shape ;
    @InspectorField public Vector3     offsetPosition = new Vector3();
    @InspectorField public Vector3     scale = new Vector3(1.0f);

    @InspectorField public String modelFile;
    /**
     * Name of the file behind the current mesh. refreshMesh loads again only when modelFile
     * differs from it.
     */
    public String loadedModelFile;
    /**
     * Mesh waiting to become collisionMesh. It stays referenced after the swap, which lets
     * setPendingMesh skip setting it a second time.
     */
    public transient Vertex pendingMesh;
    public Collider()
    {
        super(COMPONENT_NAME);
        shape = ShapeType.BoxCollider;
    }
    /**
     * Numeric mapping: 1 gives Sphere, 2 ConvexModel, 3 Model, and any other value keeps
     * BoxCollider. No number gives CapsuleCollider.
     */
    public Collider(int type)
    {
        super(COMPONENT_NAME);
        shape = ShapeType.BoxCollider;
        if (type == 1)
            shape = ShapeType.SphereCollider;
        else if (type == 2)
            shape = ShapeType.ConvexModel;
        else if (type == 3)
            shape = ShapeType.Model;
    }
    public Collider(ShapeType shape)
    {
        super(COMPONENT_NAME);
        this.shape = shape;
    }
    public Collider(ShapeType shape, String modelFile, boolean isActive)
    {
        super(COMPONENT_NAME);
        this.shape = shape;
        this.modelFile = modelFile;
    }

    /**
     * Takes the meshFile of the first non-null ModelRenderer and gives the object a Staticbody if
     * it has no controller. With an invalid object or no renderer, modelFile stays empty and no
     * mesh is ever loaded. Otherwise the mesh loads later in refreshMesh.
     */
    public static Collider createConvexCollider(GameObject object)
    {
        String modelFile="";
        if(ObjectUtils.isValid(object))
        {
            for (Component component : object.getComponents(Component.ComponentType.ModelRenderer)) {
                ModelRenderer modelRenderer = (ModelRenderer) component;
                if(modelRenderer!=null) {
                    modelFile = modelRenderer.meshFile;
                    break;
                }
            }
            if(object.data.getPhysics().getPhysicsController()==null)
                object.data.getPhysics().setPhysicsController(new Staticbody());
        }

        return new Collider(ShapeType.ConvexModel,modelFile,true);
    }

    /**
     * Same steps as createConvexCollider, but the result is a Model (triangle mesh) collider.
     */
    public static Collider createModelCollider(GameObject object)
    {
        String modelFile="";
        if(ObjectUtils.isValid(object))
        {
            for (Component component : object.getComponents(Component.ComponentType.ModelRenderer)) {
                ModelRenderer modelRenderer = (ModelRenderer) component;
                if(modelRenderer!=null) {
                    modelFile = modelRenderer.meshFile;
                    break;
                }
            }
            if(object.data.getPhysics().getPhysicsController()==null)
                object.data.getPhysics().setPhysicsController(new Staticbody());
        }

        return new Collider(ShapeType.Model,modelFile,true);
    }

    public ShapeType getShape(){
        return shape;
    }

    /**
     * The list needs five labels ordered like ShapeType. It must hold at least one entry even for
     * a null shape, because index 0 is read first as the fallback.
     */
    public String getLabel(java.util.List<String> list) {
        String label = list.get(0);

        if(shape==ShapeType.BoxCollider)
            label = list.get(0);
        else if(shape==ShapeType.SphereCollider)
            label = list.get(1);
        else if(shape==ShapeType.CapsuleCollider)
            label = list.get(2);
        else if(shape==ShapeType.Model)
            label = list.get(3);
        else if(shape==ShapeType.ConvexModel)
            label = list.get(4);

        return label;

    }


    public Vertex getCollisionMesh() {
        return collisionMesh;
    }
    public Vertex getConvexMesh() {
        return convexMesh;
    }

    /**
     * Returns false unconditionally, whatever the shape or state.
     */
    public final boolean supportsPhysics()
    {
        return false;
    }



    /**
     * Lazily replaces a null offset with a zero vector, so updateMatrices and updateShapeMatrix
     * can read the field directly afterwards.
     */
    public Vector3 getOffsetPosition()
    {
        if(offsetPosition==null)
        {
            offsetPosition = new Vector3();
        }
        return offsetPosition;
    }

    /**
     * Lazily replaces a null scale with (1,1,1), which is the same default the field starts with.
     */
    public Vector3 getScale()
    {
        if(scale==null)
        {
            scale= new Vector3(1.0f);
        }

        return scale;
    }

    // Shape create da rebuildShapes, in attesa di essere aggiunte al world
    public final transient java.util.List<ShapeEntry> pullOutShapeList = Collections.synchronizedList(new LinkedList<>());

    /**
     * Raised by mesh version changes, mesh swaps, capsule size changes, setShape and movement of
     * non-static objects. updatePhysics consumes it by pulling the shapes out of the world so they
     * get rebuilt.
     */
    public boolean dirty;
    /**
     * Despite its name, this holds the child transform passed to addChildShape. It is identity for
     * Model and rigid (translation and rotation only) for the other shapes.
     */
    public final com.bulletphysics.linearmath.Transform compoundShape = new com.bulletphysics.linearmath.Transform();
    /**
     * True only between a successful commit in updatePhysics and the next removal. While true,
     * updatePhysics skips rebuilding.
     */
    public boolean inWorld;
    /**
     * The controller's CompoundShape that the shapes were added to. It is kept so removal targets
     * the same world even after the controller changes.
     */
    public transient CompoundShape physicsWorld;
    public transient PhysicsController physicsController;
    /**
     * Mirrors whether the object's physics type is ForceField or AreaTrigger.
     */
    public boolean trigger;
    /**
     * Written by updateMatrices. It combines the parent hierarchy with offset and scale, and is
     * the matrix used to place and scale the shapes.
     */
    public final float[]    worldMatrix      = new float[16];
    /**
     * Written by updateShapeMatrix and handed out through navListener.getMatrix.
     */
    public final float[]    shapeMatrix      = new float[16]; // SRT puro


    public final float[]    localTransform   = new float[16]; // pivot

    /**
     * Snapshot of worldMatrix at the last commit. A mismatch marks a moving, non-static collider
     * dirty.
     */
    public final float[]    lastMatrix       = new float[16];


    /**
     * Set right after rebuildShapes and cleared at the end of the same updatePhysics call. The
     * commit step runs only while it is set.
     */
    public final transient AtomicBoolean rebuilding = new AtomicBoolean(false);
    /**
     * Hull mesh built by ConvexHullBuilder for ConvexModel colliders.
     */
    public transient Vertex convexMesh;
    @InspectorField
    public ColliderComponent braneVan;
    /**
     * Promoted into braneVan by refreshMesh, after any clear requested through braneVanChanged.
     */
    public ColliderComponent pendingBraneVan;
    @InspectorField
    public InspectorEditor braneVanEditor = new InspectorEditor(false);
    public int cachedRevision = -1;
    /**
     * For a STATIC collider already in the world, it returns early while offset and scale match
     * the cache. In that case position or rotation changes leave worldMatrix and localTransform as
     * they were.
     */
    public final void updateMatrices()
    {
        Transform.MotionType mode = gameObject.transform.getMotionType();

        // ── In modalità STATIC usa la cache se offset e scala non sono cambiati
        if (inWorld && mode == Transform.MotionType.STATIC)
        {

            // The cache starts at -99999 on each axis, so the first call misses it unless offset
            // or scale equal that value.
            if (   Vector2Utils.equalsVector3(getOffsetPosition(), cachedOffset)
                    && Vector2Utils.equalsVector3(getScale(),        cachedScale) )
            {
                return;           // ─► usa la cache
            }
        }

        // ── Ricostruisce offset e scala correnti ──
        getOffsetPosition();
        // Together with getOffsetPosition, this makes sure neither field is null before both are
        // read directly below.
        getScale();

        // ── Costruisce world matrix completa del parent ──
        accumulateTransform(gameObject, worldTransform);

        // ── offset e scale locali ──
        scaledTransform.setTranslationScale( offsetPosition, scale);
        // Combines the hierarchy matrix with the local offset-and-scale matrix. The result, copied
        // into worldMatrix, is what the shapes are placed and scaled by.
        worldTransform.multiply(scaledTransform, scaledTransform);
        // Sphere and capsule need uniform scale, so each axis takes the largest axis scale and the
        // rotation stays. For example, 1, 3, 2 becomes 3, 3, 3.
        if(shape==ShapeType.SphereCollider){
            float maxScale= MathUtils.max(MathUtils.max(scaledTransform.getScaleX(),scaledTransform.getScaleY()),scaledTransform.getScaleZ());
            scaledTransform.setTransform(scaledTransform.getTranslation(),scaledTransform.getRotation(),new Vector3(maxScale));
        }
        if(shape==ShapeType.CapsuleCollider){
            float maxScale= MathUtils.max(MathUtils.max(scaledTransform.getScaleX(),scaledTransform.getScaleY()),scaledTransform.getScaleZ());
            scaledTransform.setTransform(scaledTransform.getTranslation(),scaledTransform.getRotation(),new Vector3(maxScale));
        }
        if(gameObject.getTag().equalsIgnoreCase("Wall")){
            if(shape==ShapeType.BoxCollider){
                System.out.println("GLOBAL SCALE "+scaledTransform.getScale().component(2));


            }

        }
        // ── world matrix totale ──
        scaledTransform.toArray(worldMatrix);
        // Second pass for localTransform: the object's own position and rotation, combined with
        // the hierarchy matrix and then with a fresh offset-and-scale matrix. worldTransform is
        // reused as scratch from here on.
        scaledTransform.setTranslationRotation(gameObject.transform.getPosition(),gameObject.transform.getRotation());
        scaledTransform.multiply(worldTransform, scaledTransform);
        worldTransform.setTranslationScale(offsetPosition, scale);
        scaledTransform.multiply(worldTransform, scaledTransform);

        // The same largest-axis rule as above, applied to localTransform. For example, scales 1,
        // 3, 2 become 3, 3, 3.
        if(shape == ShapeType.SphereCollider){
            float maxScale= MathUtils.max(MathUtils.max(scaledTransform.getScaleX(),scaledTransform.getScaleY()),scaledTransform.getScaleZ());
            scaledTransform.setTransform(scaledTransform.getTranslation(),scaledTransform.getRotation(),new Vector3(maxScale));
        }
        if(shape == Collider.ShapeType.CapsuleCollider){
            float maxScale= MathUtils.max(MathUtils.max(scaledTransform.getScaleX(),scaledTransform.getScaleY()),scaledTransform.getScaleZ());
            scaledTransform.setTransform(scaledTransform.getTranslation(),scaledTransform.getRotation(),new Vector3(maxScale));
        }

        // ── pivot (localTransform) ──
        scaledTransform.toArray(localTransform);

        // ── cache: memorizza valori correnti ──
        cachedOffset.setFromVector( offsetPosition);
        // Stores the values compared by the STATIC early return on the next call.
        cachedScale.setFromVector( scale);

    }

    public final float[] scaledMatrix = new float[16];
    /**
     * Scratch matrix and array used by updatePhysics to build the rigid child transform without
     * allocating.
     */
    public final Matrix4     tmpMatrix    = new Matrix4();
    public final  float[]      tmpFloats    = new float[16];

    /**
     * Reused Matrix4 objects for accumulateTransform. Each recursion level takes one and returns
     * it, so the pool grows once to the hierarchy depth.
     */
    public final List<Matrix4> matrixPool = new ArrayList<>();


    /**
     * Starts from the object's own matrix, then moves by offset in the object's local frame,
     * because Android translateM post-multiplies. Then it scales. A sphere scales uniformly by
     * |scale| / 2 × 1.15: scale (1,1,1) has length 1.732, which gives r ≈ 0.996. Other shapes
     * scale per axis.
     */
    public void updateShapeMatrix() {
        getOffsetPosition();
        getScale();
        Matrix.setIdentityM(shapeMatrix, 0);
        FloatArrays.multiply(shapeMatrix, shapeMatrix, gameObject.transform.getMatrix());
        Matrix.translateM(shapeMatrix, 0, offsetPosition.getXCoord(), offsetPosition.getYCoord(), offsetPosition.getZCoord());
        if (shape == ShapeType.SphereCollider) {
            float r = getScale().length() / 2.0f * 1.15f;
            FloatArrays.scaleUniform(shapeMatrix, r);

        } else {
            FloatArrays.scaleByVector(shapeMatrix, getScale());
        }

    }


    /**
     * Walks the parent chain starting at root, root included. It returns true when target is found
     * and false once a null parent is reached.
     */
    public final boolean isAncestor(GameObject root, GameObject target) {
        if (root == null) return false;
        if (root == target) return true;
        return isAncestor(root.parent, target);
    }


    /**
     * Ignores a mesh that is already pending or already current, so repeated loads of the same
     * object cause no rebuild. A different null is accepted and clears the mesh on the next swap.
     */
    public final void setPendingMesh(Vertex v) {
        if (pendingMesh != v && collisionMesh != v) {
            pendingMesh = v;
            collisionMeshChanged = true;
        }
    }

    /**
     * Runs in this order: detect edits to the active mesh, swap in the pending mesh, load
     * modelFile, then apply braneVan changes. A mesh loaded here is only pending, so it becomes
     * collisionMesh on the next call.
     */
    public void refreshMesh() {
        // Only a Model that is already in the world with active shapes reacts to a version bump.
        // The dirty flag makes updatePhysics pull out and rebuild the triangle mesh.
        if (collisionMesh != null &&
                inWorld &&
                shape == ShapeType.Model &&
                collisionMesh.getVersion() != (meshVersion) &&
                !activeShapes.isEmpty())
        {
            meshVersion = collisionMesh.getVersion();  // ← questo segna l'aggiornamento
            dirty = true;
        }

        // 1. Swap collisionMesh
        if (collisionMeshChanged) {
            // Rebuild flags are raised, and both status flags are cleared until the new shapes are
            // committed.
            collisionMeshChanged = false;
            this.collisionMesh= pendingMesh;
            this.needsRebuild=true;
            dirty = true;
            getEnabledFlag().set(false);
            getDisabledFlag().set(false);
        }

                // loadedModelFile is updated before loading. A file that fails with
                // OutOfMemoryError is therefore not retried, and the pending mesh stays unchanged.
                if (modelFile != null && !modelFile.isEmpty()) {
                    if (!modelFile.equals(loadedModelFile)) {
                        loadedModelFile = modelFile;
                        // For example, modelFile equal to AppPaths.ASSET followed by "x.obj" is
                        // loaded as "x.obj" with isAsset true. A ".obj" outside the assets, or any
                        // other extension, clears the mesh.
                        boolean isAsset = loadedModelFile.startsWith(AppPaths.ASSET);
                        // The loaders add the asset prefix themselves.
                        String path = isAsset ? modelFile.substring(AppPaths.ASSET.length()) : modelFile;
                        if (modelFile.endsWith(".vertex")) {
                            try {
                                setPendingMesh(VertexLoader.load(path, isAsset, false, null));
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        } else if (isAsset && StringUtils.hasExtension(modelFile, ".obj")) {
                            try {
                                setPendingMesh(Vertex.loadObj(path));
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        } else {
                            setPendingMesh(null);
                        }
                    }
                } else {
                    // An empty or null modelFile clears the mesh only if a file had been loaded.
                    // Meshes given through setModelMesh, which nulls both names, are therefore
                    // kept.
                    if (loadedModelFile != null) {
                        loadedModelFile = null;
                        setPendingMesh(null);
                    }
                }

        // Azzera il braneVan se richiesto
        if (braneVanChanged) {
            braneVan = null;
            braneVanChanged = false;

        }
        // Runs after the clear above, so a pending value set in the same tick still ends up as
        // braneVan.
        if (pendingBraneVan != null) {
            braneVan = pendingBraneVan;
            pendingBraneVan = null;

        }
    }

    /**
     * Scratch matrices shared by updateMatrices and accumulateTransform. They are not safe to use
     * from two calls at the same time.
     */
    public final Matrix4 worldTransform   = new Matrix4();
    public final Matrix4 scaledTransform = new Matrix4();

    public final Vector3 cachedOffset = new Vector3(-99999.0f);
    public final Vector3 cachedScale  = new Vector3(-99999.0f);

    /**
     * Moltiplica le trasformazioni lungo la gerarchia dei parent.
     */
    public final void accumulateTransform(GameObject object, Matrix4 dest) {
        // caso base: nessun parent valido
        if (!ObjectUtils.isValid(object.parent) || !(object.parent != object)) {
            // Base case: an object with no valid parent, or one that is its own parent,
            // contributes only its scale. Its position and rotation are not applied here.
            dest.setScaling(object.transform.getScale());
            return;
        }
        Matrix4 tmp = null;
        if (matrixPool.isEmpty())
            matrixPool.add(new Matrix4());
        // Borrows a pooled matrix, because dest is rewritten below and the parent result must
        // survive until the multiply.
        tmp = matrixPool.remove(0);

        // If the object ignores its parent, the chain stops here and only the object's own
        // transform is used.
        if (!object.transform.ignoresParent()) {
            accumulateTransform(object.parent, tmp);
        }else{
            tmp.identity();
        }
        dest.setTransform(object.transform.getPosition(), object.transform.getRotation(), object.transform.getScale());
        // Combines the parent's accumulated matrix with this object's full TRS into dest, then
        // returns the borrowed matrix to the pool.
        tmp.multiply(dest, dest);
        matrixPool.add(tmp);
    }

    // Shape attualmente inserite nel world
    public final transient java.util.List<ShapeEntry> activeShapes = Collections.synchronizedList(new LinkedList<ShapeEntry>());

    /**
     * Clears shapes from any previous world so a re-attached collider is rebuilt fresh. braneVan
     * is only initialised outside editing.
     */
    @Override
    public void onAttachTo(GameObject obj, boolean editing) {
        super.onAttachTo(obj, editing);
        // Se eravamo già in world, togliamo gli shape precedenti
        if (inWorld) removeFromWorld();
        ColliderComponent local = braneVan;
        if (local != null && !editing) {
            local.init(obj, navListener);
        }

    }




    /** effettivamente elimina le shape dal PhysicsWorld */
    public final void removeFromWorld() {
        // Does nothing to the world unless inWorld is set. Each removal holds the controller lock,
        // and the controller is invalidated before both references are dropped.
        if (inWorld) {
            if(physicsWorld != null) {
                try {
                    if (!activeShapes.isEmpty()) {
                        for (int i = 0; i < activeShapes.size(); i++) {
                            ShapeEntry shapeEntry = activeShapes.get(i);
                            if (shapeEntry != null)
                                synchronized (physicsController.getLock()) {
                                    physicsWorld.removeChildShape(shapeEntry.getShape());

                                }
                        }
                        activeShapes.clear();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            physicsController.invalidate();
            physicsController=null;
            physicsWorld=null;
        }
        inWorld = false;

        // braneVan is re-initialised even in editing mode, unlike in onAttachTo.
        ColliderComponent local = braneVan;
        if (local != null) {
            local.init(gameObject, navListener);
        }

    }

    /**
     * Both file names are cleared so refreshMesh neither reloads a file nor clears this mesh. The
     * mesh takes effect at the next swap, which also requests the rebuild.
     */
    public void setModelMesh(Vertex vertex) {
        setPendingMesh(vertex);
        modelFile = null;
        loadedModelFile = null;
        this.shape = ShapeType.Model;
    }

    /**
     * Same as setModelMesh, but the rebuilt shape will be a convex hull of the mesh.
     */
    public void setConvexMesh(Vertex vertex) {
        setPendingMesh(vertex);
        modelFile = null;
        loadedModelFile = null;
        this.shape = ShapeType.ConvexModel;
    }

    /**
     * Builds new shapes into pullOutShapeList without touching the world; updatePhysics commits
     * them. Box and sphere are unit-sized (half extent 0.5, radius 0.5) and get their size later
     * from setLocalScaling. A null mesh, or a build that fails, leaves the list empty.
     */
    public void rebuildShapes(float[] modelMatrix){
        pullOutShapeList.clear();
        convexMesh=null;
        if(ObjectUtils.isValid(gameObject)){
            if(shape==ShapeType.BoxCollider) {
                // The margin is overridden to a fixed 0.01 for this box instance.
                BoxShape boxShape = new BoxShape(new Vector3f(.5f, .5f, .5f)) {
                    @Override
                    public float getMargin() {
                        return 0.01f;
                    }
                };
                ShapeEntry entry = new ShapeEntry(boxShape);
                pullOutShapeList.add(entry);
            } else if(shape== ShapeType.SphereCollider) {
                SphereShape sphereShape = new SphereShape(.5f);
                ShapeEntry entry = new ShapeEntry(sphereShape);
                pullOutShapeList.add(entry);
            } else if (shape== ShapeType.CapsuleCollider) {
                // Crea la shape capsula
                CapsuleShape capsule = new CapsuleShape(capsuleWidth / 2f, capsuleLength / 2f);
                ShapeEntry entry = new ShapeEntry(capsule);
                pullOutShapeList.add(entry);
            } else if (shape == ShapeType.ConvexModel) {
                    Vertex model = this.getCollisionMesh();
                    if (model != null) {
                        ConvexHullBuilder builder = new ConvexHullBuilder(model);
                        this.convexMesh = builder.getHullVertex();
                        pullOutShapeList.add(new ShapeEntry(builder.getShape()));
                    }
            } else if (shape == ShapeType.Model) {
                Vertex model = this.getCollisionMesh();
                if(model!=null) {
                try {
                    if (model.getVertices() == null
                            || model.getVertices().size() <= 0) {
                        throw new RuntimeException("Failed to load vertices");
                    }
                    if (model.getTriangles() == null
                            || model.getTriangles().size() <= 0) {
                        throw new RuntimeException("Failed to load triangles");
                    }
                    // Model vertices are baked through modelMatrix, which is worldMatrix when
                    // called from updatePhysics. That is why the child transform stays identity
                    // for Model.
                    NativeFloatBuffer vbuf = VertexBuffers.transformToNewBuffer(model, modelMatrix);
                    NativeIntBuffer   ibuf = model.getTriangles();



                    // JBullet reads the mesh from byte buffers, with strides in bytes.
                    IndexedMesh data = new IndexedMesh();
                    // Direct buffers in native byte order sized in bytes. For example, 8 vertices
                    // make 24 floats and 96 bytes. The strides of 12 bytes mean three floats per
                    // vertex and three ints per triangle.
                    data.vertexBase = ByteBuffer.allocateDirect(vbuf.size() * Float.BYTES).order(ByteOrder.nativeOrder());
                    data.vertexBase.asFloatBuffer().put(vbuf.toArray());
                    data.vertexStride = 12;
                    data.numVertices = model.getVertexCount();
                    data.triangleIndexBase = ByteBuffer.allocateDirect(ibuf.size() * Integer.BYTES).order(ByteOrder.nativeOrder());
                    data.triangleIndexBase.asIntBuffer().put(ibuf.toArray());
                    data.triangleIndexStride = 12;
                    data.numTriangles = model.getTriangleCount();

                    TriangleIndexVertexArray triangleMesh = new TriangleIndexVertexArray();
                    triangleMesh.addIndexedMesh(data);
                    try{
                        GImpactShapeInterface physicsShape = new GImpactMeshShape(triangleMesh);
                        // GImpact meshes need their bounds computed before they are added to a
                        // world.
                        physicsShape.updateBound();
                        ShapeEntry shapeEntry = new ShapeEntry(physicsShape);
                        shapeEntry.mesh = data;
                        pullOutShapeList.add(shapeEntry);
                    }catch (Exception error){
                        System.out.println("Failed object "+gameObject.getName());
                        error.printStackTrace();
                    }catch (Error error){
                        System.out.println("Failed object "+gameObject.getName());
                        error.printStackTrace();
                    }
                    // Recorded even when the GImpact shape failed above, so refreshMesh will not
                    // treat the same version as an edit.
                    meshVersion = model.getVersion();

                }catch (Exception error){
                    error.printStackTrace();
                }catch (Error error){
                    error.printStackTrace();
                }
            }
        }
        }
    }

    /**
     * Each call first rebuilds matrices and the mesh, then removes shapes if the world changed. It
     * pulls them out if dirty, and finally rebuilds and commits in the same call when nothing is
     * in the world.
     */
    @Override
    public void updatePhysics(GameObject object, boolean editing)
    {

        super.updatePhysics(object,editing);

        updateMatrices();
        ColliderComponent navLocal = braneVan;
        if (navLocal != null) {
            navLocal.onAttach(object,navListener);
        }
        // A physics type of ForceField or AreaTrigger marks the collider as a trigger.
        boolean isTrig = object.data.getPhysics().getPhysicsType()== PhysicsController.PhysicsType.ForceField ||
                object.data.getPhysics().getPhysicsType()== PhysicsController.PhysicsType.AreaTrigger;
        if (isTrig!=trigger)
        {
            trigger = isTrig;
        }
        // Runs before the controller check, so mesh swaps and file loads happen even without a
        // physics world.
        refreshMesh();
        PhysicsController pController = object.data.getPhysics().getPhysicsController();
        // With no controller there is nothing to add to. The collider reports enabled but stays
        // out of any world.
        if (pController == null)
        {
            getEnabledFlag().set(true);
            getDisabledFlag().set(false);
            return;
        }

        CompoundShape world = pController.getWorld();

        if (world == null)
        {
            getEnabledFlag().set(true);
            getDisabledFlag().set(false);
            return;
        }
        // A new world or a new controller means the old shapes live elsewhere, so they are removed
        // before the references are replaced.
        if(world!=this.physicsWorld && this.physicsWorld!=null)
            removeFromWorld();
        else if (pController!=this.physicsController && this.physicsController!=null)
            removeFromWorld();

        this.physicsController=pController;
        this.physicsWorld=world;

        if(inWorld)
        {
            // Static objects skip the movement check, since their matrices are cached in
            // updateMatrices anyway.
            if(object.transform.getMotionType() != Transform.MotionType.STATIC)
            {
                if(!FloatArrays.matrixEquals(worldMatrix,lastMatrix))
                {
                    FloatArrays.copy(worldMatrix,lastMatrix);
                    dirty = true;
                }
            }
            getEnabledFlag().set(true);
            getDisabledFlag().set(false);
            // Pulls every shape out and clears inWorld so the code below rebuilds. The rebuild is
            // triggered because activeShapes is now empty.
            if (dirty) {
                // Rimuove le vecchie shape
                for (int i = 0; i < activeShapes.size(); i++) {
                            ShapeEntry shapeEntry = activeShapes.get(i);
                            if(shapeEntry!=null)
                                try {
                                    synchronized (pController.getLock())
                                    {
                                        world.removeChildShape(shapeEntry.getShape());
                                    }

                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                        }
                ColliderComponent navCollider = braneVan;
                if (navCollider != null) {
                    navCollider.init(object,navListener);
                }

                activeShapes.clear();
                physicsController.invalidate();
                inWorld = false;
                dirty = false;
            }else {
                ColliderComponent navCollider = braneVan;
                if (navCollider != null && !editing) {
                    navCollider.onAttach(object,navListener);
                }
            }
        }

        // Shapes that are still valid stay in the world, and no rebuild happens.
        if (inWorld) return;

        // A rebuild is started only when requested or when nothing is active, and only when no
        // earlier built list is still waiting.
        if ((needsRebuild||activeShapes.isEmpty()) && pullOutShapeList.isEmpty() && !rebuilding.get() ) {
            getEnabledFlag().set(false);
            getDisabledFlag().set(false);
            rebuildShapes(worldMatrix);
            rebuilding.set(true);
            needsRebuild=false;
        }
        ColliderComponent navCollider = braneVan;
        if (navCollider != null && !editing) {
            navCollider.init(object,navListener);
        }

        // Without a rebuild started in this call, nothing is committed.
        if (!rebuilding.get()) return;

        // Leftovers are removed first, so the world never holds two generations of this collider's
        // shapes.
        if (!activeShapes.isEmpty()) {
            // Rimuove le vecchie shape
            for (int i = 0; i < activeShapes.size(); i++) {
                ShapeEntry shapeEntry = activeShapes.get(i);
                if(shapeEntry!=null)
                    synchronized (physicsController.getLock()) {
                        world.removeChildShape(shapeEntry.getShape());
                    }
            }
            activeShapes.clear();
        }

        // Aggiunge le nuove shape al world
        if (!pullOutShapeList.isEmpty()) {
            // Snapshot used by the movement check on later ticks.
            FloatArrays.copy(worldMatrix, lastMatrix);

            Matrix4 matrix = null;

            // Non-Model shapes get only the translation and rotation of worldMatrix. Scale goes
            // through setLocalScaling instead: a worldMatrix scale of (2,1,3) turns the unit box
            // into a 2×1×3 box.
            if (shape == ShapeType.Model) {
                this.compoundShape.setIdentity();
            } else {
                matrix = new Matrix4(worldMatrix);
                tmpMatrix.setTranslationRotation(matrix.getTranslation(), matrix.getRotation());
                compoundShape.setFromOpenGLMatrix(tmpMatrix.toArray(tmpFloats));
            }

            for (int i = 0; i < pullOutShapeList.size(); i++) {
                ShapeEntry shapeEntry = pullOutShapeList.get(i);
                if(shapeEntry!=null) {
                    CollisionShape shape = shapeEntry.getShape();

                    if (shape != null) {
                        synchronized (pController.getLock()) {
                            // The user pointer lets collision results map a shape back to this
                            // collider.
                            shape.setUserPointer(this);
                            activeShapes.add(shapeEntry);

                            // matrix is null for Model, so Model must stay out of the scale branch.
                            // Capsule size comes from capsuleWidth and capsuleLength, not from the
                            // matrix.
                            if(this.shape == ShapeType.Model || this.shape == ShapeType.CapsuleCollider)
                            {

                            }
                            else {
                                // For sphere and capsule these scales are already equal, because
                                // updateMatrices gave every axis the largest axis scale.
                                float x = matrix.getScaleX();
                                float y = matrix.getScaleY();
                                float z = matrix.getScaleZ();
                                shape.setLocalScaling(new javax.vecmath.Vector3f(x, y, z));
                            }

                            // A failing add is printed, but the entry has already been recorded in
                            // activeShapes.
                            try {
                                world.addChildShape(compoundShape, shape);
                            }catch (java.lang.AssertionError e)
                            {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
            // Only an actual commit sets inWorld. If nothing was built, the next tick tries the
            // rebuild again.
            pullOutShapeList.clear();
            physicsController.invalidate();
            inWorld = true;

        }
        dirty = false;
        rebuilding.set(false);
        getEnabledFlag().set(true);
        getDisabledFlag().set(false);
    }

    /**
     * Rebuild flags are raised only when a previous shape existed. Setting a shape after onDetach,
     * when shape is null, just stores it.
     */
    public void setShape(ShapeType shape){
        boolean recalculate = this.shape!=null;
        this.shape=shape;
        if(recalculate) {
            notifyChanged();
            this.needsRebuild=true;
            this.dirty = true;
        }
    }
    /**
     * Removes the shapes from the world before clearing shape.
     */
    @Override
    public void onDetach() {
        removeFromWorld();
        shape = null;
        super.onDetach();
    }

    /**
     * Marks dirty only on a real change. That rebuilds a collider already in the world; one not
     * yet in the world rebuilds anyway.
     */
    public void setCapsuleLength(float length) {

        boolean update = this.capsuleLength != length;
        this.capsuleLength = length;
        if (update)
            dirty = true;

    }

    public void setCapsuleWidth(float width) {
        boolean update = this.capsuleWidth != width;
        this.capsuleWidth = width;
        if (update)
            dirty = true;

    }

    public float getCapsuleWidth() {
        return capsuleWidth;
    }
    public float getCapsuleLength() {
        return capsuleLength;
    }

    /**
     * Copies only configuration, not meshes, world references or flags. The copy loads its mesh
     * from modelFile itself, so a mesh given through setModelMesh, which nulls modelFile, is not
     * carried over.
     */
    @Override
    public Component clone() {
        Collider copy = new Collider();
        copy.shape = shape;
        copy.modelFile = modelFile;
        copy.offsetPosition = getOffsetPosition().clone();
        copy.scale = getScale().clone();
        copy.capsuleLength = capsuleLength;
        copy.capsuleWidth = capsuleWidth;
        copy.active = true;
        copy.braneVan = ColliderComponent.createFrom(braneVan);
        return copy;
    }


    /**
     * Returns the live array, not a copy, so a caller's writes affect the next movement check.
     */
    public float[] getLastMatrix() {
        return lastMatrix;
    }

    public JAVARuntime.Component runtimeComponent;

    @Override
    public void setRuntimeComponent(JAVARuntime.Component runtimeComponent) {
        this.runtimeComponent = runtimeComponent;
    }


    /**
     * Creates the runtime wrapper on first request and keeps returning the same instance
     * afterwards.
     */
    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if (runtimeComponent == null) {
            this.runtimeComponent = new JAVARuntime.Collider(this);
        }
        return runtimeComponent;
    }
}
