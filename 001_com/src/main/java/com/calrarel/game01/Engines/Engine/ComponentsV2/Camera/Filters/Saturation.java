/*
 * Changes saturation alone through the grade shader. The color multiply and add are held neutral
 * and only strength is passed on, once per apply.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

import framebuffer.FrameBuffer;
import gl.GlState;
import inspector.InspectorField;

/**
 * Changes how colorful the image is: strength 0 makes it gray, 1 keeps it, above 1 makes it more
 * colorful.
 */
public class Saturation extends ShaderPass {
    public static final String TYPE_NAME = "Saturation";

    @InspectorField
    public float strength = 1.5f;

    public Saturation() {
        super(TYPE_NAME);
    }

    @Override
    protected String getShaderName() {
        return "FSQPos/grade";
    }

    @Override
    protected void setUniforms(int program, FrameBuffer screen) {
        // A multiply of one and an add of zero leave each channel as it is, so u_saturation is the
        // only thing that changes the image.
        GlState.setUniform3f(GlState.getUniformLocation(program, "u_multiply"), 1.0f, 1.0f, 1.0f);
        GlState.setUniform3f(GlState.getUniformLocation(program, "u_add"), 0.0f, 0.0f, 0.0f);
        GlState.setUniform1f(GlState.getUniformLocation(program, "u_saturation"), strength);
    }
}
