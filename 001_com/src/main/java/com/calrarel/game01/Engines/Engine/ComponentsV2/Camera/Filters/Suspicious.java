/*
 * Defines a fixed washed-out greenish color grade by passing ColorGrade its type name, two
 * three-value arrays and a factor of 0.5.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

/**
 * A suspicious look: washed-out, greenish and dim.
 */
public class Suspicious extends ColorGrade {
    public static final String TYPE_NAME = "Suspicious";

    public Suspicious() {
        super(TYPE_NAME, new float[]{0.9f, 0.95f, 0.8f}, new float[]{0.0f, 0.02f, 0.0f}, 0.5f);
    }
}
