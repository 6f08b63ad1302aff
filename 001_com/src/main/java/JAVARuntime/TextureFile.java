/*
 * Describes image files as a FileAsset and gives the engine two handles to build, save and restore
 * them. Both handles store an instance as a File-typed Variable holding its path, or an empty
 * string for null. The generic handle restores an empty path as null, while the inspector handle
 * restores any File variable as a new instance.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Utils.Variable;

import text.StringNormalizer;
import files.FileAsset;

import api.ExposedMember;

import serialization.GenericCallbacks;
import serialization.GenericHandle;
import serialization.InspectorCallbacks;
import serialization.InspectorHandle;
import serialization.SerializationContext;

@ClassCategory(cat = {"Material", "Files"})

public class TextureFile extends FileAsset {

    // Extensions are separated by '|' and each keeps its leading dot.
    @ExposedMember
    private static String FILE_FORMAT = ".png|.jpg|.jpeg|.bmp|.webp|.heif|.ppm|.tif|.tga|.ivo";

    // Both newInstance callbacks use this constructor, so it leaves the path to FileAsset's
    // defaults.
    public TextureFile() {
        super();
    }

    // The restore callbacks use this constructor to rebuild a texture from a saved path.
    @ExposedMember
    public TextureFile(String file_path) {
        super(file_path);
    }

    // Each call builds a new anonymous callbacks object and wraps it, so no state is shared
    // between handles.
    @ExposedMember
    public static GenericHandle genericInterface() {
        Class thisClass = TextureFile.class;
        GenericCallbacks callbacks = new GenericCallbacks() {

            @Override
            public Class getCls() {
                return thisClass;
            }

            @Override
            public String getFullName() {
                // Returns the fully qualified name, JAVARuntime.TextureFile.
                return thisClass.getName();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new TextureFile();
            }

            @Override
            public Object restore(Variable var, SerializationContext context) {
                // A variable of any other type, or a File variable with an empty path, falls
                // through and returns null.
                if(var.type == Variable.Type.File && !"".equals(var.str_value)) {
                    return new TextureFile(var.str_value);
                }

                return null;
            }

            @Override
            public Variable save(String var_name,
                                 Object instance, SerializationContext context) {
                // A null instance passes this cast, and the check below handles it; an object of
                // another class throws ClassCastException here.
                TextureFile textureFile = (TextureFile) instance;
                if(textureFile != null) {
                    return new Variable(var_name, textureFile.getFilePath(), Variable.Type.File);
                }
                else {
                    // A null instance is still saved as a File variable with an empty path, which
                    // restore turns back into null.
                    return new Variable(var_name, "", Variable.Type.File);
                }
            }
        };
        return new GenericHandle(callbacks);
    }

    @ExposedMember
    public static InspectorHandle inspectorController() {
        Class thisClass = TextureFile.class;
        InspectorCallbacks callbacks = new InspectorCallbacks() {

            @Override
            public String getSimpleName(SerializationContext context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            // The match is made against the fully qualified class name, not the short name that
            // getSimpleName reports, and both sides are normalized first.
            @Override
            public boolean match(String comp_name, SerializationContext context) {
                if(StringNormalizer.normalize(thisClass.getName()).equals(
                        StringNormalizer.normalize(comp_name))) {
                    return true;
                }

                return false;
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new TextureFile();
            }

            @Override
            public Object restore(Variable var, SerializationContext context) {
                // This save/restore pair mirrors the one in genericInterface; change both together
                // so the two handles read the same data. Only the generic one turns the empty path
                // saved for null back into null.
                if(var.type == Variable.Type.File) {
                    return new TextureFile(var.str_value);
                }

                return null;
            }

            @Override
            public Variable save(String var_name,
                                 Object instance, SerializationContext context) {
                // The cast and null handling here work the same way as the generic save above.
                TextureFile textureFile = (TextureFile) instance;
                if(textureFile != null) {
                    return new Variable(var_name, textureFile.getFilePath(), Variable.Type.File);
                }
                else {
                    return new Variable(var_name, "", Variable.Type.File);
                }
            }
        };
        return new InspectorHandle(callbacks);
    }

    // Every instance prints as JAVARuntime.TextureFile, and its file path is not included.
    @Override
    public String toString() {
        return getClass().getName();
    }

}
