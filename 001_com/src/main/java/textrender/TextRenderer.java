/*
 * draw lays out lines from the top of the text block down, each starting at an x set by its own
 * width. It then walks the characters and hands each glyph's atlas cell to UIRenderer.drawQuad,
 * advancing x by the font's metrics. The stencil and blending the renderer set before draw apply
 * to every glyph.
 */
package textrender;

import JAVARuntime.GUIText;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;

import fonts.EngineFont;
import rendering.DisplayImage;
import rendering.UIRenderer;
import textures.EngineTexture;

/**
 * A text in a UI rect: its lines laid out with the font's metrics at scale and placed in the rect
 * by the alignment, each glyph drawn from the font's atlas in the color. Glyphs outside the
 * font's table are drawn as its last glyph. A font unit is scale * 0.18 rect pixels, as SUIText
 * measures.
 */
public class TextRenderer extends DisplayImage {
    /**
     * At scale 1, a font cell 100 units high is 18 rect pixels tall.
     */
    private static final float UNIT = 0.18f;

    public String text = "";
    public EngineFont font;
    /**
     * The component that shows the text.
     */
    public Component component;
    public float scale = 1.0f;
    private GUIText.Alignment alignment = GUIText.Alignment.TopLeft;

    public void setAlignment(GUIText.Alignment alignment) {
        this.alignment = alignment;
    }

    @Override
    public void draw(UIRenderer renderer) {
        // A null text, a missing font or an unloaded font draws nothing.
        if (text == null || font == null || !font.isLoaded()) {
            return;
        }
        EngineFont.Metrics metrics = font.getMetrics();
        EngineTexture atlas = font.getAtlas();
        float size = scale * UNIT;
        float lineHeight = font.getCellHeight() * size, cellWidth = font.getCellWidth() * size;
        float cellU = 1.0f / EngineFont.ATLAS_COLUMNS, cellV = 1.0f / EngineFont.ATLAS_COLUMNS;
        // split drops trailing empty strings, so a final newline adds no line and does not change
        // the block height.
        String[] lines = text.split("\n");
        int width = rect.getScreenW(), height = rect.getScreenH();
        String name = alignment.name();
        float blockHeight = lines.length * lineHeight;
        // The UI's y runs up from the bottom of the rect.
        float top = name.startsWith("Top") ? height : name.startsWith("Middle") ? (height + blockHeight) / 2.0f : blockHeight;
        for (int line = 0; line < lines.length; line++) {
            float lineWidth = font.measureWidth(lines[line]) * size;
            // With no Left or Center suffix the line is right-aligned. A line wider than the rect
            // starts left of it and is not cut here.
            float x = name.endsWith("Left") ? 0.0f : name.endsWith("Center") ? (width - lineWidth) / 2.0f : width - lineWidth;
            // y is the bottom of this line's cell.
            float y = top - (line + 1) * lineHeight;
            for (int i = 0; i < lines[line].length(); i++) {
                // Glyphs are indexed from the space character: ' ' is 0 and 'A' is 33. Characters
                // below space, such as a tab, fall back to the last glyph.
                int glyph = lines[line].charAt(i) - ' ';
                if (glyph < 0 || glyph >= EngineFont.GLYPH_COUNT) {
                    glyph = EngineFont.GLYPH_COUNT - 1;
                }
                // The atlas is a grid read row by row: the column is the glyph modulo
                // ATLAS_COLUMNS, and the row is the glyph divided by it.
                float u = (glyph % EngineFont.ATLAS_COLUMNS) * cellU, v = (glyph / EngineFont.ATLAS_COLUMNS) * cellV;
                // Atlas rows run from the top of the image: the bottom of a glyph is its cell's larger v.
                renderer.drawQuad(atlas, color, rect.getTransformMatrix(), x, y, cellWidth, lineHeight, u, v + cellV, u + cellU, v);
                x += (metrics.glyphAdvances[glyph] + metrics.spaceAdvance) * size;
            }
        }
    }
}
