/*
 * Texture overlay that draws during prepare and leaves apply to the base class. It loads the
 * texture named by textureFile when that name differs from the one last loaded. It then draws the
 * texture, tinted by color, over the camera's scaled rect with the chosen blend mode, and restores
 * normal blending. Nothing is drawn until a texture has loaded.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters;

import textures.FileTexture;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filter;

import inspector.InspectorField;

import model.Model;

import framebuffer.FrameBuffer;

import gl.GlState;

import textureloading.TextureLoader;

/**
 * Draws a texture over the camera rect, tinted with a color and using the chosen blend mode.
 */
public class Custom extends Filter {

    /**
     * Blend choices for the overlay. prepare maps each one to a GlState blend call.
     */
    public static enum BlendMode {
        Additive, Normal, Subtractive;

        /**
         * Builds a new array on every call, in declared order.
         */
        public static BlendMode[] getValues() {
            return new BlendMode[]{
                Additive, Normal, Subtractive
            };
        }
    }

    public static final String TYPE_NAME = "Custom";

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    /**
     * Plain quad for the overlay, loaded on the first prepare that has a loaded texture.
     */
    public Model quadModel = null;

    @InspectorField
    public String textureFile = null;
    /**
     * Name of the file currently held in texture. It is compared with textureFile to decide
     * whether to reload.
     */
    public String loadedTextureFile;
    /**
     * Transient, so it is never saved; it is rebuilt from textureFile through TextureLoader.
     */
    public transient FileTexture texture;

    @InspectorField
    public ColorINT color = new ColorINT(0x93, 0xFF, 0xFF, 0xFF);
    @InspectorField
    public Custom.BlendMode blend = BlendMode.Additive;

    public Custom() {
        super(TYPE_NAME);
    }

    @Override
    public void prepare(FrameBuffer screen, Camera camera) {
        super.prepare(screen, camera);

        // Reload the texture when the file was set or changed
        if (loadedTextureFile == null) {
            // A null or empty textureFile loads nothing and leaves any earlier texture in place.
            // So changing "a.png" to "" keeps drawing a.png, while changing "a.png" to "b.png"
            // loads b.png.
            if (textureFile != null && !textureFile.isEmpty()) {
                texture = TextureLoader.loadTexture(textureFile);
                loadedTextureFile = textureFile;
            }
        } else if (!loadedTextureFile.equals(textureFile)) {
            if (textureFile != null && !textureFile.isEmpty()) {
                texture = TextureLoader.loadTexture(textureFile);
                loadedTextureFile = textureFile;
            }
        }

        // Also returns while the texture reports it is not loaded yet, so this frame draws
        // nothing.
        if (texture == null || !texture.isLoaded()) {
            return;
        }

        if (quadModel == null) {
            quadModel = new Model();
            quadModel.load( "Engine/Primitives/Models/fsq.obj" );
        }

        // Sets blending only for this draw. Normal blending is set again afterwards, so later
        // draws are not affected.
        switch (blend) {
        case Additive:
            GlState.setAdditiveBlend();
            break;
        case Normal:
            GlState.setNormalBlend();
            break;
        case Subtractive:
            GlState.setSubtractiveBlend();
            break;
        }

        // Sized and placed by the camera's scaled rect rather than the full framebuffer.
        quadModel.drawTexture( texture, color,
                    camera.getScaledRectWidth(), camera.getScaledRectHeight(),
                    camera.getScaledRectPosX(), camera.getScaledRectPosY(),
                    null);

        GlState.setNormalBlend();
    }
}
