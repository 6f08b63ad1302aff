package JAVARuntime;

import textures.Texture2;

/**
 * The script-side face of an engine texture.
 */
@ClassCategory(cat = {"Material", "Files"})
public class Texture {
    public transient Texture2 instance;

    public Texture(Texture2 instance) {
        this.instance = instance;
    }

    /**
     * True for a texture that can be drawn now.
     */
    public static boolean isRenderable(Texture texture) {
        return texture != null && Texture2.isValid(texture.instance);
    }
}
