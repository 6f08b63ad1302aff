/*
 * Keeps the drawing surface's size and orientation in static fields that the whole engine reads.
 * setSize stores the two sides, and getScreenSize gives the shorter one.
 */
package display;

/**
 * The size and orientation of the surface the engine draws on.
 */
public class ScreenMetrics {
    public enum Orientation { Portrait, Landscape }

    public static Orientation orientation = Orientation.Portrait;
    /**
     * Both start at 1, so a ratio taken before the first setSize is finite.
     */
    private static int width = 1, height = 1;

    public static void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    /**
     * The length of the screen's shorter side, which sizes that follow the screen are measured
     * against in either orientation.
     */
    public static int getScreenSize() {
        // Example: a 1080 by 2340 surface gives 1080, and it still gives 1080 once it is turned to
        // 2340 by 1080.
        return Math.min(width, height);
    }
}
