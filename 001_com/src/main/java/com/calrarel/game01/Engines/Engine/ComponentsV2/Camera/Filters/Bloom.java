/*
 * Bloom post-process in two stages. First, apply renders the screen texture through a bloom shader
 * into a small bloomBuffer whose size follows qualityV2. Then it draws that buffer over the screen
 * with additive blending. updateShader keeps the shader source in step with qualityV2 by writing
 * blur settings into placeholders of a cloned shader, and rebuilds it when those settings change.
 * release frees the buffer and both models, so the next apply recreates them.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterBloom;

import android.opengl.GLES20;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filter;

import inspector.InspectorField;

import model.Model;

import framebuffer.FrameBuffer;

import gl.GlState;

import math.MathUtils;

import render.ShaderLibrary;

/**
 * Filter that post-processes the whole scene with a bloom effect
 */
public class Bloom extends Filter {
    
    public static final String TYPE_NAME = "Bloom";

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    // ------------- properties (with inspector)

    @InspectorField
    public float qualityV2 = 1f;

    /**
     * Sent to the shader as (intensityV2/50, intensityV2). The default 1 gives (0.02, 1).
     */
    @InspectorField
    public float intensityV2 = 1f;

    // ------------- properties

    public FrameBuffer bloomBuffer = null;
    /**
     * Holds a cloned shader whose source updateShader edits. It is created in updateShader, not in
     * apply.
     */
    public Model bloomModel = null;
    public Model compositeModel = null;

    /**
     * The settings baked into the current bloomModel source. They are transient, so Gson neither
     * saves nor loads them.
     */
    public transient float lastDirections;
    public transient float lastQuality;

    public FilterBloom nativeFilter;

    // ------------- CTR

    public Bloom() {
        super(TYPE_NAME);
    }

    @Override
    public void release() {
        super.release();

        if (bloomBuffer != null) {
            bloomBuffer.release();
            bloomBuffer = null;
        }

        if (bloomModel != null) {
            bloomModel.release();
            bloomModel = null;
        }

        if (compositeModel != null) {
            compositeModel.release();
            compositeModel = null;
        }
    }

    @Override
    public void apply(FrameBuffer screen, Camera camera) {
        super.apply(screen, camera);

        // qualityV2 is a tenth-scale factor. The default 1 renders bloom at 0.1 of screen size, so
        // 1920x1080 becomes 192x108.
        final float quality = qualityV2 / 10f;
        final float intensity = intensityV2;

        final int downScaledWidth = (int) (screen.getWidth() * quality);
        final int downScaledHeight = (int) (screen.getHeight() * quality);

        // Each side has a floor of 2. For example, qualityV2 0.01 on 1280x720 gives 1x0, which is
        // raised to 2x2.
        int width = MathUtils.max(2, downScaledWidth);
        int height = MathUtils.max(2, downScaledHeight);

        // Created once. After that, resizeAndBind follows any change of screen size or quality.
        if (bloomBuffer == null) {
            bloomBuffer = new FrameBuffer(width, height);
        }

        bloomBuffer.resizeAndBind(width, height);
        GlState.setNormalBlend();

        // Must run before getProgram, because on the first frame it creates bloomModel and later
        // it swaps the shader when the settings change.
        updateShader();

        final int p = bloomModel.getProgram();
        GlState.useProgram(p);
        GlState.setUniform2f(GlState.getUniformLocation(p, "u_options"), intensity / 50f, intensity);
        // Clears color as well as depth, so nothing left in the small buffer from an earlier frame
        // adds to this one.
        GlState.clear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The source is the full-size screen texture. Drawing it into the smaller bound buffer
        // downsamples it.
        bloomModel.drawWithProgram(screen.getTexture(), null, 1, 1, 0, 0, null, true, p);

        ShaderLibrary.TextureBinder.bind(bloomBuffer.getTexture());
        GlState.useProgram(0);

        if (compositeModel == null) {
            compositeModel = new Model();
            compositeModel.load("Engine/Primitives/Models/fsq.obj");
        }
        
        // The screen is the target again. Additive blending adds the bloom on top of the image
        // instead of replacing it, and normal blending is restored afterwards for whatever draws
        // next.
        screen.bind();
        GlState.setAdditiveBlend();
        compositeModel.draw(bloomBuffer.getTexture(), 1f, 1f, 0f, 0f);
        GlState.setNormalBlend();
    }

    @Override
    public FilterBloom getCameraFilter() {
      if (nativeFilter == null) {
          nativeFilter = new FilterBloom(this);
      }
      return nativeFilter;
    }

    // ------------- private

    public final void updateShader() {
        // Both settings are qualityV2 times 4: the default gives 4.0 for each, and qualityV2 2
        // gives 8.0.
        final float blurDirections = qualityV2 * 4f;
        final float blurQualityScaled = qualityV2 * 4f;

        if (bloomModel == null) {
            bloomModel = new Model();
            bloomModel.loadWithShader("Engine/Primitives/Models/fsq.obj", "FSQPos/bloom");
            // The clone is what gets edited, so the registry's shader keeps its placeholders for
            // the rebuild path below.
            bloomModel.shader = bloomModel.shader.clone();

            // The placeholder, including its semicolon, is replaced by the number's Java text
            // followed by a semicolon, for example "4.0;".
            bloomModel.shader.setSource(bloomModel.shader.getSource()
                    .replace("[DEFINED_GAUSSIAN_DIRECTIONS_CONFIG];", blurDirections + ";"));

            bloomModel.shader.setSource(bloomModel.shader.getSource()
                    .replace("[DEFINED_GAUSSIAN_QUALITY_CONFIG];", blurQualityScaled + ";"));

            lastDirections = blurDirections;
            lastQuality = blurQualityScaled;

            bloomModel.release();
        }

        // Rebuilds only when a derived value differs from the one baked in. It releases the old
        // model state, then takes a fresh clone from the registry and replaces both placeholders
        // again.
        if (lastDirections != blurDirections || lastQuality != blurQualityScaled) {
            bloomModel.release();
            bloomModel.shader = ShaderLibrary.ShaderRegistry.instance.getShader("FSQPos/bloom").clone();

            bloomModel.shader.setSource(bloomModel.shader.getSource()
                    .replace("[DEFINED_GAUSSIAN_DIRECTIONS_CONFIG];", blurDirections + ";"));

            bloomModel.shader.setSource(bloomModel.shader.getSource()
                    .replace("[DEFINED_GAUSSIAN_QUALITY_CONFIG];", blurQualityScaled + ";"));

            lastDirections = blurDirections;
            lastQuality = blurQualityScaled;
        }
    }
}
