/*
 * Brightness post-process in two passes. apply renders the screen texture through the
 * FSQPos/brightness shader into the camera's shared filterBuffer, passing strength as u_strength.
 * copyToScreen then draws that buffer back over the screen. Both quads are loaded on first use and
 * kept on the instance.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterBrightness;

import android.opengl.GLES20;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filter;

import inspector.InspectorField;

import model.Model;

import framebuffer.FrameBuffer;

import gl.GlState;

public class Brightness extends Filter  {

    public static final String TYPE_NAME = "Brightness";

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }
    // ------------- properties (with inspector)

    @InspectorField
    public float strength = 0.1f;

    // ------------- propertiesV2 (transient)

    public Model brightnessModel = null;
    /**
     * Plain quad used only by copyToScreen.
     */
    public Model copyModel = null;

    public FilterBrightness nativeFilter;

    // ------------- CTR

    public Brightness() {
        super(TYPE_NAME);
    }

    @Override
    public void apply(FrameBuffer screen, Camera camera) {
        super.apply(screen, camera);

        // Uses the camera-owned filterBuffer shared with the other two-pass filters. It is created
        // once and resized to the screen each pass.
        if( camera.filterBuffer == null ) camera.filterBuffer = new FrameBuffer(screen.getWidth(),screen.getHeight());
        camera.filterBuffer.resizeAndBind(screen.getWidth(),screen.getHeight());
        GlState.clear(GLES20.GL_DEPTH_BUFFER_BIT);

        if (brightnessModel == null)
        {
            brightnessModel = new Model();
            brightnessModel.loadWithShader("Engine/Primitives/Models/fsq.obj", "FSQPos/brightness");
        }

        int p = brightnessModel.getProgram();
        GlState.useProgram(p);

        // Set uniform data
        GlState.setUniform1f(GlState.getUniformLocation(p, "u_strength"), strength);
        GlState.setNormalBlend();
        // The screen texture is the source and filterBuffer the target. The shader receives
        // strength unscaled, so the default is 0.1.
        brightnessModel.draw( screen.getTexture(), 1.0f, 1.0f, 0f , 0f );

        copyToScreen(screen, camera);
    }

    /**
     * Must follow the effect draw: it binds the screen and overwrites it with filterBuffer's
     * texture.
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
     * Returns its own wrapper type instead of the base CameraFilter, built on the first call and
     * reused after that.
     */
    @Override
    public FilterBrightness getCameraFilter() {
      if (nativeFilter == null) {
          nativeFilter = new FilterBrightness(this);
      }
      return nativeFilter;
    }
}
