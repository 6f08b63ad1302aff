/*
 * Keeps a static frame clock: update measures the nanoseconds since its previous call and stores
 * them as seconds, and getDeltaTime returns that value until the next update.
 */
package timing;

/**
 * The engine's frame clock. The delta is the time between the last two frames, in seconds.
 */
public class Time {
    private static long lastNanos = System.nanoTime();
    private static float deltaTime;

    /**
     * Starts a new frame, or restarts the clock after a pause so that no long delta follows.
     */
    public static void update() {
        long now = System.nanoTime();
        // Example: 16,666,667 ns between calls gives about 0.0167 s. The first call measures from
        // class load.
        deltaTime = (now - lastNanos) / 1e9f;
        lastNanos = now;
    }

    public static float getDeltaTime() {
        return deltaTime;
    }
}
