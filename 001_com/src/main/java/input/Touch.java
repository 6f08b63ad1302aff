package input;

/**
 * One finger on the screen, in pixels. Pressed while it touches; down and up on the frames it
 * started and ended.
 */
public class Touch {
    private volatile float x, y;
    private volatile boolean pressed;
    private boolean down, up, wasPressed;

    void set(float x, float y, boolean pressed) {
        this.x = x;
        this.y = y;
        this.pressed = pressed;
    }

    void update() {
        down = pressed && !wasPressed;
        up = !pressed && wasPressed;
        wasPressed = pressed;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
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
}
