/*
 * Implements PhaseListener with empty start and end callbacks, so using it gives press phases no
 * effect.
 */
package app.ui.layout;

import input.Touch;

public class NoOpPhaseListener implements PhaseListener
{
	@Override
	public void onStart(final Touch touch, final int pointerId, final InputHandler handler)
	{

	}

	@Override
	public void onEnd(final Touch touch, final int pointerId, final InputHandler handler)
	{

	}
}
