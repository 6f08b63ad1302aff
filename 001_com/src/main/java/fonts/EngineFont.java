/*
 * Measures and draws one typeface at a fixed pixel size. The constructor measures the line height,
 * the letter spacing and the advance of each of the 225 glyphs starting from ' '. The measure
 * methods add these up for layout. getAtlas draws the same glyphs into a 15 by 15 grid texture on
 * first use, with cells sized by getCellWidth and getCellHeight, so the layout and the atlas use
 * the same numbers.
 */
package fonts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import textures.FileTexture;
import textures.EngineTexture;

/**
 * A typeface at a resolution (its text size in pixels), with the metrics text is laid out by. A
 * text's width is the sum of its glyphs' advances plus spaceAdvance between each two glyphs;
 * glyphs outside the table take the last entry. Its height is lineHeight for each line.
 */
public class EngineFont {
    /**
     * The glyphs in the table: ' ' and the 224 characters after it.
     */
    public static final int GLYPH_COUNT = 225;
    /**
     * The glyph table in the atlas: this many glyphs a row, and as many rows.
     */
    public static final int ATLAS_COLUMNS = 15;

    public static class Metrics {
        public float lineHeight;
        /**
         * The advance of each glyph, indexed by char - ' '.
         */
        public final float[] glyphAdvances = new float[GLYPH_COUNT];
        /**
         * Extra space between two glyphs.
         */
        public float spaceAdvance;
    }

    private final String fileName;
    private final int resolution;
    private final Typeface typeface;
    private final Metrics metrics = new Metrics();
    private EngineTexture atlas;

    /**
     * fileName is "" for the default typeface.
     */
    public EngineFont(Typeface typeface, String fileName, int resolution) {
        this.typeface = typeface;
        this.fileName = fileName;
        this.resolution = resolution;
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(resolution);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative in Android font metrics, so subtracting it adds the height above the
        // baseline. Example: ascent -30, descent 8 and leading 2 give 40.
        metrics.lineHeight = fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading;
        // Letter spacing is in ems, so multiplying by the text size gives pixels: 0.05 at
        // resolution 40 gives 2.
        metrics.spaceAdvance = paint.getLetterSpacing() * resolution;
        for (int i = 0; i < GLYPH_COUNT; i++) {
            // Index i holds the char ' ' + i, for example index 33 holds 'A'.
            metrics.glyphAdvances[i] = paint.measureText(String.valueOf((char) (' ' + i)));
        }
    }

    public String getFileName() {
        return fileName;
    }

    public int getResolution() {
        return resolution;
    }

    public boolean isLoaded() {
        // Only a null typeface counts as not loaded; measuring still runs in the constructor
        // either way.
        return typeface != null;
    }

    public Metrics getMetrics() {
        return metrics;
    }

    /**
     * The glyphs drawn white on a transparent image, glyph i in the cell (i % ATLAS_COLUMNS,
     * i / ATLAS_COLUMNS) from the top left; a cell is as wide as the widest glyph and as high as
     * a line. Made on the first call.
     */
    public synchronized EngineTexture getAtlas() {
        // synchronized on this font, so two threads can't both build an atlas.
        if (atlas == null) {
            int cellWidth = getCellWidth(), cellHeight = getCellHeight();
            Bitmap bitmap = Bitmap.createBitmap(cellWidth * ATLAS_COLUMNS, cellHeight * ATLAS_COLUMNS, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTypeface(typeface);
            paint.setTextSize(resolution);
            paint.setColor(Color.WHITE);
            // Drawing at this offset below the cell top puts the tallest glyph's top at the cell's
            // top edge.
            float baseline = -paint.getFontMetrics().ascent;
            for (int i = 0; i < GLYPH_COUNT; i++) {
                // Example: i = 17 (the char '1') goes to column 2, row 1, so x is 2 cells across
                // and y is 1 cell down plus the baseline.
                canvas.drawText(String.valueOf((char) (' ' + i)), (i % ATLAS_COLUMNS) * cellWidth, (i / ATLAS_COLUMNS) * cellHeight + baseline, paint);
            }
            atlas = new FileTexture(fileName, bitmap);
        }
        return atlas;
    }

    /**
     * The width of an atlas cell in pixels, at least 1.
     */
    public int getCellWidth() {
        // Starting at 1 keeps a cell at least one pixel wide even when every advance is below 1.
        float widest = 1.0f;
        for (float advance : metrics.glyphAdvances) {
            widest = Math.max(widest, advance);
        }
        // Rounded up so the widest glyph fits: 11.3 gives 12.
        return (int) Math.ceil(widest);
    }

    public int getCellHeight() {
        // The line height is rounded up and clamped to at least 1, so the bitmap is never zero
        // pixels high.
        return Math.max(1, (int) Math.ceil(metrics.lineHeight));
    }

    public float measureWidth(String text) {
        // String.split drops trailing empty pieces, so "ab\n" measures as the single line "ab".
        return measureLinesWidth(text.split("\n"));
    }

    /**
     * The width of the widest line.
     */
    public float measureLinesWidth(String[] lines) {
        float width = 0.0f;
        for (String line : lines) {
            float lineWidth = 0.0f;
            for (int i = 0; i < line.length(); i++) {
                int index = line.charAt(i) - ' ';
                // Chars outside the table, such as a tab or any char past the table's end, take
                // the last entry's advance.
                lineWidth += metrics.glyphAdvances[index < 0 || index >= GLYPH_COUNT ? GLYPH_COUNT - 1 : index];
            }
            if (line.length() > 1) {
                // Spacing comes between glyphs only: "abc" adds two spaceAdvance, and a one-char
                // line adds none.
                lineWidth += (line.length() - 1) * metrics.spaceAdvance;
            }
            width = Math.max(width, lineWidth);
        }
        return width;
    }

    public float measureHeight(String text) {
        // Split the same way as measureWidth, so "" counts as one line and a trailing newline adds
        // no line.
        return measureLinesHeight(text.split("\n"));
    }

    public float measureLinesHeight(String[] lines) {
        return metrics.lineHeight * lines.length;
    }
}
