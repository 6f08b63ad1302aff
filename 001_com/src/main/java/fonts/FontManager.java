/*
 * Makes each font once and hands the same EngineFont back for every later request with the same
 * file and resolution. Both loaders go through one synchronized map, so concurrent requests build
 * a font only once.
 */
package fonts;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

import app.AppContext;
import paths.AppPaths;

/**
 * Makes the engine's fonts and keeps them: one EngineFont per file and resolution.
 */
public class FontManager {
    private final Map<String, EngineFont> fonts = new HashMap<>();

    /**
     * The default typeface at the resolution.
     */
    public synchronized EngineFont loadDefault(int resolution) {
        // Default fonts use the key ":" plus the resolution, so sizes 16 and 32 are two separate
        // fonts.
        return fonts.computeIfAbsent(":" + resolution, key -> new EngineFont(Typeface.DEFAULT, "", resolution));
    }

    /**
     * The .ttf or .otf file (a path as files.FileLoader takes it) at the resolution.
     */
    public synchronized EngineFont loadFromFile(String path, int resolution) {
        // A path with the ASSET prefix is loaded through the AssetManager with the prefix cut off;
        // any other path is loaded from the file system. The key keeps the full path.
        return fonts.computeIfAbsent(path + ":" + resolution, key -> new EngineFont(path.startsWith(AppPaths.ASSET)
                ? Typeface.createFromAsset(AppContext.getAssetManager(), path.substring(AppPaths.ASSET.length()))
                : Typeface.createFromFile(path), path, resolution));
    }
}
