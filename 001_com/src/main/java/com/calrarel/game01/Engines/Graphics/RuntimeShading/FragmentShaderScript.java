/*
 * Filled only by JSON reading; getCode returns null when the file has no "code".
 */
package com.calrarel.game01.Engines.Graphics.RuntimeShading;

/**
 * A fragment shader file of a project (its GLSL under "code"), as JSON.
 */
public class FragmentShaderScript {
    private String code;

    public String getCode() {
        return code;
    }
}
