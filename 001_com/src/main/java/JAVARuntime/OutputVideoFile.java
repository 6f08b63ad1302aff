/*
 * Represents an output video file asset identified by a file path, created either empty or with a
 * path. Two static factories supply serialization handles: the generic one identifies the type by
 * its full class name, and the inspector one recognises it by matching a normalized name. Both
 * save the asset as a File-typed Variable holding its path, and both rebuild it by passing the
 * stored path to the path constructor. Each handle's newInstance uses the no-argument constructor,
 * which leaves the path unset.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Utils.Variable;

import text.StringUtils;

import files.FileAsset;

import serialization.GenericCallbacks;
import serialization.GenericHandle;
import serialization.InspectorCallbacks;
import serialization.InspectorHandle;
import serialization.SerializationContext;

import text.StringNormalizer;

import api.ExposedMember;

/**
 * The generic and inspector handles below apply the same save and restore rules, except that only
 * the generic one restores the empty path saved for null as null; a change to one should be
 * mirrored in the other.
 */
@ClassCategory(cat = {"Files","Video"})
public class OutputVideoFile extends FileAsset {
    @ExposedMember
    private static String FILE_FORMAT = StringUtils.buildPattern(".ivo");

    public OutputVideoFile() {
        super();
    }

    @ExposedMember
    public OutputVideoFile(String filePath) {
        super(filePath);
    }

    @ExposedMember
    public static GenericHandle genericInterface() {
        // The class is captured once so each callback reports and builds exactly this type.
        final var thisClass = OutputVideoFile.class;
        return new GenericHandle(new GenericCallbacks() {
            @Override
            public String getFullName() {
                return thisClass.getName();
            }

            @Override
            public Class getCls() {
                return thisClass;
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new OutputVideoFile();
            }

            @Override
            public Object restore(Variable v, SerializationContext context) {
                // A saved null comes back as key with "" and type File, which fails the empty
                // check and yields null, and a Variable of any other type also yields null.
                if (v.type==Variable.Type.File && !"".equals(v.str_value))
                    return new OutputVideoFile(v.str_value);
                return null;
            }

            @Override
            public Variable save(String key, Object objectToWrite, SerializationContext context) {
                // A null argument passes the cast unchanged, while an object of another type
                // throws ClassCastException here.
                OutputVideoFile o = (OutputVideoFile) objectToWrite;
                if(o!=null)
                    return new Variable(key,o.getFilePath(), Variable.Type.File);
                // Null still saves a File-typed entry with an empty path, which restore turns back
                // into null.
                return new Variable(key,"", Variable.Type.File);
            }
        });
    }

    @ExposedMember
    public static InspectorHandle inspectorController() {
        final var thisClass = OutputVideoFile.class;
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
            public boolean match(String s, SerializationContext context) {
                // Both the stored full package-qualified name and the incoming string are
                // normalized first, so the comparison is against the full name rather than the
                // simple name that getSimpleName returns.
                if(StringNormalizer.normalize(thisClass.getName()).equals(StringNormalizer.normalize(s)))
                    return true;
                return false;
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new OutputVideoFile();
            }

            @Override
            public Object restore(Variable v, SerializationContext context) {
                // Any File-typed value, including an empty path, produces a new instance here, and
                // every other type gives null.
                if (v.type==Variable.Type.File)
                    return new OutputVideoFile(v.str_value);
                return null;
            }

            @Override
            public Variable save(String key, Object objectToWrite, SerializationContext context) {
                OutputVideoFile o = (OutputVideoFile) objectToWrite;
                if(o!=null)
                    return new Variable(key,o.getFilePath(), Variable.Type.File);
                return new Variable(key,"", Variable.Type.File);
            }
        });
    }

    @Override
    public String toString() {
        // Returns the class name rather than the file path, so logging an instance does not show
        // which file it refers to.
        return this.getClass().getName();
    }
}
