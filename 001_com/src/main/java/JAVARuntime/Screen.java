package JAVARuntime;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.CameraProvider;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;

import display.ScreenMetrics;

/**
 * A class that represents the currently used screen information.
 * Most values provided to the callee refers to the active camera's screen coordinates,
 * if an active camera is provided.
 */
@ClassCategory(cat = "Platform")
public final class Screen {
    private Screen() {
    }

    /**
     * Get the height of the current screen.
     */
    public static int getHeight() {
        // Delegates to height() and takes no engine thread lock of its own.
        return height();
    }

    /**
     * Get the width of the current screen.
     */
    public static int getWidth() {
        return width();
    }

    /**
     * Getter called without engine thread lock.
     * The client should probably be using getHeight instead.
     */
    public static int height() {
        Camera cam = CameraProvider.activeCamera;
        if (cam != null) {
            // The camera rect height is used as a fraction of the screen, e.g. 0.5 on a 1080 pixel
            // screen gives 540; the int cast truncates.
            return (int) (cam.getRect().getHeight() * ScreenMetrics.getHeight());
        } else {
            return ScreenMetrics.getHeight();
        }
    }

    /**
     * Getter called without engine thread lock.
     * Returns the width divided by the height.
     */
    public static float ratio() {
        // Float division, so a height of 0 yields Infinity or NaN instead of throwing.
        return (float) width() / (float) height();
    }

    /**
     * Getter called without engine thread lock.
     * The client should probably be using getWidth instead.
     */
    public static int width() {
        Camera cam = CameraProvider.activeCamera;
        if (cam != null) {
            return (int) (cam.getRect().getWidth() * ScreenMetrics.getWidth());
        } else {
            return ScreenMetrics.getWidth();
        }
    }
}
