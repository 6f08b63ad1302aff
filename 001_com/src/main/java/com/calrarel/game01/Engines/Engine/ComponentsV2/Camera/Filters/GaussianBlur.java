/*
 * Passes the blur shader its sample step in texture coordinates, worked out from radius and the
 * image size each time the pass runs.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

import framebuffer.FrameBuffer;
import gl.GlState;
import inspector.InspectorField;

/**
 * Blurs the image with a gaussian over radius pixels each way.
 */
public class GaussianBlur extends ShaderPass {
    public static final String TYPE_NAME = "GaussianBlur";

    @InspectorField
    public float radius = 2.0f;

    public GaussianBlur() {
        super(TYPE_NAME);
    }

    @Override
    protected String getShaderName() {
        return "FSQPos/blur";
    }

    /**
     * Example: radius 2 on a 400-pixel-wide image gives a horizontal step of 1 / 400.
     */
    @Override
    protected void setUniforms(int program, FrameBuffer screen) {
        // The 5 samples each way span the radius.
        GlState.setUniform2f(GlState.getUniformLocation(program, "u_texel"), radius / 2.0f / screen.getWidth(), radius / 2.0f / screen.getHeight());
    }
}
