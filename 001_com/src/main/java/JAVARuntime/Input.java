/*
 * Static entry point for input. Each call looks up a key, an axis or a touch in KeyInput and wraps
 * it in a new script object, and the private constructor prevents instances.
 */
package JAVARuntime;

import input.KeyInput;

/**
 * The player's input: the project's named keys and axes, which the on-screen controls and game
 * controllers drive, and the touches on the screen.
 */
@ClassCategory(cat = "Input")
public final class Input {
    private Input() {
    }

    /**
     * The key with this name, or null when the project has no such key.
     */
    @MethodArgs("name")
    public static Key getKey(String name) {
        // A missing name gives null rather than a Key that wraps null, so scripts must check the
        // result.
        com.calrarel.game01.Engines.Input.VOS.Key key = KeyInput.findKey(name);
        return key == null ? null : new Key(key);
    }

    /**
     * The axis with this name, or null when the project has no such axis.
     */
    @MethodArgs("name")
    public static Axis getAxis(String name) {
        com.calrarel.game01.Engines.Input.VOS.Axis axis = KeyInput.findAxis(name);
        // Like getKey, an unknown name yields null here, never an empty Axis.
        return axis == null ? null : new Axis(axis);
    }

    /**
     * The touch of the finger with this index, the first finger being 0; one that does not touch
     * the screen is not pressed.
     */
    @MethodArgs("index")
    public static Touch getTouch(int index) {
        // Never returns null, unlike getKey and getAxis; a Touch is built even for a finger that
        // is not on the screen.
        return new Touch(KeyInput.getTouch(index));
    }
}
