/*
 * Chromatic aberration post-process in two passes. apply renders the screen texture through the
 * FSQPos/chromaticAberration shader into the camera's shared filterBuffer, passing the screen size
 * and a scaled intensity. copyToScreen then draws that buffer back over the screen. release frees
 * both quads, so the next apply loads them again.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterChromaticAberration;

import android.opengl.GLES20;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filter;

import inspector.InspectorField;

import model.Model;

import framebuffer.FrameBuffer;

import gl.GlState;

/**
 * Chromatic aberration filter; the shader gets the screen size and the intensity.
 */
public class ChromaticAberration extends Filter {

    public static final String TYPE_NAME = "ChromaticAberration";

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    /**
     * Divided by 100 before it reaches the shader, so the default 1.0 arrives as 0.01.
     */
    @InspectorField
    public float intensity = 1.0f;

    public Model aberrationModel = null;
    public Model copyModel = null;

    public FilterChromaticAberration nativeFilter;

    public ChromaticAberration() {
        super(TYPE_NAME);
    }

    @Override
    public void release() {
        super.release();

        // Each model is set to null after release, so it is loaded again on the next apply.
        if (aberrationModel != null) {
            aberrationModel.release();
            aberrationModel = null;
        }

        if (copyModel != null) {
            copyModel.release();
            copyModel = null;
        }
    }

    @Override
    public void apply(FrameBuffer screen, Camera camera) {
      super.apply(screen, camera);

      if (aberrationModel == null) {
        aberrationModel = new Model();
        aberrationModel.loadWithShader("Engine/Primitives/Models/fsq.obj", "FSQPos/chromaticAberration");
      }

      // Camera-owned buffer shared with the other two-pass filters, created once and resized to
      // the screen each pass.
      if( camera.filterBuffer == null ) camera.filterBuffer = new FrameBuffer(screen.getWidth(),screen.getHeight());
      camera.filterBuffer.resizeAndBind(screen.getWidth(),screen.getHeight());
      GlState.clear(GLES20.GL_DEPTH_BUFFER_BIT);

      final int p = aberrationModel.getProgram();
      GlState.useProgram(p);

      final int u_size = GlState.getUniformLocation(p, "u_size");
      // A negative location means the program has no active uniform by that name. In that case the
      // value is skipped rather than set.
      if (u_size >= 0) {
        // Screen size in pixels, for example (1280, 720).
        GlState.setUniform2f(u_size, screen.getWidth(), screen.getHeight() );
      }

      final int u_intensity = GlState.getUniformLocation(p, "u_intensity");
      if (u_intensity >= 0) {
        GlState.setUniform1f(u_intensity, intensity / 100f);
      }

      GlState.setNormalBlend();
      // The screen texture is the source and filterBuffer the target, which is why copyToScreen
      // follows.
      aberrationModel.draw( screen.getTexture(), 1f, 1f, 0f, 0f);

      copyToScreen(screen, camera);
    }

    /**
     * Rebinds the screen as the target and overwrites it with filterBuffer's texture.
     */
    public final void copyToScreen(FrameBuffer screen, Camera camera) {
        if (copyModel == null) {
            copyModel = new Model();
            copyModel.load("Engine/Primitives/Models/fsq.obj");
        }
        screen.bind();
        GlState.clear(GLES20.GL_DEPTH_BUFFER_BIT);
        copyModel.draw(camera.filterBuffer.getTexture(), 1f, 1f, 0f, 0f);
    }

    @Override
    public FilterChromaticAberration getCameraFilter() {
      if (nativeFilter == null) {
          nativeFilter = new FilterChromaticAberration(this);
      }
      return nativeFilter;
    }
}
