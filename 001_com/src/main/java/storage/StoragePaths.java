/*
 * Gives the absolute path of the app's internal files directory for the given Context.
 */
package storage;

import android.content.Context;

/**
 * The app's own folders on the device.
 */
public class StoragePaths {
    public static String getAppDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
