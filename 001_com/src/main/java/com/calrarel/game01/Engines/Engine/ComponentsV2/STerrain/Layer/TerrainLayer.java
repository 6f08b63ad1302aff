/*
 * Holds one terrain layer's settings: albedo and normal texture slots, a tiling size and a
 * specular value, all serializable and editable in the inspector. Each TextureSlot loads its
 * texture lazily from its file, and the layer can hold a script-side STerrain.Layer face set from
 * outside.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.STerrain.Layer;

import java.io.Serializable;

import JAVARuntime.STerrain;
import JAVARuntime.Texture;
import inspector.InspectorField;
import textureloading.TextureLoader;
import textures.EngineTexture;

/**
 * A surface painted on a terrain: its albedo and normal maps, repeated every size world units, and
 * its specular strength.
 */
public class TerrainLayer implements Serializable {
    /**
     * A texture of the layer, by its file (a path as files.FileLoader takes it).
     */
    public static class TextureSlot implements Serializable {
        @InspectorField
        public String file;
        /**
         * Transient, so the loaded texture is not serialized; after deserialization it is loaded
         * again from file.
         */
        private transient EngineTexture texture;

        /**
         * The texture, loaded on first request; null without a file or when it can't be loaded.
         */
        public Texture getTexture() {
            // Only a successful load is kept; a null result is tried again on the next call.
            if (texture == null) {
                texture = TextureLoader.load(file);
            }
            // Each call wraps the same loaded texture in a new Texture.
            return texture != null ? new Texture(texture) : null;
        }
    }

    @InspectorField
    public TextureSlot albedo = new TextureSlot();
    @InspectorField
    public TextureSlot normal = new TextureSlot();
    @InspectorField
    public float size = 10.0f;
    @InspectorField
    public float specular = 0.0f;
    private transient STerrain.Layer wrapper;

    public TextureSlot albedoMap() {
        return albedo;
    }

    public TextureSlot normalMap() {
        return normal;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getSpecular() {
        return specular;
    }

    public void setSpecular(float specular) {
        this.specular = specular;
    }

    /**
     * The script-side face of the layer, made on first request.
     */
    public STerrain.Layer getWrapper() {
        return wrapper != null ? wrapper : new STerrain.Layer(this);
    }

    public void setWrapper(STerrain.Layer wrapper) {
        this.wrapper = wrapper;
    }
}
