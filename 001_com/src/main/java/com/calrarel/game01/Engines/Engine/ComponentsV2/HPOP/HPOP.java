/*
 * Deprecated component that loads a JSON file of placed instances (HPOs) of one mesh and converts
 * itself into an HPOPV2 component; it can also bake those instances into merged vertex chunks.
 * reload runs from start and on every update. It applies queued adds and removes, and on the first
 * call for a file path it starts a thread that parses the file, builds a child "Model" object
 * carrying the mesh and material, copies every HPO into a new HPOPV2, and then swaps that HPOPV2
 * in for this component on the owner. bake runs on TaskRunner and merges HPO chunks through
 * bakeChunk into the file's bake vertexes. The loading flag is shared by both paths; while it is
 * set, reload returns at once.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.HPOP;

import JAVARuntime.Console;
import JAVARuntime.Log;

import app.message.EngineLog;

import com.calrarel.game01.Engines.Engine.ComponentsV2.HPOP.Utils.HPO;
import com.calrarel.game01.Engines.Engine.ComponentsV2.HPOP.Utils.HPOPFile;
import com.calrarel.game01.Engines.Engine.ComponentsV2.HPOPV2.HPOPV2;
import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import threading.TaskRunner;

import math.Matrix4;

import registry.ComponentRegistry;
import registry.ComponentDescriptor;

import app.vertex.VertexLoader;

import math.MathUtils;

import scene.GameObjectUtils;
import scene.render.ChunkObject;

import files.FileLoader;

import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@Deprecated
public class HPOP extends Component implements Serializable {

    public static final String TYPE_NAME = "HPOP";
    public final static int CURRENT_VERSION = 3;
    public final static int MIN_VERSION = 2;
    public static final int MAX_BAKE_MEMORY = 1024 * 1024 * 32; // 32mb
    /**
     * bake divides this by the mesh vertex count to get the chunk size; for example, 524288000 /
     * 1000 vertices gives 524288 HPOs per chunk.
     */
    public static final int MAX_BAKE_VERTEX_BYTES = 524288000;
    public static final Class TYPE = HPOP.class;
    @inspector.InspectorField
    private boolean changesSaved;
    @inspector.InspectorField
    public boolean enableMaxRenderDistance = false;
    @inspector.InspectorField
    public float maxRenderDistance = 150;
    @inspector.InspectorField
    public HpopType type = HpopType.AUTOMATIC;
    @inspector.InspectorField
    private Vector3 appliedPivot = null;
    public Vector3 pivotOverride = null;
    @inspector.InspectorField
    public boolean randomizeRotX = false, randomizeRotY = true, randomizeRotZ = false;
    /**
     * Every bake overwrites this with that quotient, so a value set in the inspector only lasts
     * until the next bake.
     */
    @inspector.InspectorField
    public int HPOS_PER_VERTEX = 256;
    @inspector.InspectorField
    public Vector3 minScale = new Vector3(0.8f);
    @inspector.InspectorField
    public Vector3 maxScale = new Vector3(1.2f);
    @inspector.InspectorField
    public boolean keepScaleSquare = true;
    @inspector.InspectorField
    public boolean castShadow = true;
    @inspector.InspectorField
    private int version = CURRENT_VERSION;
    @inspector.InspectorField
    public float editorBrushSize = 5;
    @inspector.InspectorField
    public float editorObjectSize = 2;
    @inspector.InspectorField
    public EditType editType = EditType.None;
    @inspector.InspectorField
    public boolean softBrush = false;
    @inspector.InspectorField
    public int selectedBrushID = 0;
    public transient HPOPFile file;
    public transient boolean dirty = false;
    public transient boolean editPending = false;
    public transient boolean bakeRunning = false;
    /**
     * loading is set while a file-load thread or a bake is in progress. bakeFailed is set when the
     * mesh has no vertex or a chunk throws, and clearBakeData resets it.
     */
    public transient AtomicBoolean loading = new AtomicBoolean(), bakeFailed = new AtomicBoolean();
    public transient int bakeCount = 0;
    public transient float elapsed = 0;
    public transient float randomScale = MathUtils.randomRange(0.8F, 1.2F);
    /**
     * Written by bakeChunk and reset to 0 at the start of each bake and each chunk.
     */
    public transient AtomicInteger progressPercent = new AtomicInteger();
    public boolean needsRebake = false;
    /**
     * Synchronized so any thread can queue edits. reload drains them adds first, then removes, so
     * an HPO queued in both lists ends up removed.
     */
    public transient List<HPO> pendingAdds = Collections
            .synchronizedList(new LinkedList<>());
    public transient List<HPO> pendingRemoves = Collections
            .synchronizedList(new LinkedList<>());
    public AtomicBoolean bakeRequested = new AtomicBoolean(false);
    public AtomicBoolean renderReady = new AtomicBoolean(false);
    public transient boolean needsReload;
    public transient Component linkedComponent;
    /**
     * Path of the last load started; reload compares it to hpopFilePath so each path is parsed
     * once rather than every frame.
     */
    public transient String loadedPath;
    public boolean toggle = false;

    /**
     * Each thread gets its own scratch matrix and vector, so bakeChunk on the TaskRunner thread
     * reuses them for every HPO without allocating and without sharing them with other threads.
     */
    public final transient ThreadLocal<Matrix4> matrixCache = new ThreadLocal<Matrix4>() {
        @Override
        public Matrix4 initialValue() {
            return new Matrix4();
        }
    };
    public final transient ThreadLocal<Vector3> vectorCache = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };
    public transient boolean detaching;
    @inspector.InspectorField
    private ModelRenderer meshRenderer;
    @inspector.InspectorField
    private String hpopFilePath;

    @Deprecated
    public HPOP(ModelRenderer meshRenderer, String hpopFilePath) {
        super(TYPE_NAME);
        this.meshRenderer = meshRenderer;
        this.hpopFilePath = hpopFilePath;
    }

    @Deprecated
    public HPOP(String hpopFilePath) {
        super(TYPE_NAME);
        this.hpopFilePath = hpopFilePath;
    }

    public HPOP() {
        super(TYPE_NAME);
    }

    /**
     * Creates a new Vector3 on first request when none is stored.
     */
    public Vector3 getAppliedPivot() {
        if (appliedPivot == null) {
            appliedPivot = new Vector3();
        }

        return appliedPivot;
    }

    @Override
    public void update(GameObject gameObject, boolean editing) {
        super.update(gameObject, editing);
        // Runs every frame. After the first load for the current path, it only drains the queues
        // and reloads the mesh renderer.
        reload();
    }

    @Override
    public String getDisplayName() {
        return "HPOP DEPRECATED";
    }

    @Override
    public Component.ComponentType getKind() {
        return Component.ComponentType.HPOP;
    }

    /**
     * While no file is loaded this returns a fresh empty list, so callers can iterate before the
     * background load finishes. getHposUnchecked skips that check and needs file to be non-null.
     */
    public ArrayList<HPO> getHpos() {
        if (file != null) {
            return file.getHpos();
        }
        return new ArrayList<>();
    }

    public ArrayList<HPO> getHposUnchecked() {
        return file.getHpos();
    }

    public AtomicBoolean getBakeRequested() {
        if (bakeRequested == null)
            bakeRequested = new AtomicBoolean();
        return bakeRequested;
    }

    public Vector3 getMaxScale() {
        if (maxScale == null) {
            maxScale = new Vector3(1.2f);
        }
        return maxScale;
    }

    /**
     * Created on demand with an empty path. start disables it, and reload and bake read its mesh,
     * material and vertex data.
     */
    public ModelRenderer getOrCreateMeshRenderer() {
        if (meshRenderer == null) {
            meshRenderer = new ModelRenderer("", Boolean.FALSE);
        }
        return meshRenderer;
    }

    public Vector3 getMinScale() {
        if (minScale == null) {
            minScale = new Vector3(0.8f);
        }
        return minScale;
    }

    public void markUnsaved() {
        changesSaved = false;
    }

    public void markEditPending() {
        editPending = true;
    }

    public boolean toggleFlag() {
        toggle = !toggle;
        return toggle;
    }

    public final void reload() {
        // Skips everything, including the queues, while a load or bake runs; queued edits wait for
        // a later call.
        if (loading.get())
            return;
        if (!pendingAdds.isEmpty()) {
            try {
                getHpos().addAll(pendingAdds);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pendingAdds.clear();
        }

        if (!pendingRemoves.isEmpty()) {
            try {
                getHpos().removeAll(pendingRemoves);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pendingRemoves.clear();
        }


        getOrCreateMeshRenderer().reloadAll();
        
        // Only reload if the file path has changed
        if (loadedPath != null && loadedPath.equals(hpopFilePath))
            return;
            
        // loadedPath and loading are both set before the thread starts, so the next update does
        // not start a second load.
        loadedPath = hpopFilePath;
        loading.set(true);
        this.changesSaved = true;
        // Captured now because the thread runs after this call returns.
        final GameObject owner = gameObject;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parses the whole file text held in memory; only an OutOfMemoryError leads to
                    // the reduced second attempt below.
                    file = FileLoader.getGson().fromJson(FileLoader.readText(hpopFilePath), HPOPFile.class);
                } catch (OutOfMemoryError e) {
                    try {
                        // Retry without the bake data
                        Gson gson = new com.google.gson.GsonBuilder().setLenient().setExclusionStrategies(new com.google.gson.ExclusionStrategy() {
                            @Override
                            public boolean shouldSkipField(com.google.gson.FieldAttributes f) {
                                // Matches by field name only, so a field named bakeVertexes is
                                // skipped in every class.
                                if (f.getName().equals("bakeVertexes")) {
                                    return true;
                                }
                                return false;
                            }

                            @Override
                            public boolean shouldSkipClass(Class<?> clazz) {
                                return false;
                            }
                        }).create();
                        // The retry streams from the file instead of building the full text
                        // string; try-with-resources closes the reader even when parsing throws.
                        try (JsonReader reader = new JsonReader(new InputStreamReader(FileLoader.openStream(hpopFilePath)))) {
                            file = gson.fromJson(reader, HPOPFile.class);
                        }
                        Log log = new Log();
                        log.setTittle("Failed to load HPOPFile (" + hpopFilePath + ") out of memory error");
                        log.setMessage("This HPOPFile was loaded without bake information due to OutOfMemory error, " +
                                "the bake will be regenerated automatically, maybe to many HPOs on the file? you can split in 2 or more HPOPs");
                        Console.log(log);
                    } catch (OutOfMemoryError m_e) {
                        Log log = new Log();
                        log.setTittle("Failed to load HPOPFile (" + hpopFilePath + ") out of memory error");
                        log.setMessage("Maybe to many HPOs on the file? you can split in 2 or more HPOPs");
                        Console.log(log);
                        m_e.printStackTrace();
                    } catch (Exception m_e) {
                        Console.log("Failed to load HPOPFile: " + hpopFilePath);
                        m_e.printStackTrace();
                    }
                } catch (Exception e) {
                    // Any other failure leaves file as it was (null on a first load), and the
                    // conversion below still runs.
                    Console.log("Failed to load HPOPFile: " + hpopFilePath);
                    e.printStackTrace();
                }

                // The conversion runs even when parsing failed. The child object gets the internal
                // renderer's mesh and material file references, and the HPOPV2 receives no HPOs
                // when file is null.
                GameObject gameObject = new GameObject("Model");
                ModelRenderer modelRenderer = new ModelRenderer();
                modelRenderer.meshFile = getOrCreateMeshRenderer().meshFile;
                modelRenderer.materialFile = getOrCreateMeshRenderer().materialFile;
                gameObject.addComponent(modelRenderer);
                GameObjectUtils.setParent(gameObject, owner);
                HPOPV2 hpopv2 = new HPOPV2(hpopFilePath);
                hpopv2.loadDataFile(new HPOPV2.LoadListener() {
                    @Override
                    public void onLoaded() {
                        if (file != null) {
                            ArrayList<HPO> hpos = file.getHpos();
                            if (hpos != null) {
                                for (HPO hpo : hpos) {
                                    // Each HPO becomes a chunk object at its position, then gets
                                    // its rotation and scale applied.
                                    ChunkObject instance = hpopv2.addHpoAt(hpo.getPosition());
                                    hpopv2.rotateHpo(instance, hpo.getRotation());
                                    hpopv2.scaleHpo(instance, hpo.getScale());
                                }
                            }
                        }
                        // Only after every HPO has been copied is this component destroyed and
                        // replaced on the same owner.
                        HPOP.this.destroy();
                        owner.addComponent(hpopv2);
                    }

                    @Override
                    public void onProgress(int updated, int length) {

                    }
                });
                // Cleared once loadDataFile returns, whether or not onLoaded has run by then.
                loading.set(false);
            }
        }).start();
    }

    public void queueAdd(HPO hpo) {
        // Takes effect on the next reload that is not blocked by loading.
        addWithRetry(hpo, 0);
        changesSaved = false;
    }

    public void scheduleAllRemovals() {
        // Queues the current list, so it empties on the next reload.
        pendingRemoves.addAll(getHpos());
        changesSaved = false;
    }

    @Override
    public Component clone() {
        // Only the cloned mesh renderer and the file path carry over; every other setting starts
        // at its field default. meshRenderer must be non-null here.
        return new HPOP(((ModelRenderer) meshRenderer.clone()), this.hpopFilePath);
    }

    public void removeHpo(HPO hpo) {
        pendingRemoves.add(hpo);
        this.changesSaved = false;
    }

    public void removeHpos(ArrayList<HPO> hpos) {
        this.pendingRemoves.addAll(hpos);
        this.changesSaved = false;
    }

    /**
     * Does nothing unless both file and bakeInfo exist. Otherwise it unloads each baked vertex,
     * detaches each bake renderer, empties both lists and resets the failure flag and bake count.
     */
    public final void clearBakeData() {
        if (file != null && file.bakeInfo != null) {
            for (Vertex vertex : file.getBakeVertexes()) {
                VertexLoader.unload(vertex);
            }
            file.getBakeVertexes().clear();

            for (ModelRenderer renderer : file.getBakeRenderers()) {
                if (renderer != null) {
                    renderer.onDetach();
                }
            }
            file.getBakeRenderers().clear();
            file.bakeInfo = null;
            bakeFailed.set(false);
            bakeCount = 0;
        }
    }

    public void bake() {
        // Set before posting, so reload stops touching the HPO list while the task reads it.
        this.loading.set(true);
        getOrCreateMeshRenderer().reloadAll();

        this.progressPercent.set(0);
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (file == null) {
                        // Without a file or a mesh renderer the bake ends with no effect other
                        // than clearing loading.
                        HPOP.this.loading.set(false);
                        return;
                    }
                    if (meshRenderer == null) {
                        HPOP.this.loading.set(false);
                        return;
                    }

                    Vertex vertex = meshRenderer.getVertex();
                    if (vertex == null) {
                        bakeFailed.set(true);
                    } else {
                        int numVertexes = vertex.getVertexCount();
                        // A mesh with zero vertices makes this division throw an
                        // ArithmeticException. The outer catch handles it and clears loading.
                        HPOS_PER_VERTEX = MAX_BAKE_VERTEX_BYTES / numVertexes;
                        if (HPOS_PER_VERTEX <= 0) {
                            HPOS_PER_VERTEX = 1;
                        }
                        // With more than 262144000 vertices the quotient is 1, so the bake is only
                        // logged and bakeFailed is not touched.
                        if (HPOS_PER_VERTEX <= 1) {
                            EngineLog.logMessage("HPOP Bake failed, vertex has more vertices than 60000");
                        } else {
                            boolean failure = false;
                            // Chunks are consecutive subLists; for example, 10 HPOs with a chunk
                            // size of 4 give [0,4), [4,8) and [8,10), and Math.min keeps the last
                            // bound in range.
                            for (int i = 0; i < getHpos().size(); i += HPOS_PER_VERTEX) {
                                // After a failure, the remaining iterations do nothing. Vertexes
                                // already added have been cleared, so no partial bake is kept.
                                if (!failure) {
                                    try {
                                        Vertex v = bakeChunk(vertex, getHpos().subList(i, Math.min(getHpos().size(), HPOS_PER_VERTEX + i)));
                                        file.addBakeVertex(v);
                                    } catch (OutOfMemoryError e) {
                                        EngineLog.logMessage("HPOP Bake failed: " + e.toString());
                                        file.getBakeVertexes().clear();
                                        failure = true;
                                        e.printStackTrace();
                                    } catch (RuntimeException runtimeException) {
                                        EngineLog.logMessage("HPOP Bake failed: " + runtimeException.toString());
                                        file.getBakeVertexes().clear();
                                        failure = true;
                                        runtimeException.printStackTrace();
                                    } catch (Exception e) {
                                        EngineLog.logMessage("HPOP Bake failed: " + e.toString());
                                        file.getBakeVertexes().clear();
                                        failure = true;
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (failure) {
                                bakeFailed.set(true);
                            }
                        }
                    }

                    // changesSaved is cleared only when bakeRunning was false; bakeRunning is
                    // reset either way.
                    if (!bakeRunning)
                        changesSaved = false;
                    bakeRunning = false;
                    HPOP.this.loading.set(false);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    HPOP.this.loading.set(false);
                }
            }
        });
    }

    /**
     * Returns one Vertex holding a copy of the source mesh for each HPO in the chunk. Every output
     * buffer is the source size times the HPO count, and an attribute missing from the source is
     * missing from the result.
     */
    public final Vertex bakeChunk(Vertex vertex, List<HPO> hpoChunk) {
        Vertex bakedVertex = new Vertex();
        if (vertex.getTangents() == null && vertex.getNormals() != null && vertex.getVertices() != null) {
            // This writes tangents into the source mesh itself, so later chunks find them already
            // present.
            vertex.calculateTangents();
        }
        NativeFloatBuffer v = vertex.getVertices();
        NativeFloatBuffer n = vertex.getNormals();
        NativeFloatBuffer t = vertex.getTangents();
        NativeFloatBuffer c = vertex.getColors();
        NativeFloatBuffer u = vertex.getUVs();
        NativeIntBuffer i = vertex.getTriangles();
        int bakeAmount = hpoChunk.size();

        NativeFloatBuffer o_v = v != null ? new NativeFloatBuffer(v.size() * bakeAmount) : null;
        NativeFloatBuffer o_n = n != null ? new NativeFloatBuffer(n.size() * bakeAmount) : null;
        NativeFloatBuffer o_t = t != null ? new NativeFloatBuffer(t.size() * bakeAmount) : null;
        NativeFloatBuffer o_c = c != null ? new NativeFloatBuffer(c.size() * bakeAmount) : null;
        NativeFloatBuffer o_u = u != null ? new NativeFloatBuffer(u.size() * bakeAmount) : null;
        NativeIntBuffer o_i = i != null ? new NativeIntBuffer(i.size() * bakeAmount) : null;

        Matrix4 currentTransform = matrixCache.get();
        Vector3 tmpV = vectorCache.get();

        progressPercent.set(0);

        // Counts positions written so far. Each HPO's triangle indices are written before its
        // positions, so they are offset by HPO index times vertex count; for a 4-vertex mesh the
        // first copy uses 0..3 and the second 4..7.
        int index = 0;
        for (int ii = 0; ii < bakeAmount; ii++) {
            HPO hpo = hpoChunk.get(ii);

            currentTransform.setValues(hpo.getMatrix());

            // 得到索引
            if (i != null) {
                for (int iv = 0; iv < i.size(); iv++) {
                    o_i.put(i.get(iv) + index);
                }
            }

            // 得到顶点
            if (v != null) {
                // Positions are xyz triplets transformed as points by the HPO matrix, so its
                // translation applies.
                for (int iv = 0; iv < v.size(); iv += 3) {
                    tmpV.setXCoord(v.get(iv + 0));
                    tmpV.setYCoord(v.get(iv + 1));
                    tmpV.setZCoord(v.get(iv + 2));
                    currentTransform.transformPoint(tmpV, tmpV);
                    o_v.put(tmpV);
                    index++;
                }
            }

            // 得到法线
            if (n != null) {
                for (int iv = 0; iv < n.size(); iv += 3) {
                    tmpV.setXCoord(n.get(iv + 0));
                    tmpV.setYCoord(n.get(iv + 1));
                    tmpV.setZCoord(n.get(iv + 2));
                    // Directions ignore translation; renormalizing restores unit length after any
                    // scale in the matrix.
                    currentTransform.transformDirection(tmpV, tmpV);
                    tmpV.normalizeInPlace();
                    o_n.put(tmpV);
                }
            }

            // 得到切线
            if (t != null) {
                // Tangents, colors and UVs are appended unchanged for each copy.
                o_t.putAll(t);
            }

            // 得到批间用色
            if (c != null) {
                o_c.putAll(c);
            }

            // 得到UV
            if (u != null) {
                o_u.putAll(u);
            }

            // Progress is measured before the current HPO finishes; for example, with 4 HPOs it
            // reads 0, 25, 50 and 75.
            float chunkProgress = (float) ii / (float) bakeAmount;
            progressPercent.set((int) (chunkProgress * 100));
        }
        if (o_v != null) {
            // Each buffer is rewound after writing, so readers start at its first element.
            o_v.position(0);
            bakedVertex.setVertices(o_v);
        }
        if (o_n != null) {
            o_n.position(0);
            bakedVertex.setNormals(o_n);
        }
        if (o_t != null) {
            o_t.position(0);
            bakedVertex.setTangents(o_t);
        }
        if (o_c != null) {
            o_c.position(0);
            bakedVertex.setColors(o_c);
        }
        if (o_u != null) {
            o_u.position(0);
            bakedVertex.setUVs(o_u);
        }
        if (o_i != null) {
            o_i.position(0);
            bakedVertex.setTriangles(o_i);
        }

        // Bounds are computed from the transformed positions before apply.
        bakedVertex.computeBounds();
        bakedVertex.apply();

        return bakedVertex;
    }

    public void setMaxScale(Vector3 maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    public void onDetach() {
        try {
            if (this.detaching) {
                this.detaching = false;
            }
        } catch (Exception ignored) {

        }
        // Baked vertices and renderers, and the internal renderer's hold on its material, are
        // released before the base detach runs.
        clearBakeData();
        getOrCreateMeshRenderer().onDetach();

        super.onDetach();
    }

    public void setMinScale(Vector3 minScale) {
        this.minScale = minScale;
    }

    public enum EditType {
        None, Add, Remove;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static EditType[] listAll() {
            return new EditType[]{None, Add, Remove};
        }
    }

    public enum HpopType {
        AUTOMATIC, DYNAMIC, BAKE;

        public static HpopType[] listAll() {
            return new HpopType[]{AUTOMATIC, DYNAMIC, BAKE};
        }
    }

    /**
     * Makes up to four attempts (attempt 0 to 3). After the last ConcurrentModificationException
     * the HPO is not queued and only the stack trace is printed.
     */
    public final void addWithRetry(HPO hpo, int attempt) {
        try {
            pendingAdds.add(hpo);
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
            if (attempt < 3) {
                addWithRetry(hpo, attempt + 1);
            }
        }
    }

    @Override
    public void start(GameObject gameObject, boolean editing) {
        super.start(gameObject, editing);
        // The internal renderer is disabled before it starts; reload then begins the file load.
        this.getOrCreateMeshRenderer().enabled = false;
        this.getOrCreateMeshRenderer().start(gameObject, editing);
        reload();
    }

    static {
        // Runs when the class is loaded and registers TYPE under TYPE_NAME.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return TYPE;
            }

            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }
        });
    }
}
