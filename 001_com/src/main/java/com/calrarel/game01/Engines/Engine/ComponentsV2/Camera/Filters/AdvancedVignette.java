/*
 * Vignette post-process in two passes. apply renders the screen texture through the
 * FSQPos/vignette shader into the camera's shared filterBuffer, then copyToScreen draws that
 * buffer back over the screen with a plain quad. Both quads are loaded on first use and freed by
 * release; the next apply then loads them again. The start and fade setters clamp their input,
 * while intensity is left as given.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterAdvancedVignette;

import android.opengl.GLES20;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filter;

import inspector.InspectorField;

import model.Model;

import framebuffer.FrameBuffer;

import gl.GlState;

import math.MathUtils;

/**
 * Vignette with adjustable intensity, start and fade.
 */
public class AdvancedVignette extends Filter {

    public static final String TYPE_NAME = "AdvancedVignette";

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    /**
     * Sent as the first shader option. At or below zero, apply returns before binding or drawing
     * anything.
     */
    @InspectorField
    public float intensity = 0.8f;
    @InspectorField
    public float start = 0.7f;
    @InspectorField
    public float fade = 0.5f;

    /**
     * Shader quad for the effect pass, built on the first apply that has a positive intensity.
     */
    public Model vignetteModel = null;
    /**
     * Plain quad, without the effect shader, used to copy filterBuffer back onto the screen.
     */
    public Model copyModel = null;

    public FilterAdvancedVignette nativeFilter;

    public AdvancedVignette() {
        super(TYPE_NAME);
    }

    @Override
    public void release() {
        super.release();

        // Each model is set to null after release, so the next apply loads a new one rather than
        // drawing with a freed model.
        if (vignetteModel != null) {
            vignetteModel.release();
            vignetteModel = null;
        }

        if (copyModel != null) {
            copyModel.release();
            copyModel = null;
        }
    }

    @Override
    public void apply(FrameBuffer screen, Camera camera) {
        super.apply(screen, camera);

        if (intensity <= 0.0f)
        {
            return;
        }

        // filterBuffer belongs to the camera and is shared with the other two-pass filters here.
        // It is created at screen size once and resized to the current screen on every pass.
        if( camera.filterBuffer == null ) camera.filterBuffer = new FrameBuffer(screen.getWidth(),screen.getHeight());
        camera.filterBuffer.resizeAndBind(screen.getWidth(),screen.getHeight());
        GlState.clear(GLES20.GL_DEPTH_BUFFER_BIT);

        if (vignetteModel == null)
        {
            vignetteModel = new Model();
            vignetteModel.loadWithShader("Engine/Primitives/Models/fsq.obj", "FSQPos/vignette");
        }

        int p = vignetteModel.getProgram();
        GlState.useProgram(p);

        // Set uniform data
        int vignette_u_options = GlState.getUniformLocation(p, "u_options");

        // The options are (intensity, start/2, (start+fade)/2). With the defaults 0.8, 0.7 and 0.5
        // that gives (0.8, 0.35, 0.6).
        GlState.setUniform3f(vignette_u_options,
                intensity, start / 2.0f, (start + fade) / 2.0f);
        GlState.setNormalBlend();
        // Reads the screen texture while filterBuffer is the bound target, so the result has to be
        // copied back in a second step.
        vignetteModel.draw( screen.getTexture(), 1.0f, 1.0f, 0f , 0f );

        copyToScreen(screen, camera);
    }

    /**
     * Must run after the effect draw: it rebinds the screen as the target and draws filterBuffer's
     * texture over it.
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

    public float getFade() {
        return fade;
    }

    public float getIntensity() {
        return intensity;
    }

    public float getStart() {
        return start;
    }

    public void setFade(float fade) {
        // MathUtils.clamp keeps fade within 0 to 2. Writing the field directly bypasses this.
        this.fade = MathUtils.clamp(0.f, fade, 2.f);
    }

    public void setIntensity(float intensity) {
        // Not clamped. A value of zero or less switches the pass off in apply.
        this.intensity = intensity;
    }

    public void setStart(float start) {
        this.start = MathUtils.clamp(0.f, start, 2.f);
    }

    @Override
    public FilterAdvancedVignette getCameraFilter() {
        if (nativeFilter == null) {
            nativeFilter = new FilterAdvancedVignette(this);
        }
        return nativeFilter;
    }
}
