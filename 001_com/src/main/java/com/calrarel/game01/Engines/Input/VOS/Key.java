/*
 * Keeps a virtual key's held state and works out per-frame press and release edges from it. Input
 * code sets pressed, and update must then run once per frame so that down and up show the change
 * since the last update.
 */
package com.calrarel.game01.Engines.Input.VOS;

/**
 * A named virtual key. Pressed while held; down on the frame it was pressed and up on the frame it
 * was released.
 */
public class Key {
    private final String name;
    private boolean pressed, down, up, wasPressed;

    public Key(String name) {
        this.name = name;
    }

    /**
     * Works out this frame's edges from the held state.
     */
    public void update() {
        // Example: pressed goes true after being false, so down is true for this update; on the
        // next update, if the key is still held, down goes back to false.
        down = pressed && !wasPressed;
        up = !pressed && wasPressed;
        // Stores this frame's state for the next edge check; a pressed change made between two
        // updates is seen only by the next update.
        wasPressed = pressed;
    }

    public String getName() {
        return name;
    }

    public boolean matches(String name) {
        return this.name.equals(name);
    }

    public boolean isPressed() {
        return pressed;
    }

    public boolean isDown() {
        return down;
    }

    public boolean isUp() {
        return up;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public void setUp(boolean up) {
        this.up = up;
    }
}
