package app.ui.layout;

import app.scene.Scene;

/**
 * Callbacks at the start and end of a phase, each given the scene, a count and an input handler.
 */
public interface PhaseListener
{
	void onStart(final Scene scene, final int count, final InputHandler handler);
	void onEnd(final Scene scene, final int count, final InputHandler handler);
}
