/*
 * Contrast post-process in two passes. apply renders the screen texture through the
 * FSQPos/contrast shader into the camera's shared filterBuffer, passing strength as u_strength.
 * copyToScreen then draws that buffer back over the screen. Both quads are loaded on first use.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterContrast;

import android.opengl.GLES20;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filter;

import inspector.InspectorField;

import model.Model;

import framebuffer.FrameBuffer;

import gl.GlState;

public class Contrast extends Filter {

    public static final String TYPE_NAME = "Contrast";

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    // ------------- properties (with inspector)

    @InspectorField
    public float strength = 1.0f;

    // ------------- propertiesV2 (transient)


    public Model contrastModel = null;
    /**
     * Plain quad used only by copyToScreen.
     */
    public Model copyModel = null;

    public FilterContrast nativeFilter;

    // ------------- CTR

    public Contrast() {
        super(TYPE_NAME);
    }

    @Override
    public void apply(FrameBuffer screen, Camera camera) {
        super.apply(screen, camera);

        // Camera-owned buffer shared with the other two-pass filters, created once and resized to
        // the screen on every pass.
        if( camera.filterBuffer == null ) camera.filterBuffer = new FrameBuffer( screen.getWidth() , screen.getHeight() );
        camera.filterBuffer.resizeAndBind( screen.getWidth() , screen.getHeight() );
        GlState.clear(GLES20.GL_DEPTH_BUFFER_BIT);

        if (contrastModel == null)
        {
            contrastModel = new Model();
            contrastModel.loadWithShader("Engine/Primitives/Models/fsq.obj", "FSQPos/contrast");
        }

        // strength reaches the shader unscaled; the default is 1.0.
        int p = contrastModel.getProgram();
        GlState.useProgram(p);

        // Set uniform data
        GlState.setUniform1f(GlState.getUniformLocation(p, "u_strength"), strength);

        GlState.setNormalBlend();
        // Reads the screen texture while filterBuffer is bound, so the result must be copied back
        // afterwards.
        contrastModel.draw( screen.getTexture(), 1.0f, 1.0f, 0f , 0f );

        copyToScreen(screen, camera);
    }

    /**
     * Must follow the effect draw: it binds the screen and draws filterBuffer's texture over it.
     */
    public final void copyToScreen(FrameBuffer screen, Camera camera) {
        if (copyModel == null)
        {
            copyModel = new Model();
            copyModel.load( "Engine/Primitives/Models/fsq.obj" );
        }

        screen.bind();
        GlState.clear(GLES20.GL_DEPTH_BUFFER_BIT);
        copyModel.draw( camera.filterBuffer.getTexture(), 1.0f, 1.0f, 0f , 0f );
    }

    /**
     * Returns the contrast-specific wrapper, built on the first call and reused after that.
     */
    @Override
    public FilterContrast getCameraFilter() {
      if (nativeFilter == null) {
          nativeFilter = new FilterContrast(this);
      }
      return nativeFilter;
    }
}
