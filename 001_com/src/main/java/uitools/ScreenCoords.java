/*
 * Flips a touch's y into the UI's bottom-up coordinates using the height from ScreenMetrics; x
 * passes through unchanged.
 */
package uitools;

import com.calrarel.game01.Engines.Engine.Vector.Vector2;

import display.ScreenMetrics;

/**
 * The UI's screen coordinates: pixels from the bottom-left corner of the screen, y up, as rects
 * are laid out and drawn. Touches come in Android's coordinates, from the top-left, y down.
 */
public class ScreenCoords {

    /**
     * Writes the touch position (x, y) in UI coordinates into out.
     */
    public static Vector2 convert(int x, int y, Vector2 out) {
        // The minus 1 keeps rows in range: with a height of 1080, touch y 0 becomes 1079 and y
        // 1079 becomes 0.
        out.set(x, ScreenMetrics.getHeight() - y - 1);
        return out;
    }
}
