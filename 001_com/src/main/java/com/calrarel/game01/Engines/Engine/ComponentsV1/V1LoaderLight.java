/*
 * Legacy light entry holding color, intensity, range, cone angles, diameter, shadow resolution and
 * a type. toLight maps the type to Light.Kind and builds a new Light from these fields plus fixed
 * literal arguments.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV1;

import android.graphics.Color;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Light.Light;

import inspector.InspectorField;

import java.io.Serializable;

/**
 * Loader V1 para Light.
 */
@Deprecated
public class V1LoaderLight implements Serializable {
    @InspectorField
    public ColorINT color;
    @InspectorField
    public float intensity;
    @InspectorField
    public float distance;
    @InspectorField
    public float angle;
    @InspectorField
    public float max_angle;
    @InspectorField
    public float diameter;
    @InspectorField
    public int shadowResolution;
    @InspectorField
    public LightType type;

    @Deprecated
    public V1LoaderLight() {
        // Color.argb with all channels at 255 gives opaque white.
        color = new ColorINT(Color.argb(255, 255, 255, 255));
        intensity = 1.0f;
        angle = 30.0f;
        type = LightType.Point;
        // distance, max_angle and shadowResolution get no default and stay 0.
        diameter = 10;
    }

    public Light toLight() {
        // The kind starts as Sun, and only Spot and Point change it, so Sun, Directional and a
        // null type all give Light.Kind.Sun.
        Light.Kind kind = Light.Kind.Sun;
        if(type == LightType.Spot){
            kind = Light.Kind.Spot;
        }else if(type == LightType.Point){
            kind = Light.Kind.Point;
        }
        // The literal arguments (1, true, 0.006f, 0.05f, false, 0, 0.5f) come from no field, so
        // every converted light gets the same values for those parameters.
        return new Light(kind, intensity, color, diameter, distance, 1, shadowResolution, true ,angle, max_angle,0.006f, 0.05f, false, 0, 0.5f);
    }

    public enum LightType {
        Sun,
        Directional,
        Spot,
        Point;

        /**
         * Returns a new array each call, in declaration order.
         */
        public static LightType[] allTypes() {
            return new LightType[]{
                    LightType.Sun,
                    LightType.Directional,
                    LightType.Spot,
                    LightType.Point
            };
        }
    }
}
