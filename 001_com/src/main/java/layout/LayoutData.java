/*
 * Defines the layout units and converts a value in one of them to screen pixels.
 */
package layout;

import math.MathUtils;

/**
 * The units of the UI's layout values: sizes, margins, paddings and font resolutions.
 */
public class LayoutData {

    public enum LayoutValue {
        /**
         * Density-independent pixels: one is a pixel on a 160 dpi screen.
         */
        DIP,
        /**
         * Pixels of the screen.
         */
        Pixel,
        /**
         * A size that fills its parent, less the margins, times the size's percentage. It is no
         * length of its own: a value in this unit is taken as pixels.
         */
        MatchParent
    }

    /**
     * The value in pixels of the screen, rounded to the nearest pixel.
     */
    public static int toPixels(int value, LayoutValue unit) {
        // Only DIP is scaled, by the display density: at density 2, 8 DIP gives 16, and at 1.5, 5
        // DIP gives 7.5, which rounds to 8. Pixel and MatchParent values pass through unchanged.
        if (unit == LayoutValue.DIP) {
            return Math.round(MathUtils.dpToPixels(value));
        }
        return value;
    }
}
