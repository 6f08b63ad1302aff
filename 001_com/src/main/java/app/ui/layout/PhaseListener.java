package app.ui.layout;

import input.Touch;

/**
 * Callbacks at the start and end of a press, each given the touch, its pointer id and the input
 * handler that follows it.
 */
public interface PhaseListener
{
	void onStart(final Touch touch, final int pointerId, final InputHandler handler);
	void onEnd(final Touch touch, final int pointerId, final InputHandler handler);
}
