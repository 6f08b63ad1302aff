/*
 * Defines a fixed pink color grade by passing ColorGrade its type name, two three-value arrays and
 * a factor of 1.0.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

/**
 * A rose look: a pink tint.
 */
public class Rose extends ColorGrade {
    public static final String TYPE_NAME = "Rose";

    public Rose() {
        super(TYPE_NAME, new float[]{1.1f, 0.9f, 1.0f}, new float[]{0.05f, 0.0f, 0.03f}, 1.0f);
    }
}
