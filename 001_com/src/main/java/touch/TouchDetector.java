/*
 * Scans the current touches in KeyInput order, converts each one to UI coordinates with
 * ScreenCoords, and returns the first that lies inside the given rectangle.
 */
package touch;

import JAVARuntime.GUIUtils;

import com.calrarel.game01.Engines.Engine.Vector.Vector2;

import input.KeyInput;
import input.Touch;
import uitools.ScreenCoords;

/**
 * Finds the touches over an area of the screen.
 */
public class TouchDetector {

    /**
     * The first touch that passes filter and lies in the area (x, y, width, height) of UI
     * coordinates (see uitools.ScreenCoords), with its position in those coordinates written into
     * out; null when there is none.
     */
    public static Touch detect(int x, int y, int width, int height, GUIUtils.TouchFilter filter, Vector2 out) {
        for (int i = 0; i < KeyInput.getTouchCount(); i++) {
            Touch touch = KeyInput.getTouch(i);
            // Only the Down filter removes anything, by skipping touches that are not down; any
            // other filter lets every touch through.
            if (filter == GUIUtils.TouchFilter.Down && !touch.isDown()) {
                continue;
            }
            // Positions are truncated to whole pixels before conversion. out is overwritten for
            // every touch tested, so after a null result it holds the last tested position.
            ScreenCoords.convert((int) touch.getX(), (int) touch.getY(), out);
            // The area is half-open: with x 100 and width 50, 100 is inside and 150 is not.
            if (out.x >= x && out.x < x + width && out.y >= y && out.y < y + height) {
                return touch;
            }
        }
        return null;
    }
}
