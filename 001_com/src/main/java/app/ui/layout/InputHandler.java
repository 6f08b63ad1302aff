package app.ui.layout;

import events.InputEvent;
import input.Touch;

/**
 * Tests whether a touch lies in an area of the screen.
 */
public interface InputHandler
{
	boolean isInside(InputEvent area, Touch touch);
	boolean isInside(int x, int y, int width, int height, Touch touch);
}
