/*
 * Neither begin nor end reads the enabled flag; it only tells callers whether to time.
 */
package profiling;

import android.util.Log;

/**
 * Times named blocks of engine work when profiling is on: begin starts a block, end writes its
 * name and time to the Android log under the tag "Profiler". Off by default; callers skip begin
 * when it is off and end ignores null.
 */
public class Profiler {
    public static final String TAG = "Profiler";
    /**
     * Volatile so a change made on one thread is seen by threads calling isEnabled.
     */
    private static volatile boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        Profiler.enabled = enabled;
    }

    public static ProfileBlock begin(String name) {
        return new ProfileBlock(name, System.nanoTime());
    }

    public static void end(ProfileBlock block) {
        if (block != null) {
            // Microseconds by integer division: 2,500,900 ns logs as 2500 us.
            Log.d(TAG, block.name + ": " + (System.nanoTime() - block.startNanos) / 1000 + " us");
        }
    }
}
