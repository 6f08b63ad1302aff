package engine;

import java.util.UUID;

/**
 * Services of the engine's host process.
 */
public class EngineHost {
    /**
     * A new random GUID in its text form.
     */
    public static String generateGuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * The path with each run of slashes made one.
     */
    public static String normalizePath(String path) {
        return path.replaceAll("/{2,}", "/");
    }

    /**
     * The path up to its last slash, or "" when it has none.
     */
    public static String getParentPath(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }
}
