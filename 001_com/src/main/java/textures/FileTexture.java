/*
 * Wraps a decoded bitmap as an EngineTexture. Size and pixel reads come straight from the bitmap.
 * bind creates a GL texture when none exists and uploads the bitmap into it, so after
 * onContextLost resets the name to 0, the next bind uploads again.
 */
package textures;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.Texture.Utils.TextureConfig;

/**
 * A texture decoded from an image: the bitmap stays in memory, and goes to the GPU the first time
 * the texture is bound (again after the GL context was lost).
 */
public class FileTexture extends EngineTexture {
    private final String fileName;
    private final Bitmap bitmap;

    public FileTexture(String fileName, Bitmap bitmap) {
        this.fileName = fileName;
        this.bitmap = bitmap;
    }

    /**
     * The path the image was read from.
     */
    public String getFileName() {
        return fileName;
    }

    @Override
    public boolean isLoaded() {
        return bitmap != null;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public TextureConfig.Format getFormat() {
        return TextureConfig.Format.RGBA8;
    }

    @Override
    public boolean isCpuReadable() {
        return true;
    }

    @Override
    public float getPixelR(int x, int y) {
        // getPixel returns a packed ARGB int whose bits 16 to 23 are red; for 0xFF804020 the red
        // byte is 0x80, that is 128, giving about 0.502.
        return ((bitmap.getPixel(x, y) >> 16) & 0xFF) / 255.0f;
    }

    @Override
    public void readColor(int x, int y, ColorINT out) {
        // Copies the whole ARGB value, unlike the base class, which builds a gray from red alone.
        out.intColor = bitmap.getPixel(x, y);
    }

    @Override
    public boolean bind() {
        // Zero means there is no GL texture yet: either none was ever made or it was forgotten
        // after a context loss.
        if (textureId == 0) {
            int[] id = new int[1];
            GLES20.glGenTextures(1, id, 0);
            textureId = id[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Uploads mip level 0, with the format taken from the bitmap; the linear filters set
            // above use no mipmaps, so level 0 is all the texture needs.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        // The base bind binds the name again, and returns true now that it is nonzero.
        return super.bind();
    }
}
