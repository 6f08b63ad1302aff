package display;

/**
 * The size and orientation of the surface the engine draws on.
 */
public class ScreenMetrics {
    public enum Orientation { Portrait, Landscape }

    public static Orientation orientation = Orientation.Portrait;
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
}
