/*
 * Darkens the image edges with one full-screen shader pass. All settings go to the shader in one
 * three-value uniform: the shade from getShade, which subclasses may replace, and the fixed start
 * and end distances.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

import framebuffer.FrameBuffer;
import gl.GlState;
import inspector.InspectorField;

/**
 * Darkens the edges of the image: from 0.35 of the way to a corner on, fully from 0.6, by
 * intensity.
 */
public class Vignette extends ShaderPass {
    public static final String TYPE_NAME = "Vignette";

    @InspectorField
    public float intensity = 0.8f;

    public Vignette() {
        this(TYPE_NAME);
    }

    /**
     * Lets a subclass run under its own type name while keeping this shader and its uniforms.
     */
    protected Vignette(String serialisedType) {
        super(serialisedType);
    }

    @Override
    protected String getShaderName() {
        return "FSQPos/vignette";
    }

    @Override
    protected void setUniforms(int program, FrameBuffer screen) {
        // The vector packs the shade, the distance where the effect starts (0.35) and the distance
        // where it is full (0.6). Subclasses change only the first value, through getShade.
        GlState.setUniform3f(GlState.getUniformLocation(program, "u_options"), getShade(), 0.35f, 0.6f);
    }

    /**
     * How much the edges are darkened.
     */
    protected float getShade() {
        return intensity;
    }
}
