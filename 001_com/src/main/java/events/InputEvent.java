/*
 * A screen rectangle in pixels with public fields for input tests.
 */
package events;

/**
 * An area of the screen that input is tested against, in pixels.
 */
public class InputEvent {
    public int x, y, width, height;
}
