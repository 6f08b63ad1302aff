/*
 * Passes intensity to the radial flare shader each time the pass runs, so a change to the field
 * shows on the next run.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

import framebuffer.FrameBuffer;
import gl.GlState;
import inspector.InspectorField;

/**
 * Light streaks running from the bright parts of the image toward its center, added by intensity.
 */
public class RadialFlare extends ShaderPass {
    public static final String TYPE_NAME = "RadialFlare";

    /**
     * Sent to the shader as it is; no range is enforced here.
     */
    @InspectorField
    public float intensity = 0.5f;

    public RadialFlare() {
        super(TYPE_NAME);
    }

    @Override
    protected String getShaderName() {
        return "FSQPos/radialFlare";
    }

    @Override
    protected void setUniforms(int program, FrameBuffer screen) {
        GlState.setUniform1f(GlState.getUniformLocation(program, "u_intensity"), intensity);
    }
}
