/*
 * Base of the per-shader binders: each method is a hook that a subclass overrides. The defaults
 * here bind no uniforms, add no flags, save nothing and always report ready, so a material whose
 * shader has no settings can use this class as it is.
 */
package binders;

import com.calrarel.game01.Engines.Engine.Material.Material;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;

import java.util.List;

import app.render.batch.GameException;
import programs.ShaderProgram;

/**
 * The settings of a material's shader and how they reach the shader: its uniforms, its define
 * flags, and the entries that save them in the material file. This base has no settings.
 */
public class ShaderBinder {
    /**
     * Sets the binder's uniforms for a draw with program; textures go on units from textureUnit
     * on. Returns the next free unit.
     */
    public int applyUniforms(Material instance, ShaderProgram program, int textureUnit, Uniforms uniforms) {
        // No textures are bound, so the first free unit is still the one passed in.
        return textureUnit;
    }

    /**
     * Adds the define flags the program must be built with.
     */
    public void writeFlags(DefineBuilder defineBuilder) {
    }

    /**
     * False while a setting the shader needs is missing; the material is not drawn then.
     */
    public boolean isReady() {
        return true;
    }

    /**
     * A binder with the same settings, for another material.
     */
    public ShaderBinder copy() {
        // Holds no settings, so a fresh instance is a full copy.
        return new ShaderBinder();
    }

    /**
     * Whether the binder's own fields can be saved as they are.
     */
    public boolean isSerializable() {
        return false;
    }

    /**
     * Takes the settings from the material file's entries.
     */
    public void readEntries(List<SerializableShaderEntry> entries) {
    }

    /**
     * Writes the settings as entries for the material file; the base writes none.
     */
    public void writeEntries(List<SerializableShaderEntry> entries) {
    }

    /**
     * The Vector2 setting of that name; throws GameException when there is none.
     */
    public Vector2 getVector2(String name) {
        // The base has no Vector2 settings, so both accessors always throw.
        throw new GameException("Entry of type Vector2 not found with name " + name);
    }

    public void setVector2(String name, Vector2 value) {
        throw new GameException("Entry of type Vector2 not found with name " + name);
    }
}
