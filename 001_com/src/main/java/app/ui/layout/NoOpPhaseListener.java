package app.ui.layout;

import app.scene.Scene;

/**
 * PhaseListener that ignores both callbacks, for use where no phase handling is needed.
 */
public class NoOpPhaseListener implements PhaseListener
{
	@Override
	public void onStart(final Scene scene, final int count, final InputHandler handler)
	{

	}

	@Override
	public void onEnd(final Scene scene, final int count, final InputHandler handler)
	{

	}
}
