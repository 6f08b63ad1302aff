/*
 * Preset values: red and blue scaled by 0.85, green by 1.05, with small green and blue offsets,
 * saturation 1.1.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

/**
 * A look of a forest in daylight: deep greens, reds and blues held down.
 */
public class Forest extends ColorGrade {
    public static final String TYPE_NAME = "Forest";

    public Forest() {
        super(TYPE_NAME, new float[]{0.85f, 1.05f, 0.85f}, new float[]{0.0f, 0.03f, 0.01f}, 1.1f);
    }
}
