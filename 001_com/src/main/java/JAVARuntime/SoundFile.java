package JAVARuntime;

import com.calrarel.game01.Engines.Utils.Variable;

import text.StringUtils;

import files.FileAsset;

import serialization.InspectorHandle;
import serialization.GenericHandle;
import serialization.GenericCallbacks;
import serialization.SerializationContext;

import text.StringNormalizer;

import serialization.InspectorCallbacks;

import api.ExposedMember;

/**
 * The file struct to identify whether the given file path is a sound file or not.
 * This class does not represent a 'Loaded' file, this class is only used for identifying and storing the file.
 */
@ClassCategory(cat = {"Files", "Sound"})
public class SoundFile extends FileAsset {
    /**
     * The sound file format parsing pattern.
     */
    @ExposedMember
    private static String FILE_FORMAT = StringUtils.buildPattern(
                    ".mp3|" +
                    ".wav|" +
                    ".ogg|" +
                    ".3gp|" +
                    ".m4a|" +
                    ".aac|" +
                    ".ts|" +
                    ".flac|" +
                    ".gsm|" +
                    ".mid|" +
                    ".xmf|" +
                    ".ota|" +
                    ".imy|" +
                    ".rtx|" +
                    ".mkv",
            ".imvs");

    public SoundFile() {
        super();
    }

    @ExposedMember
    public SoundFile(String file) {
        super(file);
    }

    // Serialization hooks: newInstance gives an empty SoundFile, restore rebuilds one from a File
    // variable's path, and save stores only the path.
    @ExposedMember
    public static GenericHandle genericInterface() {
        final Class<?> thisClass = SoundFile.class;
        return new GenericHandle(new GenericCallbacks() {
            @Override
            public Class<?> getCls() {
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
                return new SoundFile();
            }

            @Override
            public Object restore(Variable data, SerializationContext context) {
                // Only File typed variables restore; any other type yields null rather than an
                // exception.
                if (data.type == Variable.Type.File && !"".equals(data.str_value))
                    return new SoundFile(data.str_value);
                return null;
            }

            @Override
            public Variable save(String id, Object obj, SerializationContext context) {
                // A non-SoundFile object throws ClassCastException here; null passes the cast and
                // is handled below.
                SoundFile soundFile = (SoundFile) obj;
                if (soundFile != null) {
                    return new Variable(id, soundFile.getFilePath(), Variable.Type.File);
                }
                // A null object still saves as a File variable with an empty path, which restore
                // turns back into null.
                return new Variable(id, "", Variable.Type.File);
            }
        });
    }

    /**
     * Get the inspector interface for this SoundFile.
     */
    @ExposedMember
    public static InspectorHandle inspectorController() {
        // Same save rule as genericInterface, plus name matching for the inspector; its restore
        // turns an empty path into a SoundFile with that path, not into null.
        final Class<?> thisClass = SoundFile.class;
        return new InspectorHandle(new InspectorCallbacks() {
            @Override
            public String getSimpleName(SerializationContext context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public boolean match(String targetName, SerializationContext context) {
                // Both sides are normalized before comparing, and the target is checked against
                // the full class name, not the simple name returned above.
                if (StringNormalizer.normalize(thisClass.getName()).equals(StringNormalizer.normalize(targetName))) {
                    return true;
                }
                return false;
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new SoundFile();
            }

            @Override
            public Object restore(Variable data, SerializationContext context) {
                if (data.type == Variable.Type.File)
                    return new SoundFile(data.str_value);
                return null;
            }

            @Override
            public Variable save(String id, Object obj, SerializationContext context) {
                SoundFile soundFile = (SoundFile) obj;
                if (soundFile != null) {
                    return new Variable(id, soundFile.getFilePath(), Variable.Type.File);
                }
                return new Variable(id, "", Variable.Type.File);
            }
        });
    }

    // Prints the class name, not the file path, so every SoundFile prints the same text.
    @Override
    public String toString() {
        return this.getClass().getName();
    }
}
