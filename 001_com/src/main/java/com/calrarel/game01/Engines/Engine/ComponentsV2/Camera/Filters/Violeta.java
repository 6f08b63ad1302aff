/*
 * Defines a fixed purple color grade by passing ColorGrade its type name, two three-value arrays
 * and a factor of 1.0.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

/**
 * A violet look: a purple tint.
 */
public class Violeta extends ColorGrade {
    public static final String TYPE_NAME = "Violeta";

    public Violeta() {
        super(TYPE_NAME, new float[]{1.0f, 0.85f, 1.15f}, new float[]{0.03f, 0.0f, 0.05f}, 1.0f);
    }
}
