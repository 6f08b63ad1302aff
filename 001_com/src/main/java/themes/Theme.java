/*
 * Builds a theme's UI textures on demand: each getter draws its 16 by 16 bitmap the first time it
 * is asked for, then keeps returning the same FileTexture. One routine colors each pixel by its
 * distance to the nearest border, so the images differ only in edge width, edge color and tick
 * size. The getters are synchronized, so two threads can't draw the same image twice.
 */
package themes;

import android.graphics.Bitmap;

import keys.ChunkFileKey;
import textures.FileTexture;

/**
 * A named look of the UI: the textures widgets draw with when they have none of their own. The
 * textures are drawn in memory on first use: a plain white image, a white button with a grey
 * edge (also pressed, which the button tints), and an empty and a ticked check box.
 */
public class Theme {
    private static final int SIZE = 16;
    private static final int WHITE = 0xFFFFFFFF, EDGE = 0xFFA0A0A0, DARK = 0xFF404040;

    private final ChunkFileKey key;
    /**
     * Transient, so they are not serialized; a deserialized theme draws them again on first use.
     */
    private transient FileTexture texture, normal, checked, unchecked;

    public Theme(ChunkFileKey key) {
        this.key = key;
    }

    public ChunkFileKey getKey() {
        return key;
    }

    /**
     * The image of SUIImages that have none.
     */
    public synchronized FileTexture getTexture() {
        if (texture == null) texture = draw("image", 0, WHITE, 0);
        return texture;
    }

    public synchronized FileTexture getNormalTexture() {
        if (normal == null) normal = draw("normal", 1, EDGE, 0);
        return normal;
    }

    /**
     * Returns the very same object as getNormalTexture, not a copy.
     */
    public FileTexture getPressedTexture() {
        return getNormalTexture();
    }

    public synchronized FileTexture getUncheckedTexture() {
        if (unchecked == null) unchecked = draw("unchecked", 2, DARK, 0);
        return unchecked;
    }

    public synchronized FileTexture getCheckedTexture() {
        if (checked == null) checked = draw("checked", 2, DARK, 4);
        return checked;
    }

    /**
     * A white square with an edge of edgeWidth pixels in edgeColor and, when tick is above 0, a
     * dark square tick pixels inside the edge.
     */
    private FileTexture draw(String name, int edgeWidth, int edgeColor, int tick) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // The inset is how many pixels the point lies inside the nearest border: 0 on the
                // outer ring, up to 7 at the center of a 16-pixel square.
                int inset = Math.min(Math.min(x, y), Math.min(SIZE - 1 - x, SIZE - 1 - y));
                // With an edge width of 0 no inset falls below it, so the plain image is all
                // white.
                int color = inset < edgeWidth ? edgeColor : WHITE;
                // For the checked box (edge 2, tick 4), insets 0 and 1 are the dark edge, 2 to 5
                // are white, and 6 and 7 are dark, which gives a 4 by 4 square covering pixels 6
                // to 9 on each axis.
                if (tick > 0 && inset >= edgeWidth + tick) color = DARK;
                bitmap.setPixel(x, y, color);
            }
        }
        return new FileTexture("theme/" + key + "/" + name, bitmap);
    }
}
