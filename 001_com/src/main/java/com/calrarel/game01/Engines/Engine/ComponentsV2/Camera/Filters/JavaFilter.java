/*
 * Starts from the stock texture shader and, when shaderFile is set, puts the file's text in as the
 * source of a clone of it; it sets no uniforms of its own.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

import files.FileLoader;
import framebuffer.FrameBuffer;
import inspector.InspectorField;
import render.ShaderLibrary;

/**
 * A pass written by the game: its GLSL fragment shader file (a path as files.FileLoader takes it)
 * reads the image from u_texture at v_uv. Without a file the image stays as it is.
 */
public class JavaFilter extends ShaderPass {
    public static final String TYPE_NAME = "JavaFilter";

    @InspectorField
    public String shaderFile;

    public JavaFilter() {
        super(TYPE_NAME);
    }

    @Override
    protected String getShaderName() {
        return "FSQPos/texture";
    }

    @Override
    protected ShaderLibrary.ShaderSource getShader() {
        ShaderLibrary.ShaderSource shader = super.getShader().clone();
        // An empty path counts as no file and leaves the stock source; otherwise the file is read
        // again on each call.
        if (shaderFile != null && !shaderFile.isEmpty()) {
            shader.setSource(FileLoader.readText(shaderFile));
        }
        return shader;
    }

    @Override
    protected void setUniforms(int program, FrameBuffer screen) {
    }
}
