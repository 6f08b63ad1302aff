/*
 * Wraps an engine input axis for scripts. getValue asks the engine axis on every call and returns
 * its vector converted to a script Vector2.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A named two-dimensional input, such as a joystick, as scripts see it.
 */
@ClassCategory(cat = "Input")
public final class Axis {
    @ExposedMember
    public transient com.calrarel.game01.Engines.Input.VOS.Axis instance;

    @ExposedMember
    public Axis(com.calrarel.game01.Engines.Input.VOS.Axis instance) {
        this.instance = instance;
    }

    /**
     * The axis value itself, so it follows the input from frame to frame.
     */
    public Vector2 getValue() {
        return instance.getValue().getRuntime();
    }
}
