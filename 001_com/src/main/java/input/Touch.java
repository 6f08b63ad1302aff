/*
 * set, called from the input side, writes the volatile position and pressed flag; update, which
 * KeyInput runs once per frame, turns them into this frame's edges and movement. Events between
 * two updates collapse into one: a tap that goes down and up before the next update gives neither
 * down nor up.
 */
package input;

import com.calrarel.game01.Engines.Engine.Vector.Vector2;

/**
 * One finger on the screen, in pixels. Pressed while it touches; down and up on the frames it
 * started and ended.
 */
public class Touch {
    private volatile float x, y;
    private volatile boolean pressed;
    private boolean down, up, wasPressed;
    private float lastX, lastY, deltaX, deltaY;
    /**
     * True when the finger moved since the frame before.
     */
    public boolean moved;

    void set(float x, float y, boolean pressed) {
        this.x = x;
        this.y = y;
        this.pressed = pressed;
    }

    void update() {
        down = pressed && !wasPressed;
        up = !pressed && wasPressed;
        // The volatile position is read once, so delta and last use the same values even if set
        // runs meanwhile.
        float currentX = x, currentY = y;
        // Movement counts only while pressed on both frames: last x 100 and now 130 give a delta
        // of 30, and the frame it goes down or up gives 0.
        deltaX = pressed && wasPressed ? currentX - lastX : 0;
        deltaY = pressed && wasPressed ? currentY - lastY : 0;
        moved = deltaX != 0 || deltaY != 0;
        lastX = currentX;
        lastY = currentY;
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

    /**
     * Writes the position into out and returns out.
     */
    public Vector2 getPosition(Vector2 out) {
        out.set(x, y);
        return out;
    }

    public Vector2 getPosition() {
        return getPosition(new Vector2());
    }

    /**
     * How far the finger moved since the frame before, written into out; zero on the frame it
     * went down.
     */
    public Vector2 getDelta(Vector2 out) {
        out.set(deltaX, deltaY);
        return out;
    }

    public Vector2 getDelta() {
        return getDelta(new Vector2());
    }
}
