/*
 * Holds a screen area as fractions in four public mutable fields; nothing checks or clamps them,
 * so values outside 0..1 pass through.
 */
package geometry;

/**
 * A rectangle in fractions of the screen: (0, 0, 1, 1) is all of it.
 */
public class NormalizedRect {
    public float x, y, width, height;

    public NormalizedRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
