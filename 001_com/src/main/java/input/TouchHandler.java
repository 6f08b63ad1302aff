/*
 * Routes the view's input: every touch goes to KeyInput.onTouch and is claimed, generic motion
 * goes to KeyInput.Device only for joystick moves, and hover is never claimed.
 */
package input;

import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

/**
 * The GL view's listener: touches go to KeyInput, and stick moves to KeyInput.Device. Hovering is
 * left to the view.
 */
public class TouchHandler implements View.OnTouchListener, View.OnHoverListener, View.OnGenericMotionListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        KeyInput.onTouch(event);
        return true;
    }

    @Override
    public boolean onHover(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onGenericMotion(View view, MotionEvent event) {
        // Both the joystick source bits and a move action are needed; anything else returns false,
        // so the view handles it.
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK
                || event.getActionMasked() != MotionEvent.ACTION_MOVE)
            return false;
        KeyInput.Device.onMotion(event);
        return true;
    }
}
