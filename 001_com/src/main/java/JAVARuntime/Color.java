/*
 * Script color kept in an engine ColorINT. The constructors create a ColorINT or adopt one, the
 * float getters turn the channels into 0..1 values, and setInt writes the packed value directly.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;

import api.ExposedMember;

/**
 * A color for scripts: red, green, blue and alpha, kept in an engine ColorINT (0..255 a channel).
 * A new color is opaque white.
 */
@ClassCategory(cat = "Color")
public final class Color {
    @ExposedMember
    public transient ColorINT instance;

    public Color() {
        this.instance = new ColorINT();
    }

    /**
     * An opaque color from channels in 0..255.
     */
    @MethodArgs({"red", "green", "blue"})
    public Color(int red, int green, int blue) {
        this.instance = new ColorINT(red, green, blue);
    }

    /**
     * An opaque color from channels in 0..1.
     */
    @MethodArgs({"red", "green", "blue"})
    public Color(float red, float green, float blue) {
        // Scales each channel to 0..255 and rounds: 0.5 gives 127.5, which rounds to 128. Values
        // outside 0..1 are passed on unclamped.
        this(Math.round(red * 255.0f), Math.round(green * 255.0f), Math.round(blue * 255.0f));
    }

    @ExposedMember
    public Color(ColorINT instance) {
        // Adopts the given ColorINT by reference, so this Color and the engine share it.
        this.instance = instance;
    }

    /**
     * Sets all four channels from one ARGB int, as android.graphics.Color packs them.
     */
    @MethodArgs("argb")
    public void setInt(int argb) {
        // Writes the packed int field directly instead of going through a ColorINT constructor.
        instance.intColor = argb;
    }

    public float getFloatRed() {
        return instance.getRedFloat();
    }

    public float getFloatGreen() {
        return instance.getGreenFloat();
    }

    public float getFloatBlue() {
        return instance.getBlueFloat();
    }

    public float getFloatAlpha() {
        // Only alpha is scaled here, so 255 gives 1.0; the other channels use the engine's own
        // float getters.
        return instance.getAlpha() / 255.0f;
    }

    /**
     * A new color with the same channels.
     */
    public Color copy() {
        return new Color(instance.clone());
    }
}
