/*
 * A single-channel 16-bit float texture whose pixel data sits in a native buffer, reached through
 * a long handle from the "native-texture-r16f" JNI library. The constructor gets a handle, turns
 * the config's filter and wrap modes into integers, allocates the buffer and registers it with one
 * static cleaner, whose callback releaseBuffer deletes native buffers. Pixel reads and writes pass
 * state and bounds checks before going to native code. apply runs nativeApply, and a non-negative
 * result sets gpuDataValid, which gates bind, GPU export and checkModifiable. paint copies a
 * texture natively or by per-pixel scaling, and export copies pixels into an Android Bitmap
 * compressed to JPEG or PNG.
 */
package com.calrarel.game01.Engines.Engine.Texture.Data;

import android.graphics.Bitmap;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.Texture.Utils.TextureConfig;

import cleaners.NativeBufferCleaner;

import exceptions.InvalidRegionException;
import exceptions.TextureBindException;
import exceptions.TextureStateException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import engine.EngineDispatcher;

import buffers.BufferCleaner;
import buffers.NativeBufferReference;

import textures.EngineTexture;

public class NativeTextureR16F extends EngineTexture
{
    private static final int MODE_AUTOMATIC = 0;
    private static final int MODE_RAM_ONLY = 0;
    private static final int MODE_GPU_ONLY = 1;


    public final static BufferCleaner bufferCleaner;
    /**
     * Runs once, when the class is first used. Every native method below needs the library loaded
     * here, and every instance registers with this single cleaner.
     */
    static
    {
        bufferCleaner = new NativeBufferCleaner(NativeTextureR16F::releaseBuffer);
        bufferCleaner.initialize();
        System.loadLibrary("native-texture-r16f");
    }

    /**
     * Stays -1 until apply or applyBuffer runs, then holds the last value nativeApply returned.
     */
    public int applyResult = -1;
    public long nativeHandle;
    /**
     * False until an apply returns a non-negative value, and set false again by freeNativeHandle.
     */
    public boolean gpuDataValid;
    public final int width, height;
    public final boolean modifiable;
    public final TextureConfig config;

    public NativeTextureR16F(int width, int height)
    {
        this(width, height, null);
    }

    public NativeTextureR16F(int width, int height, TextureConfig config)
    {
        this(width, height, false, config);
    }

    public NativeTextureR16F(int width, int height,boolean modifiable)
    {
        this(width, height, modifiable, null);
    }

    /**
     * Width and height must both be at least 1, and a null config is replaced by a default
     * TextureConfig before the filter and wrap modes are read from it.
     */
    public NativeTextureR16F(int width, int height,boolean modifiable, TextureConfig config)
    {
        if (width <= 0 || height <= 0)
            throw new IllegalArgumentException("Width and height can't be <= 0");

        this.width = width;
        this.height = height;
        this.modifiable = modifiable;
        if (config == null)
            this.config = new TextureConfig();
        else
            this.config = config;

        // The handle has to exist before allocBuffer, which receives it. The long that allocBuffer
        // returns is not stored, so nativeHandle keeps the value from nativeTryCreate.
        nativeHandle = createNativeHandle();

        int filterNum;
        // BiLinear maps to 1, TriLinear to 2, and any other filter to 0.
        switch (this.config.filter)
        {
            case BiLinear:
                filterNum = 1;
                break;
            case TriLinear:
                filterNum = 2;
                break;
            default:
                filterNum = 0;
                break;
        }

        // Repeat is 1, MirrorRepeat is 2, and any other wrap mode is 0.
        int wrapNum;
        switch (this.config.wrap)
        {
            case Repeat:
                wrapNum = 1;
                break;
            case MirrorRepeat:
                wrapNum = 2;
                break;
            default:
                wrapNum = 0;
                break;
        }

        allocBuffer(nativeHandle, width, height, modifiable, this.config.genMipmaps, filterNum, wrapNum);
        bufferCleaner.register(new NativeBufferReference(this, nativeHandle, true));
    }

    /**
     * These four controls act on the shared cleaner, so they affect the cleanup of every instance,
     * not just one.
     */
    public static void startBufferCleaner()
    {
        bufferCleaner.start();
    }

    public static void stopBufferCleaner()
    {
        bufferCleaner.stop();
    }

    public static void pauseBufferCleaner()
    {
        bufferCleaner.pause();
    }

    public static void resumeBufferCleaner()
    {
        bufferCleaner.resume();
    }

    public static native long nativeTryCreate();

    private static native void nativeDeleteBuffer(long handle);

    public static void releaseBuffer(long handle)
    {
        nativeDeleteBuffer(handle);
    }

    public static native long nativeAllocBuffer(long buffer_id, int w, int h, boolean modifiable, boolean genMipmaps, int filterNum, int wrapNum);

    private static native boolean nativeBind(long buffer);

    private static native int nativeApply(long buffer);

    private static native float nativeGetPixelR(long buffer, int x, int y);

    private static native void nativeSetPixelR(long buffer, int x, int y, float r);

    private static native boolean nativePaint(long buffer,long textureid, int startX, int startY, int w, int h);

    private static native float nativeLostOGLContext(long buffer);

    private static native int nativeGetWidth(long buffer);

    private static native int nativeGetHeight(long buffer);



    public final long allocBuffer(long buffer,int w, int h,boolean modifiable, boolean genMipmaps, int filterNum, int wrapNum)
    {
        return nativeAllocBuffer(buffer, w, h, modifiable, genMipmaps, filterNum, wrapNum);
    }

    public final boolean bindBuffer(long buffer)
    {
        return nativeBind(buffer);
    }

    /**
     * Besides returning the native result, it records it: 0 marks GPU data valid, while -1 stores
     * -1 and marks it invalid.
     */
    public final int applyBuffer(long buffer)
    {
        int apply = nativeApply(buffer);

        applyResult = apply;
        gpuDataValid = apply >= 0;

        return apply;
    }

    public final float getNativePixelR(long buffer,int x, int y)
    {
        return nativeGetPixelR(buffer, x, y);
    }

    public final void setNativePixelR(long buffer,int x, int y, float r)
    {
        nativeSetPixelR(buffer, x, y, r);
    }

    public final void paintTexture(EngineTexture texture, int startX, int startY, int w, int h)
    {
        // This texture always reports itself CPU-readable, so the choice depends on the source
        // being readable, loaded and having a non-negative handle. If the native copy returns
        // false, a RuntimeException is thrown and there is no fallback.
        if (isCpuReadable() && texture.isCpuReadable() && texture.isLoaded() && texture.getNativeHandle() >= 0L)
        {
            if (!nativePaint(nativeHandle, texture.getNativeHandle(), startX, startY, w, h))
                throw new RuntimeException("Native paint failed!");
        }
        else
        {
            // Fallback: scale the source texture into the target region pixel by pixel
            int sourceWidth = texture.getWidth();
            int sourceHeight = texture.getHeight();
            int endX = w + startX;
            int endY = h + startY;
            ColorINT colorINT = new ColorINT();
            for (int x = startX; x < endX; x++)
            {
                for (int y = startY; y < endY; y++)
                {
                    // Maps a target pixel linearly onto the source so that the first and last rows
                    // and columns line up. For example, with w 4 and sourceWidth 10, the third
                    // column (offset 2) reads source x = (int)(2/3*9) = 6, and the int cast
                    // truncates.
                    texture.readColor((int) (((float) x - startX) / (w - 1) * (sourceWidth - 1)),
                            (int) (((float) y - startY) / (h - 1) * (sourceHeight - 1)), colorINT);
                    writeColor(x, y, colorINT);
                }
            }
        }
    }

    public final void lostNativeContext(long buffer)
    {
        nativeLostOGLContext(buffer);
    }

    public final int getNativeWidth(long buffer)
    {
        return nativeGetWidth(buffer);
    }

    public final int getNativeHeight(long buffer)
    {
        return nativeGetHeight(buffer);
    }

    public final long createNativeHandle()
    {
        return nativeTryCreate();
    }

    @Override
    public long getHandle()
    {
        return nativeHandle;
    }

    @Override
    public boolean isGpuDataValid()
    {
        return gpuDataValid;
    }

    @Override
    public int getApplyResult()
    {
        return applyResult;
    }

    @Override
    public long getNativeHandle()
    {
        return nativeHandle;
    }

    @Override
    public boolean isModifiable()
    {
        return modifiable;
    }

    @Override
    public TextureConfig.Format getFormat()
    {
        return TextureConfig.Format.R16F;
    }

    /**
     * Throws only when the texture is immutable and its GPU data is valid, so an immutable texture
     * can still be read and written before its first successful apply. Both getPixelR and
     * setPixelR call it first.
     */
    public final void checkModifiable()
    {
        if (!modifiable && gpuDataValid)
            throw new RuntimeException("Immutable texture, if you want to modify the pixels in real time, go to the texture settings and activate the \"modifiable\" option (if texture was loaded from a file)");

    }

    /**
     * It either throws or returns true, so the pixel methods always run their guarded body when it
     * returns.
     */
    public final boolean ensureBufferAlive()
    {
        if (isGarbage())
            throw new RuntimeException("Buffer is garbage!");

        return true;
    }

    public final void checkBounds(int x, int y)
    {
        if (x < 0 || x >= width)
            throw new IndexOutOfBoundsException("x(" + x + ") needs to be >= 0 and < width(" + width + ")");

        if (y < 0 || y >= height)
            throw new IndexOutOfBoundsException("y(" + y + ") needs to be >= 0 and < height(" + height + ")");
    }

    @Override
    public float getPixelR(int x, int y)
    {
        checkModifiable();

        if (ensureBufferAlive())
        {
            // Bounds and state errors are thrown before the try, so they reach the caller; only
            // exceptions from the native call are printed, and then 0 is returned.
            checkBounds(x, y);
            try
            {
                return getNativePixelR(nativeHandle, x, y);
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
                return 0F;
            }
        }
        return 0F;
    }

    public void setPixelR(int x, int y, float r)
    {
        checkModifiable();

        if (ensureBufferAlive())
        {
            checkBounds(x, y);
            try
            {
                // A failure in the native write is printed and swallowed, so the caller gets no
                // sign that the pixel was not set.
                setNativePixelR(nativeHandle, x, y, r);
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void paint(EngineTexture texture, int startX, int startY, int w, int h)
    {
        // For example, with width 64, startX 60 and w 8, the end is 68, which is more than 64, so
        // InvalidRegionException is thrown. The region checks run before the null check on the
        // texture.
        if (w + startX > getWidth())
            throw new InvalidRegionException("width + startX (" + (w + startX) + ") can't be > this.width (" + getWidth() + ")");

        if (h + startY > getHeight())
            throw new InvalidRegionException("height + startY (" + (h + startY) + ") can't be > this.height (" + getHeight() + ")");

        if (startX < 0)
            throw new InvalidRegionException("startX can't be < 0");

        if (startY < 0)
            throw new InvalidRegionException("startY can't be < 0");

        Objects.requireNonNull(texture, "nativeTexture can't be null");

        paintTexture(texture, startX, startY, w, h);
    }


    @Override
    public int getWidth()
    {
        return width;
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    public void destroy()
    {
        dispose();
    }

    @Override
    public boolean isLoaded()
    {
        return true;
    }

    /**
     * Runs on the engine thread through runOnEngine, so the handle and the flag keep their old
     * values until that task runs. The native buffer is not deleted here; the task only
     * unregisters from the cleaner and clears the two fields.
     */
    @Override
    public void freeNativeHandle()
    {
        final NativeTextureR16F texture = this;
        EngineDispatcher.runOnEngine(new JAVARuntime.Runnable()
        {
            @Override
            public void run()
            {
                bufferCleaner.unregister(texture);

                nativeHandle = -1;
                gpuDataValid = false;
            }
        });
    }

    @Override
    public boolean bind()
    {
        // Needs GPU data from a successful apply. A false result from the native bind throws
        // TextureBindException, so when this method returns, it always returns true.
        if (gpuDataValid)
        {
            boolean done = bindBuffer(nativeHandle);

            if (!done)
                throw new TextureBindException();

            return done;
        }
        else
            throw new TextureStateException("Can't bind a unloaded texture");
    }

    @Override
    public boolean isCpuReadable()
    {
        return true;
    }

    @Override
    public void setPixel(int x, int y, float value)
    {
        setPixelR(x, y, value);
    }

    @Override
    public boolean apply()
    {
        // applyBuffer has already stored this value and updated gpuDataValid. A negative value
        // throws, so when this method returns, it always returns true.
        applyResult = applyBuffer(nativeHandle);

        if (applyResult < 0)
            throw new TextureStateException("apply failed");

        return true;
    }

    @Override
    public void onContextLost()
    {
        try
        {
            // Native failures here are printed, not rethrown, so losing the context never throws
            // out of this method.
            lostNativeContext(nativeHandle);
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void export(File file, int imageQuality, SaveSource saveSource, ImageFormat imageFormat)
    {
        // Requested before any state check or file work.
        JAVARuntime.Thread.requestEngineThread();

        try
        {
            int mode = MODE_AUTOMATIC;

            // Automatic prefers RAM when the texture is modifiable and otherwise needs valid GPU
            // data. The forced modes each require their own condition and throw without it.
            switch (saveSource)
            {
                case Automatic:
                {
                    if (isModifiable())
                        mode = MODE_RAM_ONLY;
                    else if (gpuDataValid)
                        mode = MODE_GPU_ONLY;
                    else
                        throw new TextureStateException("Texture is not writable and and theres no GPU data to be exported");
                }
                break;
                case RAMOnly:
                {
                    if (isModifiable())
                        mode = MODE_RAM_ONLY;
                    else
                        throw new TextureStateException("Texture is not writable and RAMOnly mode was forced to use. Try automatic.");
                }
                break;
                case GPUOnly:
                {
                    if (gpuDataValid)
                        mode = MODE_GPU_ONLY;
                    else
                        throw new TextureStateException("No GPU data is present and GPUOnly mode was forced to use. Try automatic.");
                }
                break;
            }

            int textureWidth = getWidth();
            int textureHeight = getHeight();
            ColorINT colorINT = new ColorINT();

            Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);

            if (mode == MODE_RAM_ONLY)
            {
                for (int x = 0; x < textureWidth; x++)
                {
                    for (int y = 0; y < textureHeight; y++)
                    {
                        // A single ColorINT is reused for every pixel; its intColor goes straight
                        // into the ARGB_8888 bitmap.
                        readColor(x, y, colorINT);
                        bitmap.setPixel(x, y, colorINT.intColor);
                    }
                }
            }
            else if (mode == MODE_GPU_ONLY)
            {
                // Any texture that reaches the GPU mode ends here, so only modifiable textures
                // produce an image.
                throw new TextureStateException("GPU data extraction is not available yet, its a comming update, now, you will need to use writable textures");
            }

            // The old file is deleted and an empty one is created before the format is checked.
            if (file.exists())
                file.delete();

            file.createNewFile();

            // The stream is closed on every way out, the early return included.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file))
            {
                Bitmap.CompressFormat compressFormat = null;
                // Formats other than JPG and PNG return at once, leaving the newly created empty
                // file.
                switch (imageFormat)
                {
                    case JPG:
                        compressFormat = Bitmap.CompressFormat.JPEG;
                        break;
                    case PNG:
                        compressFormat = Bitmap.CompressFormat.PNG;
                        break;
                    default:
                        return;
                }

                // imageQuality is passed unchanged to Bitmap.compress, which uses it for JPEG and
                // ignores it for PNG.
                bitmap.compress(compressFormat, imageQuality, fileOutputStream);
                bitmap.recycle();
            }
        }
        catch (FileNotFoundException e)
        {
            // File errors are wrapped in unchecked RuntimeExceptions, so callers of export do not
            // have to declare IOException.
            throw new RuntimeException(e);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }
}
