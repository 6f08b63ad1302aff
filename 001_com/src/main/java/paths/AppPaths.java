/*
 * prepare fills the static base path from the app's storage and creates its project folder; the
 * other getters read that path afterwards. ASSET is a prefix marking asset paths, so PROJECT
 * points into the assets, not into storage.
 */
package paths;

import android.content.Context;

import app.AppContext;
import storage.StoragePaths;

/**
 * Where the player keeps its files and finds the compiled project. A path that starts with
 * {@link #ASSET} is read from the app's assets.
 */
public class AppPaths {
    public static final String ASSET = "@@ASSET@@";
    public static final String PROJECT = ASSET + "compiled/";

    private static String basePath = "";

    /**
     * Makes the base path known, and its project folder (see resolve); until then it is "" and the
     * player does not start.
     */
    public static void prepare() {
        basePath = getBasePath(AppContext.getContext());
        // The result of mkdirs is not checked; the folder is the base path plus "project".
        new java.io.File(resolve(basePath)).mkdirs();
    }

    public static String getBasePath() {
        return basePath;
    }

    /**
     * A writable folder of the app's own.
     */
    public static String getBasePath(Context context) {
        return StoragePaths.getAppDirectory(context) + "/";
    }

    /**
     * The base path without its trailing "/": the folder that project files in the app's own
     * storage are named relative to.
     */
    public static String getRoot() {
        // Strips one trailing slash: "root/" gives "root", and an unprepared "" stays "".
        return basePath.endsWith("/") ? basePath.substring(0, basePath.length() - 1) : basePath;
    }

    public static boolean isReady() {
        return !basePath.isEmpty();
    }

    public static String getProjectPath() {
        return PROJECT;
    }

    /**
     * The folder under the data root (which ends with "/") where scripts keep the project's own
     * files, with no trailing "/".
     */
    public static String resolve(String dataRoot) {
        // Plain concatenation, so the root must end with a separator.
        return dataRoot + "project";
    }
}
