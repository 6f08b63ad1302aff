/*
 * Plain settings for texture sampling; a new one filters bilinearly, repeats at the edges and
 * makes no mipmaps. Format is a nested type for other code, and this class stores only filter,
 * wrap and the mipmap flag.
 */
package com.calrarel.game01.Engines.Engine.Texture.Utils;

import java.io.Serializable;

/**
 * How a texture is sampled and stored: its filter, its wrap mode, whether mipmaps are made, and
 * the pixel formats textures come in.
 */
public class TextureConfig implements Serializable {
    public enum Filter { Nearest, BiLinear, TriLinear }

    public enum Wrap { Clamp, Repeat, MirrorRepeat }

    /**
     * RGBA8: four 8-bit channels, as images decode; R16F: one 16-bit float channel.
     */
    public enum Format { RGBA8, R16F }

    public Filter filter = Filter.BiLinear;
    public Wrap wrap = Wrap.Repeat;
    public boolean genMipmaps;
}
