/*
 * Represents a video file by its path and provides generic and inspector callbacks that create,
 * save and restore it as a File variable carrying that path. The generic handle maps an empty path
 * back to null. The inspector handle builds a file for any File variable, even one with an empty
 * path. Both handles take names from the class object they capture.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Utils.Variable;

import text.StringNormalizer;

import text.StringUtils;

import files.FileAsset;

import api.ExposedMember;

import serialization.GenericCallbacks;
import serialization.GenericHandle;
import serialization.InspectorCallbacks;
import serialization.InspectorHandle;
import serialization.SerializationContext;

@ClassCategory(cat = {"Files", "Video"})
public class VideoFile extends FileAsset {
    @ExposedMember
    private static String FILE_FORMAT = StringUtils.buildPattern(".imv");

    public VideoFile(){
        /*NO CODE*/
    }

    @Override
    public String toString(){
        return getClass().getName();
    }

    @ExposedMember
    public static GenericHandle genericInterface(){
        var thisClass = VideoFile.class;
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
                // Creates an instance without a path; only the restore methods attach one.
                return new VideoFile();
            }

            @Override
            public Object restore(Variable variable, SerializationContext serializationContext) {
                // A variable of any type other than File, or the empty path saved for null,
                // restores to null.
                if(variable.type == Variable.Type.File && !"".equals(variable.str_value)){
                    return new VideoFile(variable.str_value);
                }
                return null;
            }

            @Override
            public Variable save(String s, Object o, SerializationContext serializationContext) {
                VideoFile value = (VideoFile) o;
                if(value != null){
                    return new Variable(s, value.getFilePath(), Variable.Type.File);
                }
                // The null case keeps the File type; restore turns its empty path back into null.
                return new Variable(s, "", Variable.Type.File);
            }
        });
    }

    @ExposedMember
    public static InspectorHandle inspectorController(){
        var thisClass = VideoFile.class;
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
                // Example: s equal to the full class name returns true once both sides pass
                // through StringNormalizer.normalize; the simple name is not what gets compared.
                if(StringNormalizer.normalize(thisClass.getName()).equals(StringNormalizer.normalize(s))){
                    return true;
                }else{
                    return false;
                }
            }

            @Override
            public Object newInstance(SerializationContext serializationContext) {
                return new VideoFile();
            }

            @Override
            public Object restore(Variable variable, SerializationContext serializationContext) {
                // Unlike the generic restore, an empty str_value still builds a VideoFile. A null
                // saved by this handle therefore comes back as a non-null file with an empty path.
                if(variable.type == Variable.Type.File){
                    return new VideoFile(variable.str_value);
                }
                return null;
            }

            @Override
            public Variable save(String s, Object o, SerializationContext serializationContext) {
                // Any other non-null type makes the cast throw ClassCastException; null passes it
                // and is written with an empty path.
                VideoFile value = (VideoFile) o;
                if(value != null){
                    return new Variable(s, value.getFilePath(), Variable.Type.File);
                }
                return new Variable(s, "", Variable.Type.File);
            }
        });
    }

    @ExposedMember
    public VideoFile(String path) {
        super(path);
    }
}
