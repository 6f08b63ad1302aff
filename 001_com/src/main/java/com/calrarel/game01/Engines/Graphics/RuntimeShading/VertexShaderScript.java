/*
 * Set only when JSON is read; getCode gives null if "code" is absent.
 */
package com.calrarel.game01.Engines.Graphics.RuntimeShading;

/**
 * A vertex shader file of a project (its GLSL under "code"), as JSON.
 */
public class VertexShaderScript {
    private String code;

    public String getCode() {
        return code;
    }
}
