/*
 * Keeps a terrain's height grid and layer-intensity grids as flat row-major float arrays and turns
 * the heights into a mesh that its material draws. Edits go through setHeight, elevateTerrain,
 * setLayerIntensity and paintLayer. Height edits bump a version counter, and onUpdate rebuilds the
 * mesh only when that counter has moved. New layers are queued under a lock and merged at the
 * start of onUpdate. The grids are reached only through heights() and intensities(), which
 * recreate them at the current resolution, and world points are mapped to grid points relative to
 * the object's world position.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.STerrain;

import com.calrarel.game01.Engines.Engine.ComponentsV2.STerrain.Layer.TerrainLayer;
import com.calrarel.game01.Engines.Engine.Material.Material;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

import java.util.ArrayList;
import java.util.List;

import JAVARuntime.Point2;
import app.render.batch.MaterialLoader;
import inspector.InspectorField;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import terrain.BrushWrapper;

/**
 * A terrain: a square of width world units from its object's position along +x and +z, with a
 * grid of resolution x resolution heights, each a fraction (0 to 1) of maxHeight above the
 * object, and layers painted on it, each with a grid of layersResolution x layersResolution
 * intensities (0 to 1). Grid point (x, y) lies at x along the world's x and y along its z. The
 * terrain is drawn with its material.
 */
public class STerrain extends Component implements Material.Renderer {
    public static final String TYPE_NAME = "STerrain";

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }

            @Override
            public Class<?> getComponentClass() {
                return STerrain.class;
            }
        });
    }

    @InspectorField
    public int resolution = 64;
    @InspectorField
    public int layersResolution = 64;
    @InspectorField
    public float width = 100.0f;
    @InspectorField
    public float maxHeight = 20.0f;
    @InspectorField
    public String materialFile;
    /**
     * Row-major, resolution × resolution fractions of maxHeight, at index y * resolution + x;
     * saved with the component, unlike the transient fields below.
     */
    public float[] heights;
    public List<TerrainLayer> layers = new ArrayList<>();
    /**
     * One grid per layer, in the same order as layers, each layersResolution × layersResolution
     * and row-major.
     */
    public List<float[]> layerIntensities = new ArrayList<>();

    private final transient List<TerrainLayer> pendingLayers = new ArrayList<>();
    private transient Vertex vertex;
    private transient Material material;
    private transient String loadedMaterialFile;
    private final transient float[] renderMatrix = new float[16];
    /**
     * version counts height changes and builtVersion is the count the current mesh was built from;
     * starting at -1 makes the first update always build.
     */
    private transient int version, builtVersion = -1;

    public STerrain() {
        super(TYPE_NAME);
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.STerrain;
    }

    /**
     * The height of grid point (x, y), as a fraction of maxHeight.
     */
    public float getHeight(int x, int y) {
        // Goes through heights(), so a missing or resized grid reads as flat 0 instead of failing.
        return heights()[y * resolution + x];
    }

    public void setHeight(int x, int y, float height) {
        heights()[y * resolution + x] = height;
        // Marks the mesh stale; it is rebuilt on the next onUpdate, not here.
        version++;
    }

    /**
     * The world height of the terrain at the world point (x, z), between its grid points; at the
     * nearest edge for a point outside.
     */
    public float getWorldY(float x, float z) {
        Vector3 origin = origin();
        // Assumes a resolution of at least 2. Example: width 100 and resolution 64 give a step of
        // about 1.587, so a world x 10 units from the origin is grid 6.3.
        float step = width / (resolution - 1);
        float gx = clamp((x - origin.getXCoord()) / step, resolution - 1), gy = clamp((z - origin.getZCoord()) / step, resolution - 1);
        // Capping at resolution − 2 keeps x0 + 1 inside the grid; on the far edge fx becomes 1, so
        // the edge height itself is used.
        int x0 = Math.min((int) gx, resolution - 2), y0 = Math.min((int) gy, resolution - 2);
        float fx = gx - x0, fy = gy - y0;
        float top = getHeight(x0, y0) * (1 - fx) + getHeight(x0 + 1, y0) * fx;
        float bottom = getHeight(x0, y0 + 1) * (1 - fx) + getHeight(x0 + 1, y0 + 1) * fx;
        // Blends the four neighbouring heights, first along x and then along z, then scales by
        // maxHeight and adds the object's height.
        return origin.getYCoord() + (top * (1 - fy) + bottom * fy) * maxHeight;
    }

    /**
     * Whether the world point (x, z) lies over the terrain.
     */
    public boolean isInsideTerrain(float x, float z) {
        Vector3 origin = origin();
        float lx = x - origin.getXCoord(), lz = z - origin.getZCoord();
        // Both edges are inclusive, so a point exactly on the far edge counts as inside.
        return lx >= 0 && lz >= 0 && lx <= width && lz <= width;
    }

    /**
     * The height grid point nearest to the world point.
     */
    public Point2 toHeightPoint(Vector3 world) {
        return toGridPoint(world, resolution);
    }

    /**
     * The layer grid point nearest to the world point.
     */
    public Point2 toLayerPoint(Vector3 world) {
        return toGridPoint(world, layersResolution);
    }

    public TerrainLayer getLayer(int index) {
        return layers.get(index);
    }

    public int getLayerCount() {
        return layers.size();
    }

    public float getLayerIntensity(int x, int y, int layer) {
        return intensities(layer)[y * layersResolution + x];
    }

    public void setLayerIntensity(int x, int y, int layer, float intensity) {
        // Unlike height edits, this does not bump version: the mesh holds only positions, uvs and
        // triangles, so no rebuild follows.
        intensities(layer)[y * layersResolution + x] = intensity;
    }

    /**
     * Adds the layer in the terrain's next update.
     */
    public void queueLayerAdd(TerrainLayer layer) {
        // Locks the same list that onUpdate drains, so a layer queued meanwhile is not lost
        // between the merge loop and clear.
        synchronized (pendingLayers) {
            pendingLayers.add(layer);
        }
    }

    /**
     * Adds intensity, weighted by the brush, to the layer's points within the brush circle (size
     * across) around the world point (x, z) of center; each stays within 0 to 1.
     */
    public void paintLayer(float intensity, float size, Vector2 center, BrushWrapper brush, int layer) {
        float[] values = intensities(layer);
        // Example: a point at 0.9, painted with intensity 0.5 where the brush gives 0.4, becomes
        // 0.9 + 0.2 = 1.1 and is held at 1.
        brush(center, size, layersResolution, brush, (index, strength) -> values[index] = clamp(values[index] + intensity * strength, 1));
    }

    /**
     * Raises (a negative intensity lowers) the heights within the brush circle (size across)
     * around the world point (x, z) of center by intensity, a fraction of maxHeight, weighted by
     * the brush; each stays within 0 to 1.
     */
    public void elevateTerrain(float intensity, float size, Vector2 center, BrushWrapper brush) {
        float[] values = heights();
        // Every touched height stays within 0 to 1, so a negative intensity can lower the terrain
        // to the object's height but not below it.
        brush(center, size, resolution, brush, (index, strength) -> values[index] = clamp(values[index] + intensity * strength, 1));
        version++;
    }

    private interface BrushAction {
        void apply(int index, float strength);
    }

    private void brush(Vector2 center, float size, int gridResolution, BrushWrapper brush, BrushAction action) {
        Vector3 origin = origin();
        float step = width / (gridResolution - 1), radius = size / 2;
        // Visits every grid point whatever the brush size, so the cost grows with the grid, not
        // the brush.
        for (int y = 0; y < gridResolution; y++) {
            for (int x = 0; x < gridResolution; x++) {
                // dx and dy are the grid point's offset from center in units of the radius, so the
                // circle is dx² + dy² < 1; center.y is the world z. Example: size 10 gives radius
                // 5, and a point 3 units east of center gets dx 0.6.
                float dx = (origin.getXCoord() + x * step - center.x) / radius, dy = (origin.getZCoord() + y * step - center.y) / radius;
                // The brush is asked only inside the circle, and points where it gives 0 or less
                // are left unchanged.
                float strength = dx * dx + dy * dy < 1 ? brush.getStrength(dx, dy) : 0;
                if (strength > 0) {
                    action.apply(y * gridResolution + x, strength);
                }
            }
        }
    }

    /**
     * Adds the queued layers, follows a change of material file, and makes the mesh again after
     * the heights changed.
     */
    @Override
    public void onUpdate(GameObject object, boolean editing) {
        synchronized (pendingLayers) {
            for (TerrainLayer layer : pendingLayers) {
                layers.add(layer);
                // Makes the new layer's intensity grid at once, so layerIntensities keeps one grid
                // per layer index.
                intensities(layers.size() - 1);
            }
            pendingLayers.clear();
        }
        if (materialFile != null && !materialFile.equals(loadedMaterialFile)) {
            loadedMaterialFile = materialFile;
            // The terrain leaves the old material before the new one is loaded, so only one
            // material holds it.
            if (material != null) {
                material.removeRenderer(this);
            }
            material = MaterialLoader.load(materialFile);
        }
        // vertex == null also covers the case where the mesh has never been built, such as after
        // deserialization, since vertex is transient.
        if (builtVersion != version || vertex == null) {
            builtVersion = version;
            vertex = buildMesh();
        }
        // The world matrix is copied every frame into the one array that getRenderMatrix hands
        // out, so readers see the latest placement.
        object.transform.copyMatrixTo(renderMatrix);
        if (material != null) {
            // Called every update after the mesh is ready, so the material learns of this frame's
            // vertex and matrix.
            material.addRenderer(this);
            material.onRendererChanged(this);
        }
    }

    @Override
    public void onDisabled(GameObject object, boolean editing) {
        if (material != null) {
            material.onRendererDisabled(this);
        }
    }

    @Override
    public void onDetach() {
        if (material != null) {
            material.removeRenderer(this);
        }
        // Clearing loadedMaterialFile makes the next onUpdate load the material again if the
        // component is used once more.
        material = null;
        loadedMaterialFile = null;
    }

    @Override
    public Vertex getVertex() {
        return vertex;
    }

    @Override
    public float[] getRenderMatrix() {
        return renderMatrix;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        return super.getRuntimeComponent() != null ? super.getRuntimeComponent() : new JAVARuntime.STerrain(this);
    }

    /**
     * The grid as a mesh in the object's space, with uvs from 0 to 1 across.
     */
    private Vertex buildMesh() {
        NativeFloatBuffer positions = new NativeFloatBuffer(resolution * resolution * 3), uvs = new NativeFloatBuffer(resolution * resolution * 2);
        float step = width / (resolution - 1);
        for (int y = 0; y < resolution; y++) {
            for (int x = 0; x < resolution; x++) {
                int i = y * resolution + x;
                // Positions are relative to the object; renderMatrix places the mesh in the world.
                positions.set(i * 3, x * step);
                positions.set(i * 3 + 1, getHeight(x, y) * maxHeight);
                positions.set(i * 3 + 2, y * step);
                uvs.set(i * 2, x / (float) (resolution - 1));
                uvs.set(i * 2 + 1, y / (float) (resolution - 1));
            }
        }
        NativeIntBuffer triangles = new NativeIntBuffer((resolution - 1) * (resolution - 1) * 6);
        for (int y = 0; y < resolution - 1; y++) {
            for (int x = 0; x < resolution - 1; x++) {
                int i = y * resolution + x;
                // Two triangles per cell: (i, i + resolution, i + 1) and (i + 1, i + resolution, i
                // + resolution + 1). Example: resolution 64 gives 4096 vertices and 63 × 63 × 2 =
                // 7938 triangles.
                for (int corner : new int[]{i, i + resolution, i + 1, i + 1, i + resolution, i + resolution + 1}) {
                    triangles.put(corner);
                }
            }
        }
        Vertex mesh = new Vertex();
        mesh.setVertices(positions);
        mesh.setUVs(uvs);
        mesh.setTriangles(triangles);
        mesh.apply();
        return mesh;
    }

    /**
     * The heights, made flat when missing or of another resolution.
     */
    private float[] heights() {
        // A resized grid starts flat and bumps version, so the mesh is rebuilt with it; the old
        // heights are dropped, not resampled.
        if (heights == null || heights.length != resolution * resolution) {
            heights = new float[resolution * resolution];
            version++;
        }
        return heights;
    }

    /**
     * The intensities of the layer, made empty when missing or of another resolution.
     */
    private float[] intensities(int layer) {
        // Pads with nulls so any layer index can be asked for; the null is then replaced by an
        // empty grid just below.
        while (layerIntensities.size() <= layer) {
            layerIntensities.add(null);
        }
        float[] values = layerIntensities.get(layer);
        if (values == null || values.length != layersResolution * layersResolution) {
            values = new float[layersResolution * layersResolution];
            layerIntensities.set(layer, values);
        }
        return values;
    }

    private Point2 toGridPoint(Vector3 world, int gridResolution) {
        Vector3 origin = origin();
        float step = width / (gridResolution - 1);
        // Clamps, then rounds to the nearest grid point, so a world point outside the terrain maps
        // to the nearest edge. Example: with a step of 1.587, an x 10 units from the origin gives
        // 6.3, so 6.
        return new Point2(Math.round(clamp((world.getXCoord() - origin.getXCoord()) / step, gridResolution - 1)),
                Math.round(clamp((world.getZCoord() - origin.getZCoord()) / step, gridResolution - 1)));
    }

    private Vector3 origin() {
        Vector3 origin = new Vector3();
        if (gameObject != null) {
            gameObject.transform.getWorldPosition(origin);
        }
        return origin;
    }

    private static float clamp(float value, float max) {
        return Math.max(0, Math.min(max, value));
    }
}
