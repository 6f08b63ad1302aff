/*
 * Exposes an engine terrain to scripts as a Component. Most methods forward directly to the
 * wrapped terrain object. Two integer grids are used: height points bounded by resolution, and
 * layer points bounded by layersResolution. Integer-indexed height reads and writes, and
 * layer-intensity writes, check their coordinates before forwarding. World-coordinate queries pass
 * x and z through, or convert a position into a point on one of the grids. The nested Layer class
 * wraps a terrain layer the same way, registering itself on the engine object.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Engine.ComponentsV2.STerrain.Layer.TerrainLayer;

import java.util.Objects;

import math.MathUtils;

import api.ExposedMember;

import terrain.BrushWrapper;

@ClassCategory(cat = {"Terrain", "Components"})
public final class STerrain extends Component {

    // Target of every delegated call; the constructor also calls setRuntimeComponent on it so the
    // engine side refers back to this wrapper.
    @ExposedMember
    public transient com.calrarel.game01.Engines.Engine.ComponentsV2.STerrain.STerrain component;

    public STerrain() {
        this(new com.calrarel.game01.Engines.Engine.ComponentsV2.STerrain.STerrain());
    }

    @ExposedMember
    public STerrain(com.calrarel.game01.Engines.Engine.ComponentsV2.STerrain.STerrain component) {
        super(component);
        this.component = component;
        component.setRuntimeComponent(this);
    }

    public void addLayer(Layer layer) {
        // Only queues the layer's engine object on the terrain rather than adding it directly; a
        // null layer fails on the instance access.
        component.queueLayerAdd(layer.instance);
    }

    @MethodArgs({"worldCoordinates", "intensity", "size", "textureSize", "layerIndex", "brush"})
    public void applyPaint(Vector2 worldCoordinates, float intensity, float size, float textureSize, int layerIndex, Brush brush) {
        Objects.requireNonNull(worldCoordinates, "worldCoordinates can't be null");
        component.paintLayer(MathUtils.clamp(0f, intensity, 1f), size, worldCoordinates.instance, new BrushWrapper(brush), layerIndex);
    }

    @MethodArgs({"worldCoordinates", "intensity", "size", "brush"})
    public void applyRaiseLower(Vector2 worldCoordinates, float intensity, float size, Brush brush) {
        Objects.requireNonNull(worldCoordinates, "worldCoordinates can't be null");
        component.elevateTerrain(intensity, size, worldCoordinates.instance, new BrushWrapper(brush));
    }

    @Override
    @ExposedMember
    public boolean componentClassMatch(final Component first, final Component second) {
        return super.componentClassMatch(first, second, STerrain.class);
    }

    @Override
    @ExposedMember
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component getEngineComponent() {
        return this.component;
    }

    @HideGetSet
    public float getMaxHeight() {
        return component.maxHeight;
    }

    @MethodArgs({"x", "y"})
    public float getHeight(int x, int y) {
        if (x >= component.resolution)
            throw new RuntimeException("x (" + x + ") can't be >= terrain resolution (" + component.resolution + ")");
        if (y >= component.resolution)
            throw new RuntimeException("y (" + y + ") can't be >= terrain resolution (" + component.resolution + ")");
        if (x < 0)
            throw new RuntimeException("x (" + x + ") can't be < 0");
        if (y < 0)
            throw new RuntimeException("y (" + y + ") can't be < 0");
        return component.getHeight(x, y);
    }

    @MethodArgs("point")
    public float getHeight(Point2 point) {
        if (point.getX() >= component.resolution)
            throw new RuntimeException("x (" + point.getX() + ") can't be >= terrain resolution (" + component.resolution + ")");
        if (point.getY() >= component.resolution)
            throw new RuntimeException("y (" + point.getY() + ") can't be >= terrain resolution (" + component.resolution + ")");
        if (point.getX() < 0)
            throw new RuntimeException("x (" + point.getX() + ") can't be < 0");
        if (point.getY() < 0)
            throw new RuntimeException("y (" + point.getY() + ") can't be < 0");
        return component.getHeight(point.getX(), point.getY());
    }

    @MethodArgs("index")
    public Layer getLayerAt(int index) {
        return component.getLayer(index).getWrapper();
    }

    @MethodArgs({"x", "y", "layerIndex"})
    public float getLayerIntensity(int x, int y, int layerIndex) {
        return component.getLayerIntensity(x, y, layerIndex);
    }

    public int getLayersCount() {
        return component.getLayerCount();
    }

    @HideGetSet
    public int getResolution() {
        return component.resolution;
    }

    @HideGetSet
    public float getWidth() {
        return component.width;
    }

    @MethodArgs({"x", "z"})
    public float getWorldY(float x, float z) {
        return component.getWorldY(x, z);
    }

    @MethodArgs("worldCoord")
    public float getWorldY(Vector3 worldCoord) {
        return component.getWorldY(worldCoord.instance.getXCoord(), worldCoord.instance.getZCoord());
    }

    @MethodArgs({"x", "z"})
    public boolean isInsideTerrain(float x, float z) {
        return component.isInsideTerrain(x, z);
    }

    public boolean isInsideTerrain(Vector3 vector3) {
        return component.isInsideTerrain(vector3.instance.getXCoord(), vector3.instance.getZCoord());
    }

    @MethodArgs("worldCoord")
    public Point2 nearestLayerVerticeAt(Vector3 worldCoord) {
        return component.toLayerPoint(worldCoord.instance);
    }

    @MethodArgs("worldCoord")
    public Point2 nearestVerticeAt(Vector3 worldCoord) {
        return component.toHeightPoint(worldCoord.instance);
    }

    @MethodArgs({"x", "y", "height"})
    public void setHeight(int x, int y, float height) {
        if (x >= component.resolution)
            throw new RuntimeException("x (" + x + ") can't be >= terrain resolution (" + component.resolution + ")");
        if (y >= component.resolution)
            throw new RuntimeException("y (" + y + ") can't be >= terrain resolution (" + component.resolution + ")");
        if (x < 0)
            throw new RuntimeException("x (" + x + ") can't be < 0");
        if (y < 0)
            throw new RuntimeException("y (" + y + ") can't be < 0");
        component.setHeight(x, y, height);
    }

    @MethodArgs({"point", "height"})
    public void setHeight(Point2 point, float height) {
        if (point.getX() >= component.resolution)
            throw new RuntimeException("x (" + point.getX() + ") can't be >= terrain resolution (" + component.resolution + ")");
        if (point.getY() >= component.resolution)
            throw new RuntimeException("y (" + point.getY() + ") can't be >= terrain resolution (" + component.resolution + ")");
        if (point.getX() < 0)
            throw new RuntimeException("x (" + point.getX() + ") can't be < 0");
        if (point.getY() < 0)
            throw new RuntimeException("y (" + point.getY() + ") can't be < 0");
        component.setHeight(point.getX(), point.getY(), height);
    }

    @MethodArgs({"x", "y", "layerIndex", "intensity"})
    public void setLayerIntensity(int x, int y, int layerIndex, float intensity) {
        if (x >= component.layersResolution)
            throw new RuntimeException("x (" + x + ") can't be >= terrain layers resolution (" + component.layersResolution + ")");
        if (y >= component.layersResolution)
            throw new RuntimeException("y (" + y + ") can't be >= terrain layers resolution (" + component.layersResolution + ")");
        if (x < 0)
            throw new RuntimeException("x (" + x + ") can't be < 0");
        if (y < 0)
            throw new RuntimeException("y (" + y + ") can't be < 0");
        component.setLayerIntensity(x, y, layerIndex, intensity);
    }

    @HideGetSet
    @MethodArgs("value")
    public void setMaxHeight(float value) {
        // Writes the field directly without the engine-thread request that setResolution makes.
        component.maxHeight = value;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setResolution(int value) {
        // The engine-thread request happens before resolution changes.
        Thread.requestEngineThread();
        // MathUtils.max with 4.0F sets a floor of 4 and returns a float that is cast back to int.
        // For example, 2 becomes 4 while 512 stays 512.
        component.resolution = (int) MathUtils.max(4.0F, value);
    }

    @HideGetSet
    @MethodArgs("value")
    public void setWidth(float value) {
        component.width = value;
    }

    // Script-side view of one terrain layer. Both constructors call setWrapper on the engine
    // layer, which is where getLayerAt later reads the wrapper back through getWrapper.
    public static class Layer {

        @ExposedMember
        public transient TerrainLayer instance;

        public Layer() {
            instance = new TerrainLayer();
            instance.setWrapper(this);
        }

        @ExposedMember
        public Layer(TerrainLayer instance) {
            this.instance = instance;
            instance.setWrapper(this);
        }

        @HideGetSet
        public Texture getAlbedo() {
            // Reaches the texture through the layer's albedo map object; getNormal follows the
            // same route through the normal map.
            return instance.albedoMap().getTexture();
        }

        @HideGetSet
        public Texture getNormal() {
            return instance.normalMap().getTexture();
        }

        @HideGetSet
        public float getSize() {
            return instance.getSize();
        }

        @HideGetSet
        public float getSpecular() {
            return instance.getSpecular();
        }

        @HideGetSet
        public void setSize(float value) {
            instance.setSize(value);
        }

        @HideGetSet
        public void setSpecular(float value) {
            instance.setSpecular(value);
        }
    }
}
