/*
 * Names the internal folder by concatenation: a root of "base/" gives "base/internal".
 */
package paths;

/**
 * Where the player keeps its internal data, apart from the project's files.
 */
public class InternalPaths {
    /**
     * The internal data folder under the data root (which ends with "/"), with no trailing "/".
     */
    public static String resolve(String dataRoot) {
        return dataRoot + "internal";
    }
}
