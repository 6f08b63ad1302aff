/*
 * Preset values: channels darkened to 0.45, 0.6 and 0.7, small green and blue offsets, saturation
 * 0.8.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

/**
 * A look of a forest at night: dark, blue-green and pale.
 */
public class NightForest extends ColorGrade {
    public static final String TYPE_NAME = "NightForest";

    public NightForest() {
        super(TYPE_NAME, new float[]{0.45f, 0.6f, 0.7f}, new float[]{0.0f, 0.02f, 0.05f}, 0.8f);
    }
}
