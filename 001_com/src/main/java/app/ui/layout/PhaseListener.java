package app.ui.layout;

import input.Touch;

/**
 * Callbacks at the start and end of a phase, each given the scene, a count and an input handler.
 */
public interface PhaseListener
{
	void onStart(final Touch scene, final int count, final InputHandler handler);
	void onEnd(final Touch scene, final int count, final InputHandler handler);
}
