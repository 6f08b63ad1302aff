/*
 * Wraps a GL framebuffer whose color goes into a texture and whose depth goes into a renderbuffer.
 * The GL objects are made on the first bind and deleted by release, and a framebuffer id of 0
 * means none exist. resizeAndBind releases them when the size changes, so the next bind makes them
 * at the new size. The inner ColorTexture reads the outer width and height, so the same texture
 * object always reports the current size.
 */
package framebuffer;

import android.opengl.GLES20;

import com.calrarel.game01.Engines.Engine.Texture.Utils.TextureConfig;

import textures.EngineTexture;

/**
 * An offscreen image to draw into: a GL framebuffer with a color texture and a depth buffer. The
 * GL objects are made on the first bind.
 */
public class FrameBuffer {
    private int width, height;
    /**
     * Both ids are 0 while no GL objects exist; bind tests framebuffer for that.
     */
    private int framebuffer, depthBuffer;
    /**
     * The same object lives for the framebuffer's whole life; only its texture id changes on
     * create and release.
     */
    private final ColorTexture texture = new ColorTexture();

    /**
     * The color image, to be drawn from once the framebuffer was drawn into.
     */
    private final class ColorTexture extends EngineTexture {
        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public TextureConfig.Format getFormat() {
            return TextureConfig.Format.RGBA8;
        }

        @Override
        public boolean isLoaded() {
            // A zero id means the GL texture was not made yet or was released.
            return textureId != 0;
        }

        private void setTextureId(int id) {
            textureId = id;
        }
    }

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public EngineTexture getTexture() {
        return texture;
    }

    /**
     * Draws from now on into this framebuffer, over all of it.
     */
    public void bind() {
        if (framebuffer == 0) {
            create();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        // The viewport is set on each bind because the earlier target may have had another size.
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * Makes the images the new size when it differs, then binds.
     */
    public void resizeAndBind(int width, int height) {
        if (width != this.width || height != this.height) {
            // Only a real size change releases, so calling this every frame with the same size
            // just binds.
            release();
            this.width = width;
            this.height = height;
        }
        bind();
    }

    private void create() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        texture.setTextureId(ids[0]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        // A null pixel source reserves width by height RGBA storage without filling it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Edge clamping keeps samples at the borders from wrapping around to the opposite side.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenRenderbuffers(1, ids, 0);
        depthBuffer = ids[0];
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthBuffer);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        GLES20.glGenFramebuffers(1, ids, 0);
        framebuffer = ids[0];
        // create leaves this framebuffer bound, which bind then binds again.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        // The color texture is attached at mip level 0, the only level made above.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture.getTextureId(), 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, depthBuffer);
    }

    /**
     * Frees the GL objects; a later bind makes them again.
     */
    public void release() {
        if (framebuffer != 0) {
            // All three objects are deleted together, so none is left behind for the next create.
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            GLES20.glDeleteRenderbuffers(1, new int[]{depthBuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{texture.getTextureId()}, 0);
            texture.setTextureId(0);
            framebuffer = depthBuffer = 0;
        }
    }
}
