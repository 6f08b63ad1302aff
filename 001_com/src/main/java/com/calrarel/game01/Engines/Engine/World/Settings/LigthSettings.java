/*
 * A plain serializable holder for a world's tone mapping and fog options, returned by
 * World.getLightSettings.
 */
package com.calrarel.game01.Engines.Engine.World.Settings;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;

import java.io.Serializable;

/**
 * A world's tone mapping and fog. Fog shows only when fogColor is not fully transparent.
 */
public class LigthSettings implements Serializable {
    public enum TonemapType { Disabled, Uncharted2, ACES }

    public enum FogType { Linear, LinearSqrt }

    public TonemapType tonemapV2 = TonemapType.Disabled;
    /**
     * Off by default, like the tone mapping above; fogType picks between the two fog curves.
     */
    public boolean enableFog;
    public ColorINT fogColor = new ColorINT();
    public FogType fogType = FogType.Linear;
}
