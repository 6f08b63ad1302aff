/*
 * Passes the engine's frame delta time to scripts, which scale per-second motion by it.
 */
package JAVARuntime;

/**
 * The frame clock, as scripts see it.
 */
@ClassCategory(cat = "Time")
public final class Time {
    private Time() {
    }

    /**
     * The time between the last two frames, in seconds.
     */
    public static float getDeltaTime() {
        return timing.Time.getDeltaTime();
    }
}
