/*
 * Represents a vertex shader source file by its path, and supplies generic and inspector callbacks
 * that let the engine create, save and restore it. Both handles capture the class object once and
 * store an instance as a File variable holding only its path, so a saved file round-trips through
 * that path. The generic handle restores an empty path as null, while the inspector handle builds
 * a file for any File variable.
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

@ClassCategory(cat = "Shaders")
public class VertexGLSLFile extends FileAsset {
    /**
     * No-argument constructor that both handles' newInstance methods call when they need an
     * instance without a path.
     */
    public VertexGLSLFile(){
        /*NO CODE*/
    }

    /**
     * Yields the fully qualified class name, not the file path, so files with different paths
     * print the same text.
     */
    @Override
    public String toString(){
        return getClass().getName();
    }

    @ExposedMember
    private static String FILE_FORMAT = ".vglsl";

    @ExposedMember
    public static GenericHandle genericInterface(){
        var thisClass = VertexGLSLFile.class;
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
            public Object newInstance(SerializationContext serializationContext) {
                return new VertexGLSLFile();
            }

            @Override
            public Object restore(Variable variable, SerializationContext serializationContext) {
                // Example: a File variable with str_value "shaders/a.vglsl" gives a file at that
                // path, while a File variable with "" or a variable of any other type gives null.
                if(variable.type == Variable.Type.File && !"".equals(variable.str_value)){
                    return new VertexGLSLFile(variable.str_value);
                }
                return null;
            }

            @Override
            public Variable save(String s, Object o, SerializationContext serializationContext) {
                // If o is some other non-null type, the cast throws ClassCastException; a null o
                // passes the cast and takes the empty-path branch below.
                FileAsset value = (VertexGLSLFile) o;
                if(value != null){
                    return new Variable(s, value.getFilePath(), Variable.Type.File);
                }
                // A null reference is still written with the File type and an empty path, which
                // restore turns back into null.
                return new Variable(s, "", Variable.Type.File);
            }
        });
    }

    @ExposedMember
    public static InspectorHandle inspectorController(){
        var thisClass = VertexGLSLFile.class;
        return new InspectorHandle(new InspectorCallbacks() {
            @Override
            public String getSimpleName(SerializationContext serializationContext) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public boolean match(String s, SerializationContext serializationContext) {
                // Compares the normalized fully qualified class name with the normalized s, so s
                // must give the full name and not the simple name that getSimpleName reports.
                if(StringNormalizer.normalize(thisClass.getName()).equals(StringNormalizer.normalize(s))){
                    return true;
                }else{
                    return false;
                }
            }

            @Override
            public Object newInstance(SerializationContext serializationContext) {
                return new VertexGLSLFile();
            }

            @Override
            public Object restore(Variable variable, SerializationContext serializationContext) {
                // As in the generic handle, anything but a File variable restores to null; unlike
                // it, an empty path restores as a file with that path.
                if(variable.type == Variable.Type.File){
                    return new VertexGLSLFile(variable.str_value);
                }
                return null;
            }

            @Override
            public Variable save(String s, Object o, SerializationContext serializationContext) {
                FileAsset value = (VertexGLSLFile) o;
                if(value != null){
                    return new Variable(s, value.getFilePath(), Variable.Type.File);
                }
                return new Variable(s, "", Variable.Type.File);
            }
        });
    }

    /**
     * Path constructor called by both restore methods; the path goes to FileAsset unchanged.
     */
    @ExposedMember
    public VertexGLSLFile(String path) {
        super(path);
    }
}
