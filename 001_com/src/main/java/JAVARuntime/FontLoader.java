/*
 * FontLoader creates Font objects through the engine's shared font manager, which it reaches
 * statically through EngineDispatcher. One overload loads the default font at a requested
 * resolution, and the other loads the font at a FontFile's path. Each result is wrapped in a new
 * Font. The instance field plays no part in loading.
 */
package JAVARuntime;

import annotations.SerializedCtor;

import engine.EngineDispatcher;

import api.ExposedMember;

import fonts.EngineFont;

@ClassCategory(cat = "Fonts")
public final class FontLoader {
    @ExposedMember
    public transient EngineFont font;
    private FontLoader(){}
    // Used by the serializer; leaves the font unset.
    @SerializedCtor
    public FontLoader(EngineDispatcher dispatcher){}
    @ExposedMember
    public FontLoader(EngineFont font) {
        this.font = font;
    }
    @MethodArgs({"resolution"})
    public static Font load(int resolution) {
        var result = EngineDispatcher.fontManager.loadDefault(resolution);
        return new Font(result);
    }
    /**
     * The file must not be null, because its path is read before the font manager is called.
     */
    @MethodArgs({"file","resolution"})
    public static Font load(FontFile file,int resolution) {
        var result = EngineDispatcher.fontManager.loadFromFile(file.getFilePath(),resolution);
        return new Font(result);
    }
}
