/*
 * Records which thread is the engine thread and lets script-API calls check that they run on it.
 * The frame loop sets it, and wrappers call requestEngineThread before they touch engine objects.
 */
package JAVARuntime;

/**
 * The engine thread: the thread that runs the frames, on which scripts run and engine objects may
 * be used. In the player it is the GL thread.
 */
@ClassCategory(cat = "Platform")
public final class Thread {
    /**
     * Volatile, so a check on any thread sees the latest thread set.
     */
    private static volatile java.lang.Thread engineThread;

    private Thread() {
    }

    /**
     * Makes the calling thread the engine thread; the frame loop calls it when its GL thread
     * starts.
     */
    public static void setEngineThread() {
        engineThread = java.lang.Thread.currentThread();
    }

    /**
     * Throws IllegalStateException unless the caller runs on the engine thread. While there is no
     * engine thread, before the GL thread starts (the world is loaded then) and after it ends, any
     * thread may call.
     */
    public static void requestEngineThread() {
        // Read once into a local so that all three tests see the same thread.
        java.lang.Thread engine = engineThread;
        if (engine != null && engine.isAlive() && engine != java.lang.Thread.currentThread()) {
            throw new IllegalStateException("Called on thread " + java.lang.Thread.currentThread().getName()
                    + "; this may only be called on the engine thread (" + engine.getName() + ")");
        }
    }
}
