package app.ui.layout;

import events.InputEvent;
import input.Touch;

/**
 * Takes input events and gestures for a scene; each call reports a boolean result.
 */
public interface InputHandler
{
	boolean handleEvent(InputEvent event, Touch scene);
	boolean handleGesture(int token, int type, int count, int state, Touch scene);
}
