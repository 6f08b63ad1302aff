/*
 * Runs one shader over the whole screen, as the base for single-pass filters. apply reads the
 * camera's current image and draws a full-screen quad with the pass's shader into the camera's
 * filterBuffer. It then binds the image again and draws filterBuffer's texture back onto it with a
 * second quad model that has no shader set. Subclasses give only the shader name and its uniforms.
 * Both quad models are made on the first apply and freed by release. filterBuffer belongs to the
 * camera, so every pass of that camera reuses it.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

import android.opengl.GLES20;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filter;

import framebuffer.FrameBuffer;
import gl.GlState;
import model.Model;
import render.ShaderLibrary;

/**
 * A filter that is one full-screen pass: its shader reads the camera's image and draws into the
 * camera's shared filterBuffer, which is then copied back onto the image.
 */
public abstract class ShaderPass extends Filter {
    public static final String SCREEN_QUAD = "Engine/Primitives/Models/fsq.obj";

    /**
     * These are not serialised and are null until the first apply. release sets them back to null,
     * so the next apply loads them again.
     */
    public transient Model passModel, copyModel;

    protected ShaderPass(String serialisedType) {
        super(serialisedType);
    }

    @Override
    public String getTypeName() {
        return serialisedType;
    }

    /**
     * The pass's shader sources.
     */
    protected ShaderLibrary.ShaderSource getShader() {
        return ShaderLibrary.ShaderRegistry.instance.getShader(getShaderName());
    }

    /**
     * The name of the pass's engine shader.
     */
    protected abstract String getShaderName();

    /**
     * Sets the pass's uniforms on the program in use.
     */
    protected abstract void setUniforms(int program, FrameBuffer screen);

    @Override
    public void apply(FrameBuffer screen, Camera camera) {
        super.apply(screen, camera);
        // There is one buffer per camera, made the first time any pass needs it, at the image's
        // size.
        if (camera.filterBuffer == null) {
            camera.filterBuffer = new FrameBuffer(screen.getWidth(), screen.getHeight());
        }
        // This is resized on every apply so it follows a changed screen size. The pass draws here
        // and not into screen, since screen's texture is read in the same draw.
        camera.filterBuffer.resizeAndBind(screen.getWidth(), screen.getHeight());
        // Only depth is cleared, so the quad is not rejected by depth left over from an earlier
        // draw.
        GlState.clear(GLES20.GL_DEPTH_BUFFER_BIT);
        if (passModel == null) {
            passModel = new Model();
            passModel.load(SCREEN_QUAD);
            // The shader is fixed when the model is made. A different getShaderName result takes
            // effect only after release.
            passModel.shader = getShader();
        }
        int program = passModel.getProgram();
        GlState.useProgram(program);
        // Uniforms are set after useProgram because they apply to the program in use.
        setUniforms(program, screen);
        GlState.setNormalBlend();
        passModel.draw(screen.getTexture(), 1.0f, 1.0f, 0.0f, 0.0f);

        if (copyModel == null) {
            copyModel = new Model();
            // Unlike passModel, no shader is set on this model; it only copies filterBuffer back.
            copyModel.load(SCREEN_QUAD);
        }
        screen.bind();
        GlState.clear(GLES20.GL_DEPTH_BUFFER_BIT);
        // screen holds the filtered image once apply returns.
        copyModel.draw(camera.filterBuffer.getTexture(), 1.0f, 1.0f, 0.0f, 0.0f);
    }

    @Override
    public void release() {
        for (Model model : new Model[]{passModel, copyModel}) {
            if (model != null) {
                model.release();
            }
        }
        // Both are cleared together, so a later apply rebuilds them from SCREEN_QUAD.
        passModel = copyModel = null;
    }
}
