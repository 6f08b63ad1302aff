/*
 * Preset values: red 1.1, green 1.05, blue 0.95, small red and green offsets, saturation 1.3.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

/**
 * A happy look: warm, bright and colorful.
 */
public class Happy extends ColorGrade {
    public static final String TYPE_NAME = "Happy";

    public Happy() {
        super(TYPE_NAME, new float[]{1.1f, 1.05f, 0.95f}, new float[]{0.03f, 0.02f, 0.0f}, 1.3f);
    }
}
