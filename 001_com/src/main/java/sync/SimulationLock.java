/*
 * One shared object used only as a synchronized monitor; it holds no state of its own.
 */
package sync;

/**
 * The monitor held while the physics world steps. Code on another thread that reads or changes
 * the world's bodies holds it too, so it never sees a step half done.
 */
public class SimulationLock {
    public static final Object lock = new Object();
}
