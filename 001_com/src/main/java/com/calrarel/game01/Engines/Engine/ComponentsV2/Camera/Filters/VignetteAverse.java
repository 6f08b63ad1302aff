/*
 * Reuses the vignette pass under its own type name but sends the negated intensity as the shade,
 * -0.8 by default.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

/**
 * The vignette turned around: the edges of the image are brightened instead of darkened.
 */
public class VignetteAverse extends Vignette {
    public static final String TYPE_NAME = "VignetteAverse";

    public VignetteAverse() {
        super(TYPE_NAME);
    }

    @Override
    protected float getShade() {
        return -intensity;
    }
}
