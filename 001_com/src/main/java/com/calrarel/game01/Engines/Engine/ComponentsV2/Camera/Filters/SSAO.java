/*
 * Darkens creases with one full-screen shader pass that takes only the image, not depth. A point
 * is compared with its surroundings, whose distance in pixels is turned into texture coordinates
 * from the current screen size.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

import framebuffer.FrameBuffer;
import gl.GlState;
import inspector.InspectorField;

/**
 * Screen-space ambient occlusion: creases are darkened. The camera keeps no depth image, so the
 * creases are found in the image itself, as points darker than their surroundings within radius
 * pixels.
 */
public class SSAO extends ShaderPass {
    public static final String TYPE_NAME = "SSAO";

    @InspectorField
    public float intensity = 2.0f;
    @InspectorField
    public float radius = 3.0f;

    public SSAO() {
        super(TYPE_NAME);
    }

    @Override
    protected String getShaderName() {
        return "FSQPos/ssao";
    }

    @Override
    protected void setUniforms(int program, FrameBuffer screen) {
        // radius is in pixels, and dividing by the screen size turns it into texture coordinates.
        // For example, 3 / 1920 = 0.0015625 across a 1920-pixel-wide image, so the same radius
        // covers the same pixels at any resolution.
        GlState.setUniform2f(GlState.getUniformLocation(program, "u_texel"), radius / screen.getWidth(), radius / screen.getHeight());
        GlState.setUniform1f(GlState.getUniformLocation(program, "u_intensity"), intensity);
    }
}
