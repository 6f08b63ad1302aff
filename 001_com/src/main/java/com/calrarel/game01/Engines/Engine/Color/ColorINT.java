/*
 * Stores a color as one packed ARGB int and converts between it and 0..255 channels or 0..1
 * floats; every setter goes through setARGB, which clamps each channel and rebuilds the int.
 */
package com.calrarel.game01.Engines.Engine.Color;

import java.io.Serializable;

/**
 * A color packed into one int as android.graphics.Color does: alpha, red, green and blue, 8 bits
 * each, from the high byte down. A new color is opaque white.
 */
public class ColorINT implements Serializable {
    public int intColor = 0xFFFFFFFF;

    public ColorINT() {
    }

    public ColorINT(int argb) {
        this.intColor = argb;
    }

    /**
     * An opaque color.
     */
    public ColorINT(int red, int green, int blue) {
        setARGB(255, red, green, blue);
    }

    public ColorINT(int alpha, int red, int green, int blue) {
        setARGB(alpha, red, green, blue);
    }

    public int getAlpha() {
        // The unsigned shift and the mask give 0..255 even when a high alpha makes the int
        // negative; 0x80FF0000 gives 128.
        return (intColor >>> 24) & 0xFF;
    }

    public int getRed() {
        return (intColor >> 16) & 0xFF;
    }

    public int getGreen() {
        return (intColor >> 8) & 0xFF;
    }

    public int getBlue() {
        return intColor & 0xFF;
    }

    /**
     * The red channel in [0, 1]; likewise the other float getters.
     */
    public float getRedFloat() {
        return getRed() / 255.0f;
    }

    public float getGreenFloat() {
        return getGreen() / 255.0f;
    }

    public float getBlueFloat() {
        return getBlue() / 255.0f;
    }

    /**
     * Channels outside 0..255 are clamped to that range.
     */
    public void setARGB(int alpha, int red, int green, int blue) {
        // For example, setARGB(300, -5, 128, 0) clamps to 255, 0, 128, 0 and stores 0xFF008000.
        intColor = (channel(alpha) << 24) | (channel(red) << 16) | (channel(green) << 8) | channel(blue);
    }

    /**
     * Sets red, green and blue from [0, 1] (rounded) and keeps alpha.
     */
    public void set(float red, float green, float blue) {
        // For example, red 0.5 gives round(127.5) = 128, and values above 1 clamp to 255.
        setARGB(getAlpha(), Math.round(red * 255.0f), Math.round(green * 255.0f), Math.round(blue * 255.0f));
    }

    /**
     * Sets alpha (0..255, truncated) and keeps red, green and blue.
     */
    public void setAlpha(float alpha) {
        // The cast truncates toward zero, so 127.9 gives 127 and -0.5 gives 0.
        setARGB((int) alpha, getRed(), getGreen(), getBlue());
    }

    public void copyFrom(ColorINT other) {
        this.intColor = other.intColor;
    }

    /**
     * The script-side face of this color; it keeps this color itself.
     */
    public JAVARuntime.Color getRuntime() {
        return new JAVARuntime.Color(this);
    }

    @Override
    public ColorINT clone() {
        return new ColorINT(intColor);
    }

    /**
     * Clamping keeps one channel's bits from spilling into its neighbour when shifted into place.
     */
    private static int channel(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
