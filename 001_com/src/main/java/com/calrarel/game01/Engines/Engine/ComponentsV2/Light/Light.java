/*
 * Describes a light component that registers itself under TYPE_NAME when the class is initialised
 * and keeps its lighting and shadow settings as public fields the inspector can edit. Both
 * constructors go through the base constructor that takes the name; the long one only overwrites
 * the defaults. isInRange is the one piece of logic: it decides whether a placed mesh may be lit.
 * For anything but a sun it reads the light's world position from its object's transform, so the
 * component must be attached to an object.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Light;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.Vector.AABB;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

import inspector.InspectorField;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;

/**
 * A light on its object, with its shadow settings. A sun lights everything along the object's
 * forward axis; a point light lights what is within distance of it; a spot light does so within
 * angle (degrees, fading out to maxAngle) of its forward axis.
 */
public class Light extends Component {
    public static final String TYPE_NAME = "Light";

    static {
        // Runs once, when the class is initialised; the descriptor pairs TYPE_NAME with this class
        // in the registry.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }

            @Override
            public Class<?> getComponentClass() {
                return Light.class;
            }
        });
    }

    public enum Kind { Sun, Point, Spot }

    @InspectorField
    public Kind kind = Kind.Point;
    @InspectorField
    public float intensity = 1.0f;
    @InspectorField
    public ColorINT color = new ColorINT();
    /**
     * The size of the light's source, which softens its shadows.
     */
    @InspectorField
    public float diameter = 10.0f;
    @InspectorField
    public float distance = 10.0f;
    @InspectorField
    public int shadowCascades = 1;
    @InspectorField
    public int shadowResolution = 1024;
    @InspectorField
    public boolean castShadows = true;
    @InspectorField
    public float angle = 30.0f;
    @InspectorField
    public float maxAngle = 45.0f;
    @InspectorField
    public float shadowBias = 0.006f;
    @InspectorField
    public float shadowNormalBias = 0.05f;
    @InspectorField
    public boolean softShadows;
    @InspectorField
    public int shadowBlur;
    @InspectorField
    public float shadowStrength = 0.5f;

    public Light() {
        super(TYPE_NAME);
    }

    public Light(Kind kind, float intensity, ColorINT color, float diameter, float distance, int shadowCascades, int shadowResolution, boolean castShadows,
                 float angle, float maxAngle, float shadowBias, float shadowNormalBias, boolean softShadows, int shadowBlur, float shadowStrength) {
        // Calling this() first passes the name to the base class; the assignments then replace the
        // defaults. The given ColorINT is kept itself, not copied, so later changes to it show in
        // the light.
        this();
        this.kind = kind;
        this.intensity = intensity;
        this.color = color;
        this.diameter = diameter;
        this.distance = distance;
        this.shadowCascades = shadowCascades;
        this.shadowResolution = shadowResolution;
        this.castShadows = castShadows;
        this.angle = angle;
        this.maxAngle = maxAngle;
        this.shadowBias = shadowBias;
        this.shadowNormalBias = shadowNormalBias;
        this.softShadows = softShadows;
        this.shadowBlur = shadowBlur;
        this.shadowStrength = shadowStrength;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.Light;
    }

    /**
     * Whether the mesh placed by matrix (column-major) may be lit: a sun reaches everything, other
     * lights what comes within distance of them.
     */
    public boolean isInRange(Vertex vertex, float[] matrix) {
        // A sun skips the distance test entirely, so it needs neither the mesh bounds nor an
        // object.
        if (kind == Kind.Sun) {
            return true;
        }
        AABB bounds = vertex.getAABB().transform(matrix);
        Vector3 position = new Vector3();
        gameObject.transform.getWorldPosition(position);
        // Treats the mesh as the sphere around its world box: the distance from the light to the
        // box center, less the box's half-diagonal, must be at most distance. Example: a light at
        // the origin and a box centered at (12, 0, 0) with half size (1, 1, 1) give 12 − 1.73 =
        // 10.27, beyond a distance of 10, so false. Spot lights take this same test; their angle
        // is not checked here.
        return position.distanceTo(bounds.cx, bounds.cy, bounds.cz) - bounds.getHalfSize().length() <= distance;
    }
}
