/*
 * Makes references to .world files usable by the engine's serialization and inspector layers. A
 * WorldFile wraps a file path through its FileAsset parent. Each static factory returns a handle
 * whose callbacks create empty instances, save a reference as a File-typed Variable holding the
 * path, and rebuild a WorldFile from such a Variable. The two handles save the same way but
 * identify the type differently and treat an empty path differently on restore.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Utils.Variable;

import files.FileAsset;

import api.ExposedMember;

import serialization.GenericCallbacks;
import serialization.GenericHandle;
import serialization.InspectorCallbacks;
import serialization.InspectorHandle;
import serialization.SerializationContext;

import text.StringNormalizer;

@ClassCategory(cat = {"World", "Files"})
public class WorldFile extends FileAsset {

    // Static and non-final, so a change applies to every instance at once.
    @ExposedMember
    private static String FILE_FORMAT = ".world";

    /**
     * DO NOT REMOVE THIS EMPTY CONSTRUCTOR, IT IS NEEDED FOR INSPECTOR INSTANTIATION
     */
    public WorldFile(){

    }
    @ExposedMember
    public WorldFile(String file){
        super(file);
    }

    @ExposedMember
    public static GenericHandle genericInterface(){
        // Kept in a final local so the anonymous callbacks below can report it.
        final Class cls = WorldFile.class;
        return new GenericHandle(new GenericCallbacks() {
            @Override
            public Object newInstance(SerializationContext context) {
                return new WorldFile();
            }

            @Override
            public Class getCls() {
                return cls;
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public Object restore(Variable data, SerializationContext ctx) {

                // Only a File variable with a non-empty path gives an instance; the empty path
                // that save writes for null comes back as null, and any other type also gives
                // null.
                if (data.type == Variable.Type.File && !"".equals(data.str_value))
                    return new WorldFile(data.str_value);

                return null;
            }

            @Override
            public Variable save(String name, Object value, SerializationContext ctx) {
                WorldFile file = (WorldFile)value;

                if (file != null)
                    return new Variable(name, file.getFilePath(), Variable.Type.File);

                // A null reference still saves as a File variable with an empty path, which
                // restore turns back into null.
                return new Variable(name, "", Variable.Type.File);
            }

            @Override
            public String getFullName() {
                return cls.getName();
            }
        });
    }

    @ExposedMember
    public static InspectorHandle inspectorController(){

        final Class cls = WorldFile.class;
        return new InspectorHandle(new InspectorCallbacks() {

            @Override
            public boolean match(String str, SerializationContext ctx) {

                // Both sides are normalized first, so a string matches whenever it normalizes to
                // the same form as the fully qualified class name.
                if(StringNormalizer.normalize(cls.getName()).equals(StringNormalizer.normalize(str)))
                    return true;

                return false;
            }

            @Override
            public Object newInstance(SerializationContext ctx) {
                return new WorldFile();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public Object restore(Variable data, SerializationContext ctx) {

                // Any File variable is accepted here, so an empty path saved from a null reference
                // restores as a WorldFile with an empty path rather than null.
                if (data.type == Variable.Type.File)
                    return new WorldFile(data.str_value);

                return null;
            }

            @Override
            public Variable save(String name, Object value, SerializationContext ctx) {
                WorldFile file = (WorldFile) value;

                if(file != null)
                return new Variable(name, file.getFilePath(), Variable.Type.File);

                return new Variable(name, "", Variable.Type.File);
            }

            @Override
            public String getSimpleName(SerializationContext ctx) {
                // The inspector uses the simple class name, while the generic handle reports the
                // fully qualified one.
                return cls.getSimpleName();
            }

        });
    }

    @Override
    public String toString() {
        // Prints the runtime class name, not the file path.
        return this.getClass().getName();
    }

}
