/*
 * Declares a file asset for vertex data, plus two factories that tell the engine how to create,
 * save and restore it as a typed File variable. Both handles store only the file path: save writes
 * the path, or an empty string for null, and restore builds a new VertexFile from the stored
 * string. genericInterface serves generic serialization keyed by the class's full name.
 * inspectorController adds name matching for the inspector. Each call to either factory returns a
 * new handle wrapping new anonymous callbacks.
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

@ClassCategory(cat = "Files")
public class VertexFile extends FileAsset {

    @ExposedMember
    private static String FILE_FORMAT = ".vertex|.obj";

    /**
     * Both newInstance callbacks use this to make an asset without a path argument.
     */
    public VertexFile() {
    }

    @ExposedMember
    public VertexFile(String path) {
        super(path);
    }

    /**
     * Returns a fresh handle on each call. Its save and restore must stay in step with
     * inspectorController, which repeats the same logic, except that only this restore turns the
     * empty path saved for null back into null.
     */
    @ExposedMember
    public static GenericHandle genericInterface() {
        final Class thisClass = VertexFile.class;
        return new GenericHandle(
                new GenericCallbacks() {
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
                        return new VertexFile();
                    }

                    @Override
                    public Object restore(Variable state, SerializationContext context) {
                        // The "".equals form lets a null str_value through, so a File entry
                        // holding null still gives new VertexFile(null). An empty string, or any
                        // type other than File, gives null.
                        if (state.type == Variable.Type.File && !"".equals(state.str_value)) {
                            return new VertexFile(state.str_value);
                        }
                        return null;
                    }

                    // The cast lets null through but throws ClassCastException for any other
                    // class. A null object is saved as an empty path that is still typed File, and
                    // restore turns that entry back into null.
                    @Override
                    public Variable save(String name, Object object, SerializationContext context) {
                        VertexFile instance = (VertexFile) object;

                        if (instance != null) {
                            return new Variable(name, instance.getFilePath(), Variable.Type.File);
                        } else {
                            return new Variable(name, "", Variable.Type.File);
                        }
                    }
                });
    }

    @ExposedMember
    public static InspectorHandle inspectorController() {
        final Class thisClass = VertexFile.class;
        return new InspectorHandle(
                new InspectorCallbacks() {
                    @Override
                    public String getSimpleName(SerializationContext context) {
                        return thisClass.getSimpleName();
                    }

                    @Override
                    public boolean isRestorable() {
                        return true;
                    }

                    @Override
                    public boolean match(String str, SerializationContext context) {
                        // Matches against the fully qualified name, not the simple name returned
                        // above. Both sides pass through the same normalizer before the equality
                        // test.
                        if (StringNormalizer.normalize(thisClass.getName()).equals(StringNormalizer.normalize(str))) {
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public Object newInstance(SerializationContext context) {
                        return new VertexFile();
                    }

                    @Override
                    public Object restore(Variable state, SerializationContext context) {
                        if (state.type == Variable.Type.File) {
                            // Any File entry is accepted here, so saving null and restoring it
                            // through this handle gives new VertexFile(""). Entries of other types
                            // still give null.
                            return new VertexFile(state.str_value);
                        }
                        return null;
                    }

                    @Override
                    public Variable save(String name, Object object, SerializationContext context) {
                        // Only the path from getFilePath is kept, so any other state of the asset
                        // is lost; restore rebuilds it from the path alone.
                        VertexFile instance = (VertexFile) object;

                        if (instance != null) {
                            return new Variable(name, instance.getFilePath(), Variable.Type.File);
                        } else {
                            return new Variable(name, "", Variable.Type.File);
                        }
                    }

                });
    }

    @Override
    public String toString() {
        // Reports the runtime class name, not the path, so every VertexFile prints the same text,
        // such as JAVARuntime.VertexFile.
        return getClass().getName();
    }
}
