/*
 * Wraps an engine texture for scripts; isRenderable checks the wrapper for null and then asks
 * EngineTexture whether its instance is valid.
 */
package JAVARuntime;

import textures.EngineTexture;

/**
 * The script-side face of an engine texture.
 */
@ClassCategory(cat = {"Material", "Files"})
public class Texture {
    public transient EngineTexture instance;

    public Texture(EngineTexture instance) {
        this.instance = instance;
    }

    /**
     * True for a texture that can be drawn now.
     */
    public static boolean isRenderable(Texture texture) {
        return texture != null && EngineTexture.isValid(texture.instance);
    }
}
