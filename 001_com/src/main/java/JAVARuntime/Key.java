/*
 * Wraps an engine key. The three state queries forward to it on every call, so a Key held across
 * frames reads the engine key afresh each time.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A named key as scripts see it: pressed while held, down on the frame it was pressed and up on
 * the frame it was released.
 */
@ClassCategory(cat = "Input")
public final class Key {
    @ExposedMember
    public transient com.calrarel.game01.Engines.Input.VOS.Key instance;

    @ExposedMember
    public Key(com.calrarel.game01.Engines.Input.VOS.Key instance) {
        this.instance = instance;
    }

    public boolean isPressed() {
        return instance.isPressed();
    }

    public boolean isDown() {
        return instance.isDown();
    }

    public boolean isUp() {
        return instance.isUp();
    }
}
