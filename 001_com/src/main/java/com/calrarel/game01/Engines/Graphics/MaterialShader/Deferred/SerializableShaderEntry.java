/*
 * Stores one shader parameter as a name, a type and a text value, and converts that text to and
 * from engine values. Lookups match on both name and type. The get methods parse value and return
 * null for bad text; the set methods overwrite value with the text form.
 */
package com.calrarel.game01.Engines.Graphics.MaterialShader.Deferred;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;

import java.io.Serializable;
import java.util.List;

import textureloading.TextureLoader;
import textures.FileTexture;
import textures.EngineTexture;

/**
 * One setting of a material's shader as the material file keeps it: a name, a type and the
 * value as text. Types: "Color" (an ARGB int), "Vector2" ("x,y"), "Texture" (the image's path,
 * "" for none) and "Define" ("true" or "false").
 */
public class SerializableShaderEntry implements Serializable {
    public String name;
    public String type;
    /**
     * Starts empty, so a new entry from obtain reads as null for both colors and vectors.
     */
    public String value = "";

    public SerializableShaderEntry(String name, String type) {
        this.name = name;
        this.type = type;
    }

    /**
     * The entry with that name and type, or null.
     */
    public static SerializableShaderEntry find(String name, String type, List<SerializableShaderEntry> entries) {
        // A linear search; if the list holds duplicates, the first match wins.
        for (SerializableShaderEntry entry : entries) {
            if (entry.name.equals(name) && entry.type.equals(type)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The entry with that name and type, or a new empty one (not added to entries).
     */
    public static SerializableShaderEntry obtain(String name, String type, List<SerializableShaderEntry> entries) {
        SerializableShaderEntry entry = find(name, type, entries);
        // A caller that wants the new entry saved must add it to entries itself.
        return entry != null ? entry : new SerializableShaderEntry(name, type);
    }

    /**
     * Null when the value is not a number.
     */
    public static ColorINT getColor(SerializableShaderEntry entry) {
        try {
            // Leading and trailing spaces are trimmed; a number outside int range also gives null.
            return new ColorINT(Integer.parseInt(entry.value.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void setColor(SerializableShaderEntry entry, ColorINT color) {
        // Written as a signed decimal, so a color with alpha 0x80 or higher is stored as a
        // negative number; for example, opaque white 0xFFFFFFFF is stored as "-1".
        entry.value = Integer.toString(color.intColor);
    }

    /**
     * Null when the value is not two numbers.
     */
    public static Vector2 getVector2(SerializableShaderEntry entry) {
        // split drops trailing empty strings, so "1," yields one part and gives null, while "1.5,
        // 2" gives (1.5, 2.0).
        String[] parts = entry.value.split(",");
        try {
            return parts.length == 2 ? new Vector2(Float.parseFloat(parts[0].trim()), Float.parseFloat(parts[1].trim())) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void setVector2(SerializableShaderEntry entry, Vector2 vector) {
        // Uses Java's float text, so (1, 0.5) is written "1.0,0.5", which getVector2 reads back.
        entry.value = vector.x + "," + vector.y;
    }

    /**
     * The texture at the path; null for no path or a file that can't be loaded.
     */
    public static EngineTexture getTexture(SerializableShaderEntry entry) {
        return TextureLoader.load(entry.value);
    }

    /**
     * Keeps the path of a texture read from a file; other textures, and none, are kept as "".
     */
    public static void setTexture(SerializableShaderEntry entry, JAVARuntime.Texture texture) {
        // Only a FileTexture has a path to keep, so any other texture comes back as no texture
        // after a save and a reload.
        entry.value = texture != null && texture.instance instanceof FileTexture ? ((FileTexture) texture.instance).getFileName() : "";
    }
}
