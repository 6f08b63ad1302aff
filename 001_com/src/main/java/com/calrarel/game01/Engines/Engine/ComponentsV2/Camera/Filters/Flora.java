/*
 * Preset values: green scaled by 1.1 and lifted by 0.02, red by 0.95, blue by 0.9, saturation 1.2.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

/**
 * A look of blooming plants: greens lifted, reds and blues a little down, stronger colors.
 */
public class Flora extends ColorGrade {
    public static final String TYPE_NAME = "Flora";

    public Flora() {
        super(TYPE_NAME, new float[]{0.95f, 1.1f, 0.9f}, new float[]{0.0f, 0.02f, 0.0f}, 1.2f);
    }
}
