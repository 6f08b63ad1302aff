/*
 * Turns material files into shared Material objects and keeps the list the cameras draw. load
 * first looks in byFile. On a miss it parses the JSON without holding the lock, builds the
 * material from the named MaterialDef's node and fills in its name and entries. It then records
 * the material in byFile and hands it to register. register adds each material only once, by its
 * registered flag, and getMaterials hands out a copy; both collections are guarded by the lock on
 * materials.
 */
package app.render.batch;

import com.calrarel.game01.Engines.Engine.Material.Material;
import com.calrarel.game01.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import files.FileLoader;
import materialdef.MaterialDef;

/**
 * Reads .mat files and keeps the materials in use, which the cameras draw. A material file is
 * JSON: "name", "shader" (the name of a registered MaterialDef) and "entries", the settings of
 * its shader (see SerializableShaderEntry), for example
 * {"name":"Grid","shader":"InfinityGrid","entries":[{"name":"options","type":"Vector2","value":"1,50"}]}.
 */
public class MaterialLoader {
    /**
     * Materials already loaded, keyed by the exact path string passed to load; a failed load
     * leaves no entry, so the next call reads the file again.
     */
    private static final Map<String, Material> byFile = new HashMap<>();
    /**
     * Registered materials in order of registration; this list is also the lock that guards
     * byFile.
     */
    private static final List<Material> materials = new ArrayList<>();

    /**
     * The material of the file (a path as files.FileLoader takes it), read once and then shared.
     * Null when the file can't be read or names no registered shader (the error is printed).
     */
    public static Material load(String file) {
        synchronized (materials) {
            Material loaded = byFile.get(file);
            if (loaded != null) {
                return loaded;
            }
        }
        // The file is read and parsed outside the lock, so one slow file doesn't block lookups of
        // other materials.
        Material material;
        try {
            JsonObject json = JsonParser.parseString(FileLoader.readText(file)).getAsJsonObject();
            String shader = json.get("shader").getAsString();
            MaterialDef def = MaterialDef.get(shader);
            if (def == null) {
                throw new IllegalArgumentException("No shader named " + shader);
            }
            material = def.node.newInstance();
            material.shader = shader;
            JsonElement name = json.get("name");
            material.name = name != null ? name.getAsString() : file;
            JsonElement entries = json.get("entries");
            if (entries != null) {
                material.entries = FileLoader.getGson().fromJson(entries, new TypeToken<List<SerializableShaderEntry>>() {}.getType());
            }
        } catch (RuntimeException e) {
            // Any runtime failure lands here: bad JSON, a missing "shader" key or an unknown
            // shader.
            System.err.println("Can't load the material " + file + ": " + e);
            return null;
        }
        material.file = file;
        synchronized (materials) {
            byFile.put(file, material);
        }
        register(material);
        return material;
    }

    /**
     * Keeps the material among those the cameras draw.
     */
    public static void register(Material material) {
        synchronized (materials) {
            if (!material.registered) {
                material.registered = true;
                materials.add(material);
            }
        }
    }

    /**
     * The materials kept, in the order they came.
     */
    public static List<Material> getMaterials() {
        synchronized (materials) {
            return new ArrayList<>(materials);
        }
    }
}
