/*
 * Pairs a name with a nanoTime start so Profiler.end can log the elapsed time.
 */
package profiling;

/**
 * A block of work being timed, from Profiler.begin to Profiler.end.
 */
public class ProfileBlock {
    public final String name;
    public final long startNanos;

    public ProfileBlock(String name, long startNanos) {
        this.name = name;
        this.startNanos = startNanos;
    }
}
