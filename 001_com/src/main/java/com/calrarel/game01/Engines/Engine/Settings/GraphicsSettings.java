/*
 * Serializable, inspector-editable render settings: UI resolution mode, render size, frame limit
 * and shader float precision. getRenderWidth and getRenderHeight derive the render size from
 * ScreenMetrics. In Resolution mode, the side chosen by uiFreeAspectResolutionSide comes from
 * resolutionPixels, and the other side is derived from it. computeRenderScale depends on both
 * dimensions.
 */
package com.calrarel.game01.Engines.Engine.Settings;

import inspector.InspectorField;

import java.io.Serializable;

import display.ScreenMetrics;
import math.MathUtils;

public class GraphicsSettings implements Serializable {

    // Enums
    public enum ResolutionMode {
        Percentage, Resolution;
        public static ResolutionMode[] allValues() {
            return new ResolutionMode[]{Percentage, Resolution};
        }
    }
    public enum AspectSide {
        Width, Height;
        public static AspectSide[] allValues() {
            return new AspectSide[]{Width, Height};
        }
    }

    // Members
    @InspectorField private int uiRenderPercentage = 50;
    @InspectorField private ResolutionMode uiResolutionMode = ResolutionMode.Resolution;
    @InspectorField private AspectSide uiFreeAspectResolutionSide = AspectSide.Height;
    @InspectorField private int resolutionPixels = 720;
    @InspectorField public boolean enableFrameLimit = true;
    @InspectorField public int limitFrames = 35;
    /**
     * The float precision of the engine's shaders ("lowp", "mediump" or "highp").
     */
    @InspectorField public String floatPrecision = "highp";


    // Methods
    // Scales a dimension down to 90%.
    public final int applyScale(int n) {
        // The cast truncates, so 1080 becomes 972 and 1 becomes 0.
        return (int) (n * 0.9f);
    }

    public int computeRenderScale() {
        switch (getUiResolutionMode()) {
            case Percentage: {
                int renderPercentage = uiRenderPercentage;
                // Both render dimensions are at least 2 in Percentage mode, so 2 divided by either
                // is at most 1 and the floor is 1. A setting of 50 stays 50, and 0 becomes 1.
                renderPercentage = MathUtils.max((int) MathUtils.max(MathUtils.ceil(2 / (float) getRenderWidth()), MathUtils.ceil(2 / (float) getRenderHeight())), renderPercentage);
                return renderPercentage;
            }
            case Resolution: {
                // Resolution mode always reports 100; its size comes from resolutionPixels
                // instead.
                return 100;
            }
            default:
                throw new RuntimeException();
        }
    }

    public int getRenderHeight() {
        switch (getUiResolutionMode()) {
            case Percentage: {
                // Percentage mode uses 90% of the screen height, floored at 2.
                return MathUtils.max(2, applyScale(ScreenMetrics.getHeight()));
            }
            case Resolution: {
                // Each side's branch only calls the other getter for the opposite side, so the two
                // getters never recurse endlessly. Example, Width side with 1280 on a 2340x1080
                // screen: width 1152, ratio about 0.4923, height 531.
                switch (uiFreeAspectResolutionSide) {
                    case Width: {
                        // realWidth is floored at 2, so the division never divides by zero.
                        int realWidth = MathUtils.max(2, ScreenMetrics.getWidth());
                        float percentageOfScreenY = ((float) getRenderWidth() / (float) realWidth);
                        return MathUtils.min(MathUtils.max(2, (int) (ScreenMetrics.getHeight() * percentageOfScreenY)), ScreenMetrics.getHeight());
                    }
                    case Height: {
                        // Unlike the derived side, this value has no floor of 2 and no cap at the
                        // screen size.
                        return applyScale(resolutionPixels);
                    }
                }
                throw new RuntimeException();
            }
        }
        throw new RuntimeException();
    }

    @SuppressWarnings("unused")
    public float getAspectRatio() {
        return getRenderWidth() / (float) getRenderHeight();
    }

    public int getRenderWidth() {
        switch (getUiResolutionMode()) {
            case Percentage: {
                return MathUtils.max(2, applyScale(ScreenMetrics.getWidth()));
            }
            case Resolution: {
                switch (uiFreeAspectResolutionSide) {
                    case Width: {
                        return applyScale(resolutionPixels);
                    }
                    case Height: {
                        // Example: Height side, resolutionPixels 720, screen 2340x1080. Height is
                        // 648 and the ratio is 0.6. Width is 1404, capped at the screen width; the
                        // ratio already holds the 90% scale, so the screen's aspect is kept.
                        int realHeight = MathUtils.max(2, ScreenMetrics.getHeight());
                        float percentageOfScreenX = ((float) getRenderHeight() / (float) realHeight);
                        return MathUtils.min(MathUtils.max(2, (int) (ScreenMetrics.getWidth() * percentageOfScreenX)), ScreenMetrics.getWidth());
                    }
                }
                throw new RuntimeException();
            }
        }
        throw new RuntimeException();
    }

    public int getLimitFrames() {
        return limitFrames;
    }

    public ResolutionMode getUiResolutionMode() {
        // A null mode is replaced by Resolution and stored, so every switch on this getter sees a
        // value.
        if(uiResolutionMode == null) {
            uiResolutionMode = ResolutionMode.Resolution;
        }
        return uiResolutionMode;
    }

    public boolean isFrameLimitEnabled() {
        return enableFrameLimit;
    }

    public void setFrameLimitEnabled(boolean enableFrameLimit) {
        this.enableFrameLimit = enableFrameLimit;
    }

    public void setLimitFrames(int limitFrames) {
        // Values below 1 are raised to 1, so 0 or -5 becomes 1.
        this.limitFrames = MathUtils.max(1, limitFrames);
    }
}
