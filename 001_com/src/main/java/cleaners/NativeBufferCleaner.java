/*
 * Keeps a list of buffer references, guarded by this object's lock, and hands each one's handle to
 * release along one of two paths: unregister for an owner still alive, or the sweep thread that
 * start launches for owners already collected. Both paths take entries out of the list under the
 * lock and call release only after leaving it, so each handle leaves the list once. stop
 * interrupts the thread, and pause and resume only decide whether a wakeup sweeps.
 */
package cleaners;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.LongConsumer;

import buffers.BufferCleaner;
import buffers.NativeBufferReference;

/**
 * A BufferCleaner that hands each handle to release: at once on unregister, or, while it runs,
 * within a second of its owner being collected.
 */
public class NativeBufferCleaner implements BufferCleaner {
    private static final long SWEEP_MILLIS = 1000L;

    private final LongConsumer release;
    private final List<NativeBufferReference> references = new ArrayList<>();
    private Thread thread;
    private volatile boolean paused;

    public NativeBufferCleaner(LongConsumer release) {
        this.release = release;
    }

    @Override
    public synchronized void initialize() {
        references.clear();
        paused = false;
    }

    @Override
    public synchronized void register(NativeBufferReference reference) {
        references.add(reference);
    }

    @Override
    public void unregister(Object owner) {
        List<NativeBufferReference> owned = new ArrayList<>();
        synchronized (this) {
            for (Iterator<NativeBufferReference> it = references.iterator(); it.hasNext(); ) {
                NativeBufferReference reference = it.next();
                // Matched by identity, not equals; unregister(null) would match every entry whose
                // owner is already collected.
                if (reference.get() == owner) {
                    it.remove();
                    owned.add(reference);
                }
            }
        }
        // Called outside the lock, so a slow release does not hold up register or the sweep.
        for (NativeBufferReference reference : owned) {
            release.accept(reference.handle);
        }
    }

    /**
     * Releases the buffers whose owners were collected.
     */
    private void sweep() {
        List<NativeBufferReference> collected = new ArrayList<>();
        synchronized (this) {
            for (Iterator<NativeBufferReference> it = references.iterator(); it.hasNext(); ) {
                NativeBufferReference reference = it.next();
                // A null referent means the owner was collected; entries whose releaseOnCollect is
                // false leave the list without a call to release.
                if (reference.get() == null) {
                    it.remove();
                    if (reference.releaseOnCollect) {
                        collected.add(reference);
                    }
                }
            }
        }
        for (NativeBufferReference reference : collected) {
            release.accept(reference.handle);
        }
    }

    @Override
    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    Thread.sleep(SWEEP_MILLIS);
                    if (!paused) {
                        sweep();
                    }
                }
            } catch (InterruptedException e) {
                // Stopped.
            }
        }, "NativeBufferCleaner");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public synchronized void stop() {
        if (thread != null) {
            // The interrupt ends the loop through sleep's InterruptedException or through the loop
            // check; clearing the field lets a later start launch a new thread.
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }
}
