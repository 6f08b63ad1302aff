/*
 * Wraps an engine touch for scripts; isPressed reads the engine touch's state each time it is
 * called and keeps no copy.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * One finger on the screen, as scripts see it.
 */
@ClassCategory(cat = "Input")
public final class Touch {
    @ExposedMember
    public transient input.Touch instance;

    @ExposedMember
    public Touch(input.Touch instance) {
        this.instance = instance;
    }

    /**
     * True while the finger touches the screen.
     */
    public boolean isPressed() {
        return instance.isPressed();
    }
}
