/*
 * Gives small path and name helpers and GUID creation to the engine. They work on strings, except
 * getFolder, which goes through java.io.File.
 */
package engine;

import java.io.File;
import java.util.UUID;

import paths.AppPaths;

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
        // Example: "a//b///c" gives "a/b/c"; a single slash is left as it is.
        return path.replaceAll("/{2,}", "/");
    }

    /**
     * The path by which files.FileLoader opens a file of the project's assets, given by its path
     * in the assets.
     */
    public static String resolvePath(String assetPath) {
        // Slashes are collapsed first, so "x//y.png" becomes ASSET followed by "x/y.png".
        return AppPaths.ASSET + normalizePath(assetPath);
    }

    /**
     * The path up to its last slash, or "" when it has none.
     */
    public static String getParentPath(String path) {
        int slash = path.lastIndexOf('/');
        // Example: "a/b/c" gives "a/b", and "/x" gives "" because its only slash is at the front.
        return slash < 0 ? "" : path.substring(0, slash);
    }

    /**
     * The folder of the file system path.
     */
    public static File getFolder(String path) {
        // A relative path is resolved against the working folder first, so a bare name still has a
        // parent.
        return new File(path).getAbsoluteFile().getParentFile();
    }

    /**
     * The file name without its extension ("a.b.chunk" gives "a.b").
     */
    public static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        // Only the last dot counts; a name with no dot comes back whole, and ".hidden" gives "".
        return dot < 0 ? name : name.substring(0, dot);
    }
}
