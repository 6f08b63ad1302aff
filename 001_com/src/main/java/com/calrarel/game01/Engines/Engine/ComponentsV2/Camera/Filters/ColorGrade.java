/*
 * Base of the preset looks: each subclass passes three multipliers, three offsets and a
 * saturation, and setUniforms hands them to the grade shader every time the pass runs.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

import framebuffer.FrameBuffer;
import gl.GlState;

/**
 * A look: the image's channels multiplied and offset, then its saturation changed, by the values
 * of each look.
 */
public abstract class ColorGrade extends ShaderPass {
    /**
     * Indexes 0, 1 and 2 are red, green and blue, so each array needs at least three entries.
     */
    private final transient float[] multiply, add;
    private final transient float saturation;

    protected ColorGrade(String serialisedType, float[] multiply, float[] add, float saturation) {
        super(serialisedType);
        this.multiply = multiply;
        this.add = add;
        this.saturation = saturation;
    }

    @Override
    protected String getShaderName() {
        return "FSQPos/grade";
    }

    @Override
    protected void setUniforms(int program, FrameBuffer screen) {
        GlState.setUniform3f(GlState.getUniformLocation(program, "u_multiply"), multiply[0], multiply[1], multiply[2]);
        GlState.setUniform3f(GlState.getUniformLocation(program, "u_add"), add[0], add[1], add[2]);
        GlState.setUniform1f(GlState.getUniformLocation(program, "u_saturation"), saturation);
    }
}
