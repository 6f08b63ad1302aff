/*
 * Holds a shared fallback texture: a single white pixel, built in memory when the class loads and
 * wrapped as a FileTexture with an empty path.
 */
package textures;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Textures the engine draws with when a material has none of its own.
 */
public class DefaultTextures {
    /**
     * One opaque white pixel.
     */
    public static final EngineTexture fallback = new FileTexture("", white());

    private static Bitmap white() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.WHITE);
        return bitmap;
    }
}
