/*
 * Font wraps an engine font object and lets scripts measure text with it. Every measure method
 * first calls Thread.requestEngineThread and then hands the text to the wrapped font; the
 * string-array overloads go to the font's multi-line measuring calls. The font field must be set
 * by the EngineFont constructor, because the serializer constructor leaves it null and each method
 * then dereferences it.
 */
package JAVARuntime;

import annotations.SerializedCtor;

import engine.EngineDispatcher;

import api.ExposedMember;

import fonts.EngineFont;

@ClassCategory(cat = "Fonts")
public class Font {

    @ExposedMember
    public transient fonts.EngineFont font;
    private Font () {}
    // Used by the serializer; leaves the font unset.
    @SerializedCtor
    public Font(EngineDispatcher dispatcher) {}
    @ExposedMember
    public Font(EngineFont font) {
        this.font = font;
    }
    /**
     * Returns the wrapped font's resolution directly, without the Thread.requestEngineThread call
     * that the measuring methods make.
     */
    public int getResolution(){
        return font.getResolution();
    }
    public float measureHeight(String contentText) {
        Thread.requestEngineThread();
        return font.measureHeight(contentText);
    }
    /**
     * Measures several lines at once through measureLinesHeight rather than summing single-line
     * heights here.
     */
    public float measureHeight(String[] contentTextArr) {
        Thread.requestEngineThread();
        return font.measureLinesHeight(contentTextArr);
    }
    public float measureWidth(String contentText) {
        Thread.requestEngineThread();
        return font.measureWidth(contentText);
    }
    public float measureWidth(String[] contentTextArr) {
        Thread.requestEngineThread();
        return font.measureLinesWidth(contentTextArr);
    }
}
