/*
 * Base of the engine's textures: subclasses report size, format and whether they hold pixels, and
 * may override pixel access, upload and export, which throw TextureStateException by default. The
 * GL name in textureId links the CPU side to the GPU: bind uses it, onContextLost forgets it, and
 * dispose deletes it and marks the texture as garbage. readColor and writeColor go through
 * getPixelR and setPixel, so a subclass that implements those two gets color access as well.
 */
package textures;

import android.opengl.GLES20;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.Texture.Utils.TextureConfig;

import java.io.File;

import exceptions.TextureStateException;

/**
 * An engine texture: its size and pixel format, its GL texture, and CPU access to its pixels
 * where the kind of texture keeps them. The defaults here are those of a single-channel texture
 * read through getPixelR; a kind that keeps no pixels on the CPU refuses pixel access.
 */
public abstract class EngineTexture {
    /**
     * Where export takes the pixels from: the CPU copy, the GPU, or whichever there is.
     */
    public enum SaveSource { Automatic, RAMOnly, GPUOnly }

    public enum ImageFormat { JPG, PNG }

    /**
     * The GL texture name, 0 until the texture is on the GPU.
     */
    protected int textureId;
    /**
     * Set by dispose and never cleared; TextureLoader treats a garbage texture as missing from its
     * cache.
     */
    private boolean garbage;
    private JAVARuntime.Texture runtime;

    /**
     * True for a texture that can be drawn: it exists, has its pixels and was not disposed.
     */
    public static boolean isValid(EngineTexture texture) {
        return texture != null && texture.isLoaded() && !texture.isGarbage();
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract TextureConfig.Format getFormat();

    public abstract boolean isLoaded();

    /**
     * The script-side face of this texture, made on the first call.
     */
    public JAVARuntime.Texture getRuntime() {
        // Created on the first call and then reused, so every call returns the same wrapper for
        // this texture.
        return runtime == null ? runtime = new JAVARuntime.Texture(this) : runtime;
    }

    public int getTextureId() {
        return textureId;
    }

    public long getHandle() {
        // The handle is the GL texture name widened to long.
        return textureId;
    }

    /**
     * The native memory that holds the pixels, or -1 for a texture without any.
     */
    public long getNativeHandle() {
        return -1L;
    }

    public boolean isGpuDataValid() {
        // Only a nonzero name counts; onContextLost and dispose reset it to 0.
        return textureId != 0;
    }

    /**
     * The result of the last upload; negative when it failed.
     */
    public int getApplyResult() {
        return 0;
    }

    public boolean isModifiable() {
        return false;
    }

    public boolean isCpuReadable() {
        return false;
    }

    public float getPixelR(int x, int y) {
        throw new TextureStateException("This texture keeps no pixels to read");
    }

    public void setPixel(int x, int y, float value) {
        throw new TextureStateException("This texture keeps no pixels to write");
    }

    /**
     * The pixel as an opaque gray of its red value (0..1 becomes 0..255).
     */
    public void readColor(int x, int y, ColorINT out) {
        // Rounds, then clamps: a red value of 0.5 gives 127.5, rounded to 128; 1.2 gives 306,
        // clamped to 255; a negative value gives 0.
        int gray = Math.max(0, Math.min(255, Math.round(getPixelR(x, y) * 255.0f)));
        out.setARGB(255, gray, gray, gray);
    }

    /**
     * Writes the red channel of the color, as 0..1.
     */
    public void writeColor(int x, int y, ColorINT color) {
        // Only red is kept; green, blue and alpha are dropped. Red 255 writes 1.0 and red 51
        // writes 0.2.
        setPixel(x, y, color.getRed() / 255.0f);
    }

    /**
     * Draws texture scaled into the region (startX, startY, w, h) of this one.
     */
    public void paint(EngineTexture texture, int startX, int startY, int w, int h) {
        throw new TextureStateException("This texture can't be painted on");
    }

    /**
     * Binds the GL texture to the active texture unit.
     */
    public boolean bind() {
        // Binds even when the name is 0, which in GL leaves the default texture bound; the result
        // tells the caller whether a real texture was bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        return textureId != 0;
    }

    /**
     * Sends the pixels to the GPU.
     */
    public boolean apply() {
        return true;
    }

    /**
     * The GL context is gone, and the GL texture with it.
     */
    public void onContextLost() {
        // The name is only forgotten, not deleted, because the lost context took the texture with
        // it; a subclass that uploads on bind, such as FileTexture, makes a new one on the next
        // bind.
        textureId = 0;
    }

    /**
     * Frees the native memory of the pixels, for a texture that has some.
     */
    public void freeNativeHandle() {
    }

    public void export(File file, int imageQuality, SaveSource saveSource, ImageFormat imageFormat) {
        throw new TextureStateException("This texture can't be exported");
    }

    public boolean isGarbage() {
        return garbage;
    }

    /**
     * Frees the GL texture and the native memory; the texture can't be used afterwards.
     */
    public void dispose() {
        // Marked first, so the texture reads as disposed even before its GL and native memory are
        // freed.
        garbage = true;
        if (textureId != 0) {
            // glDeleteTextures needs the GL context that owns the name to be current on this
            // thread.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
        freeNativeHandle();
    }
}
