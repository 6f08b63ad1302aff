package app.ui.layout;

import app.input.InputEvent;
import app.scene.Scene;

/**
 * Takes input events and gestures for a scene; each call reports a boolean result.
 */
public interface InputHandler
{
	boolean handleEvent(InputEvent event, Scene scene);
	boolean handleGesture(int token, int type, int count, int state, Scene scene);
}
