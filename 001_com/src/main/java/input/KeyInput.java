/*
 * Gathers input from Android callbacks into static state that the engine thread reads each frame.
 * Keys and axes live in concurrent maps keyed by name, so event threads can write while the engine
 * reads; touches live in a list indexed by pointer id and guarded by the list's own lock. update
 * then advances each key and touch once per frame.
 */
package input;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calrarel.game01.Engines.Input.VOS.Axis;
import com.calrarel.game01.Engines.Input.VOS.Key;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The engine's input: named virtual keys and axes, and the touches on the screen. Android keys are
 * named after their key code without the KEYCODE_ prefix, in lower case ("space", "button_a").
 */
public class KeyInput {
    public static final AtomicBoolean keyboardVisible = new AtomicBoolean(false);

    private static final Map<String, Key> keys = new ConcurrentHashMap<>();
    private static final Map<String, Axis> axes = new ConcurrentHashMap<>();
    private static final List<Touch> touches = new ArrayList<>();

    /**
     * Makes the project's key and axis names known.
     */
    public static void define(String[] keyNames, String[] axisNames) {
        // computeIfAbsent keeps an existing Key or Axis, so defining a name twice does not reset
        // its state; null arrays are skipped.
        if (keyNames != null) for (String name : keyNames) keys.computeIfAbsent(name, Key::new);
        if (axisNames != null) for (String name : axisNames) axes.computeIfAbsent(name, Axis::new);
    }

    public static Key findKey(String name) {
        return name == null ? null : keys.get(name);
    }

    public static Axis findAxis(String name) {
        return name == null ? null : axes.get(name);
    }

    /**
     * Sets a key's held state; down and up also raise this frame's edges at once.
     */
    public static void sendKey(String name, boolean pressed, boolean down, boolean up) {
        // Unlike findKey, this creates a key for an unknown name, so keys that Android sends are
        // recorded even when the project never defined them.
        Key key = keys.computeIfAbsent(name, Key::new);
        key.setPressed(pressed);
        if (down) key.setDown(true);
        if (up) key.setUp(true);
    }

    /**
     * Runs once a frame on the engine thread, before the world updates.
     */
    public static void update() {
        for (Key key : keys.values()) key.update();
        synchronized (touches) {
            for (Touch touch : touches) touch.update();
        }
    }

    private static final Map<Integer, String> keyNames = new ConcurrentHashMap<>();

    static {
        // Builds the code-to-name table once, by reflection over KeyEvent's public int KEYCODE_
        // constants; substring(8) drops the prefix, so KEYCODE_BUTTON_A becomes button_a.
        // putIfAbsent keeps the first name found when two constants share a code.
        for (Field field : KeyEvent.class.getFields())
            if (field.getName().startsWith("KEYCODE_") && field.getType() == int.class) {
                try {
                    keyNames.putIfAbsent(field.getInt(null), field.getName().substring(8).toLowerCase(Locale.ROOT));
                } catch (IllegalAccessException ignored) {
                }
            }
    }

    public static String keyName(int keyCode) {
        // A code with no constant falls back to its decimal text as the key name.
        return keyNames.getOrDefault(keyCode, Integer.toString(keyCode));
    }

    /**
     * Records a key from the keyboard. It is never consumed, so Back and the activity's own key
     * handling still follow.
     */
    public static boolean consumeKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE carries repeated or text input and is ignored; for other actions,
        // pressed is true only on ACTION_DOWN, so ACTION_UP releases the key.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) return false;
        sendKey(keyName(event.getKeyCode()), event.getAction() == KeyEvent.ACTION_DOWN, false, false);
        return false;
    }

    /**
     * Sets each touch from the pointers of the event.
     */
    public static void onTouch(MotionEvent event) {
        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        synchronized (touches) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                // The pointer id indexes the list, which grows to fit and never shrinks; ids stay
                // stable while a finger is down, unlike pointer indices.
                int id = event.getPointerId(i);
                while (touches.size() <= id) touches.add(new Touch());
                // A touch ends when the gesture ends or is cancelled, or when it is the pointer
                // lifting: with fingers 0 and 1 down, lifting 1 sends ACTION_POINTER_UP with
                // actionIndex 1, so only touch 1 is released.
                boolean released = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                        || (action == MotionEvent.ACTION_POINTER_UP && i == actionIndex);
                touches.get(id).set(event.getX(i), event.getY(i), !released);
            }
        }
    }

    /**
     * The number of pointer ids that touched the screen so far; getTouch takes each of them.
     */
    public static int getTouchCount() {
        synchronized (touches) {
            return touches.size();
        }
    }

    /**
     * The touch with this pointer id; one that never touched the screen is not pressed.
     */
    public static Touch getTouch(int index) {
        synchronized (touches) {
            while (touches.size() <= index) touches.add(new Touch());
            return touches.get(index);
        }
    }

    /**
     * Game controllers: their buttons and sticks.
     */
    public static class Device {
        public static boolean onKey(KeyEvent event, boolean down) {
            int source = event.getSource();
            // Both source constants include their class bit, so the whole mask must match; keys
            // from any other source return false and are left to the caller.
            if ((source & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD
                    && (source & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK)
                return false;
            sendKey(keyName(event.getKeyCode()), down, false, false);
            return true;
        }

        /**
         * The left stick is the axis "joystick" and the right stick "joystick_right".
         */
        public static void onMotion(MotionEvent event) {
            // Both sticks are written on every motion event, whichever axis moved.
            axes.computeIfAbsent("joystick", Axis::new).getValue()
                    .set(event.getAxisValue(MotionEvent.AXIS_X), event.getAxisValue(MotionEvent.AXIS_Y));
            axes.computeIfAbsent("joystick_right", Axis::new).getValue()
                    .set(event.getAxisValue(MotionEvent.AXIS_Z), event.getAxisValue(MotionEvent.AXIS_RZ));
        }
    }
}
