/*
 * Holds a texture file name and a second file name and turns itself into JSON and back through
 * FileLoader's shared Gson instance. Two static factories wrap the same save and restore logic for
 * the generic serializer and the inspector. Save stores the JSON in a Variable tagged Matcap, and
 * restore parses that text back. Both handles build blank instances through the dispatcher
 * constructor, and getTexture resolves the stored name through TextureLoader.
 */
package JAVARuntime;

import textures.EngineTexture;

import com.calrarel.game01.Engines.Utils.Variable;

import text.StringNormalizer;

import textureloading.TextureLoader;

import inspector.InspectorField;

import engine.EngineDispatcher;

import api.ExposedMember;

import files.FileLoader;

import serialization.GenericCallbacks;
import serialization.GenericHandle;
import serialization.InspectorCallbacks;
import serialization.InspectorHandle;
import serialization.SerializationContext;

public class Matcap {
    /**
     * These two strings are the whole state, so they are all that toJson writes and fromJson fills
     * in.
     */
    @InspectorField
    private String textureFile;
    @InspectorField
    private String file;

    public Matcap() {

    }

    public Matcap(String file) {
        this.file = file;
    }

    /**
     * Ignores the dispatcher and leaves both fields null. Callers pass a null cast to
     * EngineDispatcher because a bare null would match both this and the String constructor.
     */
    public Matcap(EngineDispatcher dispatcher) {

    }

    /**
     * Returns whatever Gson builds from the text, with any field absent from the JSON left null.
     */
    public static Matcap fromJson(String json) {
        return FileLoader.getGson().fromJson(json, Matcap.class);
    }

    @ExposedMember
    public static GenericHandle genericInterface() {
        Class cls = Matcap.class;
        return new GenericHandle(new GenericCallbacks() {
            @Override
            public Class getCls() {
                return cls;
            }

            @Override
            public String getFullName() {
                return cls.getName();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public Object newInstance(SerializationContext sc) {
                // Gives a Matcap with no texture and no file, to be filled in later.
                return new Matcap((EngineDispatcher) null);
            }

            @Override
            public Object restore(Variable var, SerializationContext sc) {
                // Only Variables tagged Matcap that hold non-empty text are parsed. A null Matcap
                // was saved as an empty string, so it restores as null rather than as a blank
                // instance.
                if (var.type == Variable.Type.Matcap) {
                    if (var.str_value != null && !var.str_value.isEmpty()) {
                        Matcap matcap = Matcap.fromJson(var.str_value);
                        if (matcap != null)
                            return matcap;
                    }
                }
                return null;
            }

            @Override
            public Variable save(String key, Object obj, SerializationContext sc) {
                Matcap matcap = (Matcap) obj;
                if (matcap != null) {
                    return new Variable(key, matcap.toJson(), Variable.Type.Matcap);

                } else {
                    // The empty string is the marker restore treats as null.
                    return new Variable(key, "", Variable.Type.Matcap);
                }
            }
        });
    }

    @ExposedMember
    public static InspectorHandle inspectorController() {
        Class cls = Matcap.class;
        return new InspectorHandle(new InspectorCallbacks() {

            @Override
            public String getSimpleName(SerializationContext sc) {
                return cls.getSimpleName();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public boolean match(String s, SerializationContext sc) {
                // Both names go through StringNormalizer first, so a match follows its rules
                // rather than exact text.
                if (StringNormalizer.normalize(cls.getName()).equals(StringNormalizer.normalize(s))) {
                    return true;
                }
                return false;
            }

            @Override
            public Object newInstance(SerializationContext sc) {
                return new Matcap((EngineDispatcher) null);
            }

            @Override
            public Object restore(Variable var, SerializationContext sc) {
                if (var.type == Variable.Type.Matcap) {
                    if (var.str_value != null && !var.str_value.isEmpty()) {
                        // Returns the parse result directly, which gives the same outcome as the
                        // generic restore, since a null parse also yields null.
                        return Matcap.fromJson(var.str_value);
                    }
                }
                return null;
            }

            @Override
            public Variable save(String key, Object obj, SerializationContext sc) {
                Matcap matcap = (Matcap) obj;
                if (matcap != null) {
                    return new Variable(key, matcap.toJson(), Variable.Type.Matcap);

                } else {
                    return new Variable(key, "", Variable.Type.Matcap);
                }
            }
        });
    }

    public String getFile() {
        return file;
    }

    public Texture getTexture() {
        // Asks TextureLoader on every call rather than caching here. It returns null whenever the
        // loader gives no EngineTexture.
        EngineTexture texture = TextureLoader.load(textureFile);
        if (texture != null) {
            return texture.getRuntime();
        } else {
            return null;
        }
    }

    public String getTextureFile() {
        return textureFile;
    }

    public void setTextureFile(String filename) {
        this.textureFile = filename;
    }

    /**
     * Produces the text that save stores and that fromJson reads back.
     */
    public String toJson() {
        return FileLoader.getGson().toJson(this);
    }
}
