/*
 * Preset values: red 1.05, green 1.1, blue unchanged, no offsets, and saturation raised to 1.6.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

/**
 * A toy-like look: bright, vivid colors with fresh greens.
 */
public class Pikmin extends ColorGrade {
    public static final String TYPE_NAME = "Pikmin";

    public Pikmin() {
        super(TYPE_NAME, new float[]{1.05f, 1.1f, 1.0f}, new float[]{0.0f, 0.0f, 0.0f}, 1.6f);
    }
}
