/*
 * Combined contrast, brightness and saturation post-process in two passes. apply sends the three
 * inspector values to the FSQPos/cbs shader as u_con, u_bri and u_sat. It renders the screen
 * texture through that shader into the camera's shared filterBuffer, and copyToScreen draws the
 * result back over the screen.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterCBS;

import android.opengl.GLES20;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filter;

import inspector.InspectorField;

import model.Model;

import framebuffer.FrameBuffer;

import gl.GlState;

public class CBS extends Filter {

    public static final String TYPE_NAME = "CBS";

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    // ------------- properties (with inspector)

    @InspectorField
    public float contrast = 1.0f;
    @InspectorField
    public float brightness = 0.1f;
    @InspectorField
    public float saturation = 1.0f;

    // ------------- propertiesV2 (transient)


    public Model cbsModel = null;
    /**
     * Plain quad used only by copyToScreen to copy filterBuffer back.
     */
    public Model copyModel = null;

    public FilterCBS nativeFilter;

    // ------------- CTR

    public CBS() {
        super(TYPE_NAME);
    }

    @Override
    public void apply(FrameBuffer screen, Camera camera) {
        super.apply(screen, camera);

        // Shares the camera-owned filterBuffer with the other two-pass filters, resized to the
        // screen on every pass.
        if( camera.filterBuffer == null ) camera.filterBuffer = new FrameBuffer(screen.getWidth(),screen.getHeight());
        camera.filterBuffer.resizeAndBind(screen.getWidth(),screen.getHeight());
        GlState.clear(GLES20.GL_DEPTH_BUFFER_BIT);

        if (cbsModel == null)
        {
            cbsModel = new Model();
            cbsModel.loadWithShader("Engine/Primitives/Models/fsq.obj", "FSQPos/cbs");
        }

        // The three values go to the shader unscaled and unclamped; the defaults are 1.0 contrast,
        // 0.1 brightness and 1.0 saturation.
        int p = cbsModel.getProgram();
        GlState.useProgram(p);

        // Set uniform data
        GlState.setUniform1f(GlState.getUniformLocation(p, "u_con"), contrast);
        GlState.setUniform1f(GlState.getUniformLocation(p, "u_bri"), brightness);
        GlState.setUniform1f(GlState.getUniformLocation(p, "u_sat"), saturation);

        // Render
        GlState.setNormalBlend();
        // Reads the screen texture while drawing into filterBuffer, so copyToScreen must follow.
        cbsModel.draw( screen.getTexture(), 1.0f, 1.0f, 0f , 0f );

        copyToScreen(screen, camera);
    }

    /**
     * Binds the screen as the target and draws filterBuffer's texture over it.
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
     * Returns the CBS-specific wrapper, created on the first call and reused after that.
     */
    @Override
    public FilterCBS getCameraFilter() {
      if (nativeFilter == null) {
          nativeFilter = new FilterCBS(this);
      }
      return nativeFilter;
    }
}
