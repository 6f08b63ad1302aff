// Stand-in for androidx.appcompat's AppCompatDelegate: keeps the default night mode that the app sets.
package androidx.appcompat.app;

import android.app.UiModeManager;

public class AppCompatDelegate {
    public static final int MODE_NIGHT_NO = UiModeManager.MODE_NIGHT_NO;
    static int defaultNightMode = MODE_NIGHT_NO;

    /**
     * Only stores the mode, whereas AndroidX also applies it to activities already open.
     */
    public static void setDefaultNightMode(int mode) {
        defaultNightMode = mode;
    }
}
