/*
 * Holds five band gains in a public array; each starts at 1, so a new equalizer leaves the sound
 * unchanged.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Sound.Effects;

import java.util.Arrays;

/**
 * An equalizer: the gain of each of its frequency bands, from 0 (silent) to 1 (as it is), lowest
 * band first.
 */
public class Equalizer {
    public static final int BAND_COUNT = 5;

    public float[] bands = new float[BAND_COUNT];

    public Equalizer() {
        Arrays.fill(bands, 1.0f);
    }
}
