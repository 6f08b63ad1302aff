/*
 * FontFile is a file asset that points at a font file by path, and it supplies the two
 * serialization handles the engine uses to save and restore such references. Both handles store a
 * FontFile as a Variable of type File that holds only its path, and they store an empty string for
 * a null reference. On restore, the generic handle turns an empty string back into null, while the
 * inspector handle builds a FontFile even when the stored path is empty. The inspector handle also
 * matches a typed-in type name against this class's full name after both names go through
 * StringNormalizer.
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

@ClassCategory(cat = "Fonts")
public class FontFile extends FileAsset {
    // Accepted extensions, separated by "|".
    @ExposedMember
    private static String FILE_FORMAT = ".ttf|.otf";
    public FontFile(){}
    @ExposedMember
    public FontFile(String globalPath) {
        super(globalPath);
    }
    /**
     * Builds a fresh GenericHandle on every call, so callers that compare handles get new callback
     * objects each time.
     */
    @ExposedMember
    public static GenericHandle genericInterface() {
        final Class thisClass = FontFile.class;
        return new GenericHandle(new GenericCallbacks() {

            @Override
            public Class getCls() {
                return thisClass;
            }

            @Override
            public String getFullName() {
                return thisClass.getName();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new FontFile();
            }

            // Rebuilds a FontFile only from a File-typed Variable with a non-empty path. For
            // example, a value saved from a null reference holds "" and comes back as null, so a
            // null reference survives a save and reload.
            @Override
            public Object restore(Variable variable, SerializationContext context) {
                if (variable.type == Variable.Type.File && !"".equals(variable.str_value)) {
                    return new FontFile(variable.str_value);
                }
                return null;
            }

            @Override
            public Variable save(String memberName, Object obj, SerializationContext context) {
                FontFile fontFile = (FontFile) obj;
                if (fontFile != null) {
                    return new Variable(memberName, fontFile.getFilePath(), Variable.Type.File);
                } else {
                    return new Variable(memberName, "", Variable.Type.File);
                }
            }
        });
    }
    @ExposedMember
    public static InspectorHandle inspectorController() {
        final Class thisClass = FontFile.class;
        return new InspectorHandle(new InspectorCallbacks() {

            @Override
            public String getSimpleName(SerializationContext context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            // Accepts a type name when its normalized form equals the normalized full class name,
            // so the inspector can find this type from a name typed differently.
            @Override
            public boolean match(String triedTypeName, SerializationContext context) {
                if (StringNormalizer.normalize(thisClass.getName()).equals(StringNormalizer.normalize(triedTypeName))) {
                    return true;
                }
                return false;
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new FontFile();
            }

            // Unlike the generic handle, this accepts any File-typed Variable, including one with
            // an empty path, and returns a FontFile for it.
            @Override
            public Object restore(Variable variable, SerializationContext context) {
                if (variable.type == Variable.Type.File) {
                    return new FontFile(variable.str_value);
                }
                return null;
            }

            @Override
            public Variable save(String memberName, Object obj, SerializationContext context) {
                FontFile fontFile = (FontFile) obj;
                if (fontFile != null) {
                    return new Variable(memberName, fontFile.getFilePath(), Variable.Type.File);
                } else {
                    return new Variable(memberName, "", Variable.Type.File);
                }
            }
        });
    }
    /**
     * Returns the class name instead of the file path, so printing a FontFile shows its type, not
     * which file it refers to.
     */
    @Override
    public String toString(){
        return this.getClass().getName();
    }
}
