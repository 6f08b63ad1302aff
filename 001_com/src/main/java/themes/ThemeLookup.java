/*
 * Resolves theme keys: find compares the key with the single default theme made at class load, and
 * returns that theme on a match and null otherwise.
 */
package themes;

import keys.ChunkFileKey;

/**
 * The UI themes by name. The engine has one, "Default".
 */
public class ThemeLookup {
    private static final Theme defaultTheme = new Theme(new ChunkFileKey("Default"));

    /**
     * The theme named key, or null.
     */
    public static Theme find(ChunkFileKey key) {
        return defaultTheme.getKey().equalsKey(key) ? defaultTheme : null;
    }

    public static Theme getDefault() {
        return defaultTheme;
    }
}
